/*
 * Shows a long toast whenever a broadcast arrives while the host's activity has a pending value
 * other than -1.
 */
package app.gate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.web.main.GateActivity;
import app.web.main.GateActivity.ToastHost;
import app.strings.StringDecoder;

public class ToastReceiver extends BroadcastReceiver {
    public final ToastHost host;

    public ToastReceiver(ToastHost host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GateActivity activity = host.activity;
        // A pending value of -1 produces no toast. Any other value shows decoded text built with
        // the application context.
        if (activity.pending != -1L) {
            showToast(Toast.makeText(activity.getApplicationContext(), StringDecoder.decodeString(-83673501072526L), Toast.LENGTH_LONG));
        }
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

}
