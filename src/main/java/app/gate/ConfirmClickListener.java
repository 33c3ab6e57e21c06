package app.gate;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Calls {@link JsResult#confirm()} when the dialog button is clicked.
 * Symmetric with {@link CancelClickListener}.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final JsResult result;

    public ConfirmClickListener( final BrowserChromeClient host, final JsResult result ) {
        this.result = result;
    }

    @Override
    public void onClick( final DialogInterface dialog, final int which ) {
        result.confirm();
    }
}
