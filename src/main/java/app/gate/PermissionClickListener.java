package app.gate;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import app.strings.StringDecoder;

/**
 * Dialog click listener that invokes ActivityCompat.requestPermissions with a single decoded entry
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
        ActivityCompat.requestPermissions(
          host.activity,
          new String[] { StringDecoder.decodeString( -84210371984526L ) },
          101
        );
    }
}
