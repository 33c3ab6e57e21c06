/*
 * Robolectric tests of the launcher gate activity, banquanxiac. Each test serves a JSON config
 * from a local HttpServer on the address in the url asset and launches whatever activity the
 * manifest names as launcher. It then drives the main looper until the gate either shows its page
 * or starts GateActivity. The tests cover closed, open and unreadable configs, the share, group
 * and link buttons, a missing network, and the zxcs and sss files in the external cache that mark
 * progress across launches.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.web.main.GateActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BanquanxiacTest {
    /**
     * Kept so stopServer can free the port after each test; a test that serves twice stops its
     * first server itself.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The address in the "url" asset, where the gate fetches its config. */
    static URL configUrl() throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("url")))) {
            // Only the asset's first line is read as the URL.
            return new URL(reader.readLine());
        }
    }

    /** Serves this config on the url asset's address. */
    private void serve(String json) throws Exception {
        URL url = configUrl();
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // Bound to the asset's host and port so the gate's fetch reaches it; a backlog of 0 leaves
        // the queue length to the system.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // The length counts the UTF-8 bytes, not the string's characters; the two differ for
            // non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** An open gate's config: button 1 joins a group, 2 shares, 3 opens a link. */
    private static String config(Object... changes) throws Exception {
        // org.json accepts the unquoted keys and single-quoted strings used here.
        JSONObject json = new JSONObject("{isOpen:true, top:'Top', bottom:'Bottom', one:'One', two:'Two', three:'Three',"
                + " isNeverShow:false, isShare:true, shareMsg:'Msg', shareNum:2, oneType:1, twoType:2, threeType:3,"
                + " oneLink:'', twoLink:'', threeLink:'https://example.org/three', oneGroup:'G1', twoGroup:'', threeGroup:'',"
                + " oneVisible:true, twoVisible:true, threeVisible:true}");
        // changes holds name/value pairs; for example, ("twoVisible", false) replaces just that
        // field.
        for (int i = 0; i < changes.length; i += 2) {
            json.put((String) changes[i], changes[i + 1]);
        }
        return json.toString();
    }

    /** Starts the activity that the manifest declares as the launcher's. */
    static banquanxiac launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent, and the cast fails if that
        // class is not banquanxiac.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (banquanxiac) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the gate page shows or the gate forwards. */
    static void awaitGateOrForward(banquanxiac gate) throws InterruptedException {
        // Peeking leaves the started intent in place for the test to take afterwards.
        BooleanSupplier done = () -> tagged(gate, "top") != null
                || shadowOf(gate).peekNextStartedActivity() != null;
        // At most 250 rounds of 20 ms, about 5 s. The sleep lets work outside the main looper
        // progress, and idle runs whatever was posted to it. On timeout the loop just returns and
        // the caller's assertions fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View tagged(Activity activity, String tag) {
        return activity.findViewById(android.R.id.content).findViewWithTag(tag);
    }

    private static String text(Activity activity, String tag) {
        return ((TextView) tagged(activity, tag)).getText().toString();
    }

    private static banquanxiac launchOpenGate() throws Exception {
        banquanxiac gate = launch();
        awaitGateOrForward(gate);
        // Fails here with a message, rather than later on a null view.
        assertNotNull("gate page shown", tagged(gate, "top"));
        return gate;
    }

    @Test
    public void closedGateForwardsToTheActActivityWhoseConfigDoesNotRead() throws Exception {
        // isOpen false is the whole config; the gate forwards and finishes itself.
        serve("{\"isOpen\": false}");
        banquanxiac gate = launch();
        awaitGateOrForward(gate);
        Intent forward = shadowOf(gate).getNextStartedActivity();
        assertEquals(GateActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // The web part's config is kept in hidden strings: it toasts and finishes.
        GateActivity web = Robolectric.buildActivity(GateActivity.class, forward).setup().get();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void openGateShowsTextsAndHidesButtonsWithTheirDividers() throws Exception {
        // Only button two is hidden. Its divider view2 goes with it, while view1 and the other
        // buttons stay visible.
        serve(config("twoVisible", false));
        banquanxiac gate = launchOpenGate();
        assertEquals("Top", text(gate, "top"));
        assertEquals("Bottom", text(gate, "bottom"));
        assertEquals("One", text(gate, "one"));
        assertEquals("Three", text(gate, "three"));
        assertNotNull(((ImageView) tagged(gate, "img")).getDrawable());
        assertEquals(View.VISIBLE, tagged(gate, "onebtn").getVisibility());
        assertEquals(View.VISIBLE, tagged(gate, "view1").getVisibility());
        assertEquals(View.GONE, tagged(gate, "twobtn").getVisibility());
        assertEquals(View.GONE, tagged(gate, "view2").getVisibility());
        assertEquals(View.VISIBLE, tagged(gate, "threebtn").getVisibility());
    }

    @Test
    public void shareButtonCountsSharesThenWritesTheDoneFileAndForwards() throws Exception {
        // shareNum 2 asks for two shares before button two forwards.
        serve(config("isNeverShow", true));
        banquanxiac gate = launchOpenGate();
        File cache = gate.getExternalCacheDir();

        // The first click sends shareMsg as an ACTION_SEND intent to a fixed package, counts one
        // share in the hint and creates zxcs.
        tagged(gate, "twobtn").performClick();
        Intent share = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        assertEquals("Msg", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("你已分享1次", text(gate, "hint"));
        assertTrue(new File(cache, "zxcs").exists());

        // The second click reaches shareNum: the hint counts two and the button's label changes.
        tagged(gate, "twobtn").performClick();
        assertEquals("你已分享2次", text(gate, "hint"));
        assertEquals("进入软件", text(gate, "two"));
        // Takes the second share intent so the next read sees only the forward.
        shadowOf(gate).getNextStartedActivity();

        // With the shares done, the click writes sss, starts GateActivity and finishes the gate.
        tagged(gate, "twobtn").performClick();
        assertTrue(new File(cache, "sss").exists());
        assertEquals(GateActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void groupAndLinkButtonsStartTheirIntents() throws Exception {
        serve(config());
        banquanxiac gate = launchOpenGate();

        tagged(gate, "onebtn").performClick();
        String group = shadowOf(gate).getNextStartedActivity().getDataString();
        // %26k%3DG1 is the URL-encoded form of &k=G1, so oneGroup ends the url carried in the
        // group intent.
        assertTrue(group, group.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=") && group.endsWith("%26k%3DG1"));

        tagged(gate, "threebtn").performClick();
        // threeType 3 opens threeLink as a plain view intent.
        Intent link = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/three", link.getDataString());
    }

    @Test
    public void withoutNetworkTheGateForwardsAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, the gate forwards during launch itself, with no server and no
        // waiting.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        banquanxiac gate = launch();
        assertEquals(GateActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAUsableConfigTheGateForwards() throws Exception {
        // With no server yet, the fetch fails; the second launch gets {}, which lacks every field.
        // Both cases forward.
        banquanxiac gate = launch();
        awaitGateOrForward(gate);
        assertEquals(GateActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        serve("{}");
        gate = launch();
        awaitGateOrForward(gate);
        assertEquals(GateActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relaunchWithTheFlagFileForwardsAtOnce() throws Exception {
        serve("{\"isOpen\": false}");
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        assertTrue(new File(cache, "zxcs").createNewFile());
        assertTrue(new File(cache, "sss").createNewFile());
        // Both flag files are present, so the gate forwards at once, before any config arrives.
        banquanxiac gate = launch();
        assertEquals(GateActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // The config that arrives later does not forward again.
        awaitGateOrForward(gate);
        // The first forward was already taken, so any start seen now would come from the late
        // config.
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void flagFileWithAShareStillOwedShowsTheGateUntilTheConfigTurnsSharingOff() throws Exception {
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "zxcs").createNewFile());
        // The field is static, so without this a share from an earlier test in the same run would
        // carry over.
        banquanxiac.shareEnabled = false; // as in a fresh process
        serve(config());
        // Only zxcs is present and sharing is on, so the gate page shows and nothing is started.
        assertNull(shadowOf(launchOpenGate()).getNextStartedActivity());

        // Stopped first so the port is free for the second server.
        server.stop(0);
        // The same zxcs file is present, but with isShare false the launch forwards.
        serve(config("isShare", false));
        banquanxiac gate = launch();
        awaitGateOrForward(gate);
        assertEquals(GateActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
