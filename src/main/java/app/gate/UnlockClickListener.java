/*
 * Checks typed text against a stored digest when the positive button is pressed. The EditText,
 * dialog and activity all come from the DialogShowListener that created this listener. A mismatch
 * shows a short toast and returns, so the dialog stays open.
 */
package app.gate;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.web.main.GateActivity;
import app.strings.StringDecoder;

/**
 * Handles the positive dialog button. The dialog stays open until the input's digest matches
 * config.unlockDigest, and only then is a flag saved.
 */
public class UnlockClickListener implements View.OnClickListener {
    public final DialogShowListener owner;

    public UnlockClickListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // getText returns an Editable. toString gives its current contents, which may be empty.
        String input = asString(owner.input.getText());
        GateActivity activity = owner.activity;
        // Case is ignored, so a stored digest in upper-case hex still matches lower-case output
        // from digestHex.
        if (!activity.config.unlockDigest.equalsIgnoreCase(activity.config.digestHex(activity, input))) {
            showToast(Toast.makeText(owner.activity, StringDecoder.decodeString(-86602668768398L), Toast.LENGTH_SHORT));
            return;
        }
        owner.dialog.dismiss();
        // The flag is written only after a match. commit writes synchronously, so the value is
        // stored before onClick returns.
        SharedPreferences.Editor editor = owner.activity.getSharedPreferences(StringDecoder.decodeString(-86774467460238L), Context.MODE_PRIVATE).edit();
        editor.putBoolean(StringDecoder.decodeString(-86838891969678L), true);
        commitEditor(editor);
    }

    public static String asString(Object value) {
        return value.toString();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static boolean commitEditor(SharedPreferences.Editor editor) {
        return editor.commit();
    }

}
