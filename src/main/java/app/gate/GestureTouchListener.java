/*
 * Passes every touch on a view to a GestureDetector. The detector's callbacks come from a
 * SwipeNavigationListener built around the given GestureHost.
 */
package app.gate;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public GestureTouchListener(Context context, GestureHost dispatcher) {
        this.gestureDetector = new GestureDetector(context, new SwipeNavigationListener(dispatcher));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result means the view consumes only the events that the
        // detector handled.
        return gestureDetector.onTouchEvent(event);
    }

}
