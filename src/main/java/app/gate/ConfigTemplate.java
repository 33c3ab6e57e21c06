/*
 * Builds the one string constant TEMPLATE once, when the class is first initialized. The static
 * block decodes a fixed sequence of keys through StringDecoder and appends each result in order to
 * a single StringBuilder. Some keys are decoded directly and some through the resolvePart helpers;
 * some appends go through the appendText helpers. buildString then turns the builder into the
 * constant. Each helper is a one-line pass-through, so the order of the calls alone decides the
 * content.
 */
package app.gate;

import app.strings.StringDecoder;

/** String constant assembled from decoded parts. */
public abstract class ConfigTemplate {
    /**
     * Assigned exactly once in the static block; an exception thrown by any decode call fails
     * class initialization, so the constant is never left partly built.
     */
    public static final String TEMPLATE;

    static {
        // Each part is appended in the order of the lines below, so moving, adding or removing a
        // line changes TEMPLATE.
        final StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decodeString(-101720953650318L));
        // resolvePartA, like every resolvePart helper, returns the same as decodeString for the
        // given key.
        builder.append(resolvePartA(-101785378159758L));
        builder.append(StringDecoder.decodeString(-101781083192462L));
        builder.append(resolvePartF(-101819737898126L));
        builder.append(StringDecoder.decodeString(-101304341822606L));
        builder.append(StringDecoder.decodeString(-101609284500622L));
        builder.append(StringDecoder.decodeString(-101454665677966L));
        builder.append(StringDecoder.decodeString(-101531975089294L));
        builder.append(StringDecoder.decodeString(-102945019329678L));
        builder.append(StringDecoder.decodeString(-103078163315854L));
        builder.append(resolvePartG(-102897774689422L));
        builder.append(StringDecoder.decodeString(-103353041222798L));
        // appendText7, like every appendText helper, appends the text and returns the same
        // builder, so it behaves exactly as builder.append.
        appendText7(builder, StringDecoder.decodeString(-103103933119630L));
        builder.append(StringDecoder.decodeString(-103099638152334L));
        builder.append(resolvePartE(-103172652596366L));
        builder.append(StringDecoder.decodeString(-102485457829006L));
        appendText4(builder, StringDecoder.decodeString(-102330839006350L));
        appendText2(builder, StringDecoder.decodeString(-102390968548494L));
        builder.append(StringDecoder.decodeString(-102386673581198L));
        builder.append(StringDecoder.decodeString(-102730270964878L));
        builder.append(StringDecoder.decodeString(-102575652142222L));
        builder.append(StringDecoder.decodeString(-99667959282830L));
        builder.append(StringDecoder.decodeString(-99728088824974L));
        builder.append(StringDecoder.decodeString(-99723793857678L));
        builder.append(StringDecoder.decodeString(-99513340460174L));
        builder.append(StringDecoder.decodeString(-99921362353294L));
        appendText5(builder, StringDecoder.decodeString(-99801103269006L));
        builder.append(StringDecoder.decodeString(-99861232811150L));
        appendText3(builder, resolvePartB(-99856937843854L));
        builder.append(resolvePartC(-99126793403534L));
        appendText1(builder, resolvePartI(-98989354450062L));
        appendText8(builder, resolvePartD(-99380196473998L));
        builder.append(StringDecoder.decodeString(-99281412226190L));
        builder.append(StringDecoder.decodeString(-99307182029966L));
        builder.append(StringDecoder.decodeString(-99302887062670L));
        builder.append(StringDecoder.decodeString(-100810420583566L));
        builder.append(resolvePartH(-100677276597390L));
        builder.append(StringDecoder.decodeString(-100737406139534L));
        builder.append(StringDecoder.decodeString(-101059528686734L));
        builder.append(StringDecoder.decodeString(-101093888425102L));
        builder.append(StringDecoder.decodeString(-101089593457806L));
        builder.append(StringDecoder.decodeString(-101128248163470L));
        builder.append(StringDecoder.decodeString(-100956449471630L));
        builder.append(StringDecoder.decodeString(-94359379704974L));
        builder.append(StringDecoder.decodeString(-93702249708686L));
        builder.append(StringDecoder.decodeString(-93826803760270L));
        builder.append(StringDecoder.decodeString(-90858981358734L));
        builder.append(StringDecoder.decodeString(-90893341097102L));
        appendText6(builder, StringDecoder.decodeString(-90889046129806L));
        // buildString only calls toString, so TEMPLATE is the plain concatenation of every decoded
        // part.
        TEMPLATE = buildString(builder);
    }

    public static StringBuilder appendText1(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static String resolvePartA(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static String resolvePartB(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static String resolvePartC(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static StringBuilder appendText2(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static String resolvePartD(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static StringBuilder appendText3(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static String resolvePartE(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static StringBuilder appendText4(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static StringBuilder appendText5(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    /**
     * Used once, at the end of the static block.
     */
    public static String buildString(final StringBuilder builder) {
        return builder.toString();
    }

    public static StringBuilder appendText6(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static String resolvePartF(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static String resolvePartG(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static StringBuilder appendText7(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static String resolvePartH(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static StringBuilder appendText8(final StringBuilder builder, final String text) {
        return builder.append(text);
    }

    public static String resolvePartI(final long key) {
        return StringDecoder.decodeString(key);
    }
}
