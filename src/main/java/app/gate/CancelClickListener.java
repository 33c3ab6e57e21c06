/*
 * Dialog button listener that cancels the JavaScript dialog result it was built with; the host
 * argument is accepted but not kept.
 */
package app.gate;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Calls {@link JsResult#cancel()} when the dialog button is clicked.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public final JsResult result;

    public CancelClickListener( final BrowserChromeClient host, final JsResult result ) {
        this.result = result;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which ) {
        result.cancel();
    }
}
