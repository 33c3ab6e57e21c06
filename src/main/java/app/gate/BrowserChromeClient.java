/*
 * Routes a web page's JavaScript alert and confirm calls, and its permission requests, into native
 * AlertDialogs on the GateActivity. Each button hands the client to a listener class that gives
 * the answer, and for script dialogs it also hands over the waiting JsResult. Alert and confirm
 * share jsDialog; confirm only adds a cancel button to it.
 */
package app.gate;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.web.main.GateActivity;

/**
 * Shows the page's JS alert and confirm dialogs, and the permission dialog when the page asks for
 * a permission.
 */
public class BrowserChromeClient extends WebChromeClient {
    public final GateActivity activity;
    public final AppConfig config;

    public BrowserChromeClient(GateActivity activity, AppConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /** A dialog showing the page's message, answered with OK through {@link ConfirmClickListener}. */
    private AlertDialog.Builder jsDialog(String message, JsResult result) {
        // A new builder is made per call, so the cancel button added for confirm never reaches an
        // alert. The dialog is not cancelable, so only a button can settle the script's result.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, result));
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        jsDialog(message, result).show();
        // True tells the WebView that the client handles the dialog, so it shows none of its own.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        jsDialog(message, result)
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this, result))
                .show();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The dialog has only its two buttons: no title and no message.
        new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, new PermissionClickListener(this))
                .setNegativeButton(android.R.string.cancel, new DebugClickListener(this))
                .show();
    }
}
