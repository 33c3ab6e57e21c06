package b.b.a.b;

/** Stand-in for an outside map builder: keys and values alternate in {@code a}, {@code b} counts the entries. */
public class e<K, V> {
    public Object[] a = new Object[8];
    public int b;
    /** Set once the entries are handed to a built map. */
    public boolean c;
}
