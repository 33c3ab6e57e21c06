package b.b.a.b;

/** Stand-in for an outside helper: the capacity to grow an array to. */
public final class a_2 {

    public static int a(int oldCapacity, int minCapacity) {
        return Math.max(minCapacity, oldCapacity + (oldCapacity >> 1) + 1);
    }
}
