/*
 * Attaches the unlock check to an AlertDialog's positive button once the dialog is on screen.
 * onShow gives that button an UnlockClickListener, which reads this listener's activity, dialog
 * and input fields.
 */
package app.gate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import app.web.main.GateActivity;

public class DialogShowListener implements DialogInterface.OnShowListener {
    public final GateActivity activity;
    public final AlertDialog dialog;
    public final EditText input;

    public DialogShowListener(GateActivity activity, AlertDialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // getButton returns null until the dialog is shown, so this must run in onShow. Replacing
        // the button's listener also stops the dialog from closing on every press.
        Button button = getDialogButton(this.dialog, DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new UnlockClickListener(this));
    }

    public static Button getDialogButton(AlertDialog dialog, int type) {
        return dialog.getButton(type);
    }

}
