package b.b.a.a;

/** Stand-in for an outside joiner: joins parts with a separator. */
public class s {
    private final String separator;

    public s(String separator) {
        this.separator = separator;
    }

    public String b(Iterable<? extends CharSequence> parts) {
        return String.join(separator, parts);
    }
}
