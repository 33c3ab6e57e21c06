/*
 * Starts python3's http.server on the url asset's host and port, serving a local directory, and
 * waits until it accepts connections. It then launches the launcher activity through
 * BanquanxiacTest's helpers and prints either the forward target or the visible views of the gate
 * page.
 */
package com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: runs the stand-in config server on the url asset's address, launches
 * com.banquanxiac as Android's launcher would, and prints what the screen shows or where the gate
 * forwarded. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        URL url = BanquanxiacTest.configUrl();
        // Needs python3 on the PATH; the server's output and errors both go to
        // target/config-server.log.
        Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(url.getPort()),
                "--bind", url.getHost(), "--directory", "stubs/config-server")
                .redirectOutput(new File("target/config-server.log")).redirectErrorStream(true).start();
        try {
            // Up to 100 tries 50 ms apart, about 5 s; a successful connect means the server is
            // listening. If it never connects, the launch runs anyway and the gate finds no
            // config.
            for (int i = 0; i < 100; i++) {
                try (Socket socket = new Socket(url.getHost(), url.getPort())) {
                    break;
                } catch (java.io.IOException notYet) {
                    Thread.sleep(50);
                }
            }
            banquanxiac gate = BanquanxiacTest.launch();
            BanquanxiacTest.awaitGateOrForward(gate);
            Intent forward = shadowOf(gate).getNextStartedActivity();
            if (forward != null) {
                System.out.println("Forwarded to " + forward.getComponent().getClassName());
            } else {
                System.out.println("Gate page:");
                print(gate.findViewById(android.R.id.content));
            }
        } finally {
            // Runs in finally so a failed launch does not leave the server holding the port.
            server.destroy();
        }
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, so GONE buttons print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so they print their labels here.
        if (view instanceof TextView) {
            System.out.println("  " + view.getTag() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            System.out.println("  " + view.getTag() + ": image " + (((ImageView) view).getDrawable() != null ? "shown" : "missing"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
