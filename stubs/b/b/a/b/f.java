package b.b.a.b;

import java.util.AbstractMap;

/** Stand-in for an outside immutable map type: every change throws UnsupportedOperationException. */
public abstract class f<K, V> extends AbstractMap<K, V> {
}
