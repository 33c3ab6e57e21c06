package b.b.a.b;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for an outside immutable map over alternating key/value entries. The caller has
 * already refused duplicate keys while filling its hash table; lookups here scan the entries.
 */
public class m<K, V> extends f<K, V> {
    public static final m<Object, Object> g = new m<>(null, new Object[0], 0);

    private final Object[] entries;
    private final int size;

    public m(Object table, Object[] entries, int size) {
        this.entries = entries;
        this.size = size;
    }

    /** The exception for a key given twice. */
    public static IllegalArgumentException c(Object key, Object value, Object[] entries, int index) {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value
                + " and " + entries[index] + "=" + entries[index + 1]);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new Iterator<Map.Entry<K, V>>() {
                    int next;

                    @Override
                    public boolean hasNext() {
                        return next < size;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public Map.Entry<K, V> next() {
                        int index = 2 * next++;
                        return new SimpleImmutableEntry<>((K) entries[index], (V) entries[index + 1]);
                    }
                };
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
