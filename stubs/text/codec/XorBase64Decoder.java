package text.codec;

/** Stand-in for the hidden-string decoder. By the owner's rule it decodes nothing and gives an empty string. */
public final class XorBase64Decoder {

    public static String decodeText(String packed) {
        return "";
    }

    public static String decode(String packed) {
        return "";
    }
}
