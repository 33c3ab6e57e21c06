package app.strings;

import app.cipher.CharStream;

import text.codec.XorBase64Decoder;

public abstract class StringDecoder {
    public static final String[] cachedStrings;

    public static String decodeString(long key) {
        String[] compressedStrings = cachedStrings;

        long keyLow = 0xFFFFFFFFL & key;
        long mixed = (keyLow ^ keyLow >>> 33) * 7109453100751455733L;

        // derive the stream seed and initial state from the low half of the key
        long seed = CharStream.mix((mixed ^ mixed >>> 28) * -3808689974395783757L >>> 32);
        long state = CharStream.mix(seed);
        int offset = (int) (key >>> 32 ^ seed >>> 32 & 0xFFFFL ^ state >>> 16 & ~0xFFFFL);

        // the first step yields the character count
        long cur = CharStream.next(offset, compressedStrings, state);
        int len = (int) (cur >>> 32 & 0xFFFF);
        final char[] chars = new char[len];

        // each further step yields one character in bits 32..47
        for (int i = 0; i < len; i++) {
            cur = CharStream.next(offset + i + 1, compressedStrings, cur);
            chars[i] = (char) (cur >>> 32 & 0xFFFF);
        }

        return new String(chars);
    }

    static {
        // load packed strings into array
        cachedStrings = new String[1];

        cachedStrings[0] = XorBase64Decoder.decodeText(
                ""
        );
    }
}
