package app.gate;

import android.content.DialogInterface;

import app.strings.StringDecoder;

/**
 * Dialog click listener that invokes a.e.b.d.c with a single decoded entry
 * and request code 101.
 */
public class PermissionClickListener implements DialogInterface.OnClickListener {

    public final BrowserChromeClient host;

    public PermissionClickListener(final BrowserChromeClient host) {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        a.e.b.d.c(
          host.activity,
          new String[] { StringDecoder.decodeString( -84210371984526L ) },
          101
        );
    }
}
