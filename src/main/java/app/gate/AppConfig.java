/*
 * Loads an encrypted JSON settings asset and copies its values into public fields. The constructor
 * calls readConfig, which runs loadConfig. loadConfig reads the asset as text and drops one
 * leading prefix character if present. It treats the first 32 characters as a hex digest of the
 * rest, and only when digestHex of the remainder matches passes the remainder to decrypt, keyed by
 * the package name. The constructor then parses the JSON in a fixed order; the first missing key,
 * wrong type or unparsable date stops it, leaves later fields unset, shows a short toast and sets
 * valid to false.
 */
package app.gate;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.strings.StringDecoder;

/**
 * Reads the configuration file from the app's assets, verifies its digest,
 * decrypts it and exposes the values of the contained JSON object.
 */
public class AppConfig {

    public boolean enabled;

    /**
     * After a successful parse this always starts with the first decoded prefix string; a value
     * lacking it has a second decoded string prepended.
     */
    public String url;

    public boolean flagB;

    public boolean flagC;

    public boolean flagD;

    public boolean flagE;

    public boolean flagF;

    public String title;

    public String label;

    /**
     * Boxed but filled from getBoolean, so it is non-null after a successful parse and stays null
     * if parsing failed before this key.
     */
    public Boolean flagL;

    /** {@code true} when the configuration was read and parsed successfully. */
    public Boolean valid;

    /**
     * Like flagL, null when parsing stopped before this key was read.
     */
    public Boolean flagI;

    public boolean flagM;

    public boolean flagN;

    public String text;

    public boolean flagP;

    public boolean flagQ;

    /**
     * Parsed with the English locale from a string field using a decoded pattern; a ParseException
     * marks the whole config invalid.
     */
    public Date date;

    public boolean flagS;

    public boolean flagT;

    public String unlockDigest;

    public boolean flagU;

    static {
        StringDecoder.decodeString( -84158832376974L );
        StringDecoder.decodeString( -84150242442382L );
    }

    public AppConfig( final Context ctx )
    {
        // Null here means the asset could not be read, its digest did not match, or decryption
        // failed.
        final String input = readConfig( this, ctx );
        // Picks the failure toast text: one key when nothing was loaded, another when the JSON
        // could not be parsed.
        long messageKey;

        if ( input != null )
        {
            // Set before parsing so any exception below falls through to the parse-failure
            // message.
            messageKey = -86864661773454L;

            try
            {
                final JSONObject obj = new JSONObject( input );

                this.enabled = obj.getBoolean( StringDecoder.decodeString( -86632733539470L ) );
                this.url     = obj.getString( StringDecoder.decodeString( -86688568114318L ) );

                // A url already starting with the decoded prefix is kept as is.
                if ( !this.url.startsWith( StringDecoder.decodeString( -86705747983502L ) ) )
                  this.url = resolveStringC( -86718632885390L ) + this.url;

                this.flagB = obj.getBoolean( StringDecoder.decodeString( -86018553216142L ) );
                this.flagC = getToggleValue(  obj, StringDecoder.decodeString( -85778035047566L ) );

                this.flagD = obj.getBoolean( resolveStringB( -85803804851342L ) );
                this.flagE = obj.getBoolean( resolveStringD( -85846754524302L ) );

                this.flagF = getBooleanValue( obj, resolveStringA( -85893999164558L ) );

                this.title = getLabelValue( obj, StringDecoder.decodeString( -86194646875278L ) );

                this.flagL = obj.getBoolean( StringDecoder.decodeString( -86237596548238L ) );
                // Read and discarded, yet getString still throws when the key is missing, so these
                // keys are required for a valid config.
                obj.getString( StringDecoder.decodeString( -86289136155790L ) );
                obj.getString( StringDecoder.decodeString( -86040028052622L ) );

                this.flagI = obj.getBoolean( StringDecoder.decodeString( -86061502889102L ) );
                this.label = getStringValue( obj, StringDecoder.decodeString( -86138812300430L ) );

                this.flagM = obj.getBoolean( StringDecoder.decodeString( -86173172038798L ) );
                // Same as above: the value is unused but its absence or a non-boolean value fails
                // the parse.
                obj.getBoolean( StringDecoder.decodeString( -87590511246478L ) );

                this.flagN   = obj.getBoolean( StringDecoder.decodeString( -87629165952142L ) );
                this.text    = obj.getString( StringDecoder.decodeString( -87676410592398L ) );
                this.flagP   = getFlagValue(    obj, StringDecoder.decodeString( -87474547129486L ) );
                this.flagQ   = obj.getBoolean( StringDecoder.decodeString( -87848209284238L ) );
                this.date    = new SimpleDateFormat( StringDecoder.decodeString( -87904043859086L ), Locale.ENGLISH )
                                   .parse( getTextValue( obj, StringDecoder.decodeString( -87693590461582L ) ) );
                this.flagS   = obj.getBoolean( StringDecoder.decodeString( -87723655232654L ) );
                this.flagT   = obj.getBoolean( StringDecoder.decodeString( -87775194840206L ) );

                this.unlockDigest = obj.getString( StringDecoder.decodeString( -87036460465294L ) );
                this.flagU   = obj.getBoolean( StringDecoder.decodeString( -87100884974734L ) );

                // Reached only after every read above succeeded; the return skips the failure
                // toast below.
                this.valid = true;
                return;
            }
            catch ( final Exception ignored )
            {
            }
        }
        else
        {
            messageKey = -86920496348302L;
        }

        // Shared by both failure paths; only the message key differs.
        makeToast( ctx, StringDecoder.decodeString( messageKey ), Toast.LENGTH_SHORT ).show();
        this.valid = false;
    }

