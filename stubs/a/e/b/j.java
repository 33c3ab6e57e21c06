package a.e.b;

import android.content.Context;

/** Stand-in for an outside helper class: the null check, the hash spread and the asset name that the project calls. */
public final class j {

    /** Refuses a null key or value. */
    public static void h(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key with value " + value);
        }
        if (value == null) {
            throw new NullPointerException("null value for key " + key);
        }
    }

    /** Spreads a hash code so that its high bits reach the slots of a power-of-two table. */
    public static int b0(int hash) {
        return hash ^ (hash >>> 16);
    }

    /** Gives the name of the asset to open. */
    public static String y(Context context, String name) {
        return name;
    }
}
