/*
 * Moves the host activity's WebView back one page. When there is no history to go back to, it
 * loads config.url instead.
 */
package app.gate;

import app.web.main.GateActivity;
import app.web.main.GateActivity.WebHost;

public class WebBackTask implements Runnable {
    public final WebHost host;

    public WebBackTask(WebHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!host.activity.webView.canGoBack()) {
            GateActivity owner = host.activity;
            owner.webView.loadUrl(owner.config.url);
            return;
        }
        host.activity.webView.goBack();
    }

}
