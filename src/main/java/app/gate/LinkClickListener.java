/*
 * Opens a link on click. An Intent built from two decoded strings, an action and a URI, is started
 * from the held activity.
 */
package app.gate;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.web.main.GateActivity;
import app.strings.StringDecoder;

public class LinkClickListener implements View.OnClickListener {
    public final GateActivity activity;

    public LinkClickListener(GateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        
                // Both strings are decoded again on every click instead of being kept in fields.
                Intent intent = new Intent(StringDecoder.decodeString(-84622688844942L), Uri.parse(StringDecoder.decodeString(-84472364989582L)));
                activity.startActivity(intent);
            
    }

}
