package app.cipher;

/**
 * Stand-in for the hidden-string runtime. By the owner's rule it decodes nothing: every step
 * gives zero, so each StringDecoder.decodeString call gives an empty string.
 */
public final class CharStream {

    public static long mix(long value) {
        return 0L;
    }

    public static long next(int index, String[] packed, long state) {
        return 0L;
    }
}
