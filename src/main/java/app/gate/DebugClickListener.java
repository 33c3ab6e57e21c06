/*
 * Dialog button listener that shows a short toast over the host's activity only when the host's
 * config has flagD set; otherwise a click does nothing.
 */
package app.gate;

import android.content.DialogInterface;
import android.widget.Toast;

import app.strings.StringDecoder;

public class DebugClickListener implements DialogInterface.OnClickListener {

    public final BrowserChromeClient host;

    public DebugClickListener(final BrowserChromeClient host)
    {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        if ( host.config.flagD )
          Toast.makeText( host.activity, StringDecoder.decodeString(-86735812754574L), Toast.LENGTH_SHORT ).show();
    }
}
