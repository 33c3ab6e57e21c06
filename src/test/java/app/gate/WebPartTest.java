/*
 * Robolectric tests of the web part. They cover horizontal flings on BrowserActivity's web view,
 * BrowserChromeClient's confirm and permission dialogs, back in GateActivity, and ToastReceiver's
 * download-complete toast. Dialog tests click a button on the latest AlertDialog and then drain
 * the main looper, because the button's handling is posted to it.
 */
package app.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import app.web.browser.BrowserActivity;
import app.web.main.GateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPartTest {

    /**
     * One synthetic fling: a down, a move halfway, and an up 20 ms after the down, all at y=100 so
     * the motion is purely horizontal. For example, 100 to 400 moves 300 px right.
     */
    private static void fling(WebView view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** Clicks a button of the dialog shown last and runs what the click posts. */
    private static void clickLatestDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Without idling, work posted by the click would not yet have run when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void horizontalFlingGoesBackAndForward() {
        WebView webView = Robolectric.buildActivity(BrowserActivity.class).setup().get().webView;
        // After both pushes the current entry is /2, with /1 behind it.
        shadowOf(webView).pushEntryToHistory("https://example.org/1");
        shadowOf(webView).pushEntryToHistory("https://example.org/2");

        // A left-to-right fling goes back from /2 to /1, and the opposite fling goes forward
        // again.
        fling(webView, 100, 400);
        assertEquals("https://example.org/1", webView.getUrl());
        fling(webView, 400, 100);
        assertEquals("https://example.org/2", webView.getUrl());
    }

    @Test
    public void jsConfirmIsConfirmedOrCancelledByItsButtons() {
        GateActivity activity = Robolectric.buildActivity(GateActivity.class).setup().get();
        // A second client on the same activity and config, so its dialogs can be driven directly.
        BrowserChromeClient client = new BrowserChromeClient(activity, activity.config);

        // A no-op receiver; Robolectric's shadow records whether the result was confirmed or
        // cancelled.
        JsResult confirmed = new JsResult(result -> { });
        assertTrue(client.onJsConfirm(activity.webView, "", "Sure?", confirmed));
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirmed.getResult());
        assertFalse(shadowOf(confirmed).wasCancelled());

        JsResult cancelled = new JsResult(result -> { });
        client.onJsConfirm(activity.webView, "", "Sure?", cancelled);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    @Test
    public void permissionDialogAsksWithCode101OrToastsOnlyWhenFlagDIsSet() {
        GateActivity activity = Robolectric.buildActivity(GateActivity.class).setup().get();
        BrowserChromeClient client = new BrowserChromeClient(activity, activity.config);

        // A null request works because the client builds its dialog without reading the request.
        client.onPermissionRequest(null);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // OK is expected to request a permission with request code 101.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        int toasts = ShadowToast.shownToastCount();
        client.onPermissionRequest(null);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // While config.flagD is false, cancel shows no toast; once it is set, cancel shows exactly
        // one.
        assertEquals(toasts, ShadowToast.shownToastCount());

        activity.config.flagD = true;
        client.onPermissionRequest(null);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void backGoesBackInHistoryElseReloadsTheConfigUrl() {
        GateActivity activity = Robolectric.buildActivity(GateActivity.class).setup().get();
        // Set after onCreate, so only the back-key fallback can load this address.
        activity.config.url = "https://example.org/home";
        shadowOf(activity.webView).pushEntryToHistory("https://example.org/1");
        shadowOf(activity.webView).pushEntryToHistory("https://example.org/2");

        activity.onBackPressed();
        assertEquals("https://example.org/1", activity.webView.getUrl());
        // From /1 there is no earlier entry, so back loads config.url.
        activity.onBackPressed();
        assertEquals("https://example.org/home", activity.webView.getUrl());
    }

    @Test
    public void downloadCompleteToastsOnlyWhileADownloadIsPending() {
        GateActivity activity = Robolectric.buildActivity(GateActivity.class).setup().get();
        ToastReceiver receiver = new ToastReceiver(new GateActivity.ToastHost(activity));
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        int toasts = ShadowToast.shownToastCount();

        // pending is still -1L here, so completion shows nothing; 7L is any id other than -1L.
        receiver.onReceive(activity, complete);
        assertEquals(toasts, ShadowToast.shownToastCount());
        activity.pending = 7L;
        receiver.onReceive(activity, complete);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
