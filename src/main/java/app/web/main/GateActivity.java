/*
 * Sets up the inherited web view from an AppConfig, which is read first. It turns JavaScript on,
 * installs the chrome client, queues downloads with the system download service, registers a
 * receiver for their completion, then loads config.url. The unlock dialog goes on top while the
 * saved flag is unset. The pending download id is shared with ToastReceiver through ToastHost, and
 * WebHost gives WebBackTask the activity for the back key.
 */
package app.web.main;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.gate.AppConfig;
import app.gate.BrowserChromeClient;
import app.gate.DialogShowListener;
import app.gate.LinkClickListener;
import app.gate.ToastReceiver;
import app.gate.WebBackTask;
import app.strings.StringDecoder;
import app.web.browser.BrowserActivity;

/**
 * The activity the launcher gate forwards to: the web view on config.url, behind the unlock dialog
 * until UnlockClickListener has saved its flag.
 */
public class GateActivity extends BrowserActivity {
    public AppConfig config;
    /** The id of the download in progress, -1L when there is none. */
    public long pending = -1L;
    private ToastReceiver toastReceiver;

    /** Hands the activity to ToastReceiver. */
    public static class ToastHost {
        public final GateActivity activity;

        public ToastHost(GateActivity activity) {
            this.activity = activity;
        }
    }

    /** Hands the activity to WebBackTask. */
    public static class WebHost {
        public final GateActivity activity;

        public WebHost(GateActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new AppConfig(this);
        // AppConfig has already shown its toast when the config does not read.
        if (!config.valid) {
            // Returning before any setup leaves toastReceiver null, which onDestroy checks for.
            finish();
            return;
        }
        // Scripts must run for the page's alert and confirm calls to reach BrowserChromeClient.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new BrowserChromeClient(this, config));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns the new download's id; any value other than -1L marks a download
                // as pending.
                pending = manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
            }
        });
        toastReceiver = new ToastReceiver(new ToastHost(this));
        // Exported so the completion broadcast, which the system's download service sends, can
        // reach it.
        registerReceiver(toastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        webView.loadUrl(config.url);
        // This reads the same preferences file and key that UnlockClickListener sets to true. The
        // default false makes a first launch show the dialog, and once the flag is saved, later
        // launches skip it.
        if (!getSharedPreferences(StringDecoder.decodeString(-86774467460238L), Context.MODE_PRIVATE)
                .getBoolean(StringDecoder.decodeString(-86838891969678L), false)) {
            showUnlockDialog();
        }
    }

    private void showUnlockDialog() {
        EditText input = new EditText(this);
        ImageView link = new ImageView(this);
        link.setImageResource(android.R.drawable.ic_dialog_info);
        link.setOnClickListener(new LinkClickListener(this));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(input);
        content.addView(link);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Must be set before show, since the show event is what hands the built dialog and input
        // on.
        dialog.setOnShowListener(new DialogShowListener(this, dialog, input));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity here; WebBackTask decides what
        // back does.
        new WebBackTask(new WebHost(this)).run();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early on an invalid config.
        if (toastReceiver != null) {
            unregisterReceiver(toastReceiver);
        }
        super.onDestroy();
    }
}