    /**
     * Returns the decrypted text or null. Any exception, such as a null text after a failed read
     * or text shorter than 32 characters, is swallowed into null.
     */
    public final String loadConfig( final Context ctx )
    {
        try
        {
            StringDecoder.decodeString( -84382170676366L );
            String text = null;

            try
            {
                final InputStream is    = ctx.getAssets().open( a.e.b.j.y( ctx, StringDecoder.decodeString( -83664911137934L ) ) );
                final byte[]      bytes = new byte[is.available()];

                is.read( bytes );
                is.close();

                text = new String( bytes, StringDecoder.decodeString( -84274796493966L ) );
            }
            catch ( final IOException ignored )
            {
            }

            // A failed read leaves text null; the resulting exception is caught below
            if ( startsWithText( text, StringDecoder.decodeString( -84133062573198L ) ) )
              text = text.substring( 1 );

            // The first 32 characters are the expected hex digest. For example, a 40-character
            // text gives a checksum of characters 0–31 and an 8-character content.
            final String checksum = text.substring( 0, 32 );
            final String content  = text.substring( 32 );

            // Case is ignored, so an uppercase checksum still matches digestHex's lowercase
            // output. A null digest makes this call throw, which ends in null.
            if ( equalsIgnoreCaseText( digestHex( ctx, content ), checksum ) )
              return decryptValue( this, ctx.getPackageName(), content );

        } catch ( final Exception ignored ) {
        }

        return null;
    }

    /**
     * Returns {@code true} if {@code text} starts with {@code prefix}.
     */
    public static boolean startsWithText( final String text, final String prefix ) {
        return text.startsWith( prefix );
    }

    /**
     * Returns the digest of {@code content} as a lowercase hex string.
     */
    public String digestHex( final Context ctx, final String content )
    {
        try
        {
            final byte[]       digest = MessageDigest.getInstance( StringDecoder.decodeString( -84317746166926L ) ).digest( content.getBytes() );
            final StringBuffer buf    = new StringBuffer();

            for ( int i = 0; i < digest.length; i++ ) {
                // OR-ing 0x100 forces three hex digits, so characters 1–3 are always two digits
                // with any leading zero kept. For example, byte 0x0A becomes 0x10A, then "10a",
                // then "0a".
                buf.append(substringRange(toHexString((digest[i] & 0xFF) | 0x100), 1, 3));
            }

            return toText(buf);

        } catch ( final Exception ignored ) {
            // Shows a toast and returns null; loadConfig then fails its comparison and returns
            // null.
            Toast.makeText( ctx, StringDecoder.decodeString( -84334926036110L ), Toast.LENGTH_SHORT ).show();
            return null;
        }
    }

