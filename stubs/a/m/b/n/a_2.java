package a.m.b.n;

/** Stand-in for an outside marker interface with no members. */
public interface a_2 {
}
