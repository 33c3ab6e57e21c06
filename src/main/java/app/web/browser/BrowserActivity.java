package app.web.browser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.gate.GestureHost;
import app.gate.GestureTouchListener;

/**
 * A screen that is one WebView; a horizontal fling on it goes back or forward in its history.
 */
public class BrowserActivity extends Activity implements GestureHost {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setOnTouchListener(new GestureTouchListener(this, this));
        setContentView(webView);
    }
}