    /**
     * Normalizes key to exactly 16 characters: shorter keys are padded with '$' and longer ones
     * are cut. For example, "com.x.app" (9 characters) becomes "com.x.app$$$$$$$". Returns null on
     * any failure.
     */
    public final String decrypt( String key, final String content )
    {
        String result;

        // Pad with "$" up to 16 chars
        while ( key.length() < 16 ) {
            key = key + "$";
        }

        if ( key.length() > 16 )
          key = key.substring( 0, 16 );

        try
        {
            // The same 16 key bytes supply both the IV and the secret key. The charset, algorithm
            // and transformation come from decoded strings.
            final IvParameterSpec     iv  = new IvParameterSpec( key.getBytes( StringDecoder.decodeString( -87148129614990L ) ) );
            final SecretKeySpec       sks = new SecretKeySpec( key.getBytes( StringDecoder.decodeString( -87156719549582L ) ), StringDecoder.decodeString( -87199669222542L ) );
            final Cipher              cph = Cipher.getInstance( StringDecoder.decodeString( -87216849091726L ) );

            cph.init( Cipher.DECRYPT_MODE, sks, iv );

            // Content is unwrapped Base64 text; a decode, padding or block-size error lands in the
            // catch and yields null.
            final byte[] decrypted = doFinalBytes( cph, Base64.decode( content.getBytes(), Base64.NO_WRAP ) );
            // Converted with the platform default charset.
            result = new String( decrypted );
        }
        catch ( final Exception exc )
        {
            result = null;
        }

        return result;
    }

    // ── Helper methods ───────────────────────────────────────────────

    public static Toast makeToast( final Context ctx, final CharSequence message, final int duration ) {
        return Toast.makeText( ctx, message, duration );
    }

    public static boolean getBooleanValue( final JSONObject o, final String key )
    throws JSONException {
        return o.getBoolean(key);
    }

    public static String resolveStringB(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static String getStringValue( final JSONObject o, final String key )
    throws JSONException {
        return o.getString(key);
    }

    public static String resolveStringA(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static boolean getToggleValue( final JSONObject o, final String key )
    throws JSONException {
        return o.getBoolean(key);
    }

    public static String resolveStringC(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static String getTextValue( final JSONObject o, final String key )
    throws JSONException {
        return o.getString(key);
    }

    public static String getLabelValue( final JSONObject o, final String key )
    throws JSONException {
        return o.getString(key);
    }

    public static String resolveStringD(final long key) {
        return StringDecoder.decodeString(key);
    }

    public static byte[] doFinalBytes(final Cipher cipher, final byte[] input)
    throws BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal(input);
    }

    public static String toHexString(final int value) {
        return Integer.toHexString(value);
    }

    public static String substringRange(final String value, final int start, final int end) {
        return value.substring(start, end);
    }

    public static boolean getFlagValue( final JSONObject o, final String key )
    throws JSONException {
        return o.getBoolean(key);
    }

    public static boolean equalsIgnoreCaseText(final String left, final String right) {
        return left.equalsIgnoreCase(right);
    }

    public static String toText(final StringBuffer value) {
        return value.toString();
    }

    /**
     * Forwards to the instance method on receiver; readConfig below does the same for loadConfig.
     */
    public static String decryptValue(final AppConfig receiver, final String key, final String content) {
        return receiver.decrypt(key, content);
    }

    public static String readConfig(final AppConfig receiver, final Context ctx) {
        return receiver.loadConfig(ctx);
    }
}
