/*
 * Turns horizontal flings into web history moves: a rightward fling goes back and a leftward one
 * goes forward, each only when the history allows it. The target is cast to BrowserActivity to
 * reach its webView. A target of any other GestureHost type throws ClassCastException, which is
 * caught and printed, and the fling then counts as unhandled.
 */
package app.gate;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.web.browser.BrowserActivity;

/**
 * Simple two-direction swipe navigation for the web view:
 * a horizontal fling goes back or forward in its history.
 */
public class SwipeNavigationListener extends GestureDetector.SimpleOnGestureListener {

    public GestureHost target;

    public SwipeNavigationListener( GestureHost target ) {
        this.target = target;
    }

    /** Logs a caught exception to stderr. */
    public static void logException( final Exception e ) {
        e.printStackTrace();
    }

    @Override
    public boolean onDown( final MotionEvent e )  {
        return false;
    }

    @Override
    public boolean onFling( final MotionEvent downEvent,
                            final MotionEvent eventUp,
                            final float velocityX,
                            final float velocityY )
      {
        boolean handled = false;
        try
        {
          final float diffY = eventUp.getY() - downEvent.getY();
          final float diffX = eventUp.getX() - downEvent.getX();

          // Needs a mostly horizontal movement longer than 50 pixels and faster than 50 pixels per
          // second. For example, dx = -120, dy = 30 and vx = -400 goes forward.
          if ( Math.abs( diffX ) > Math.abs( diffY )
            && Math.abs( diffX ) > 50
            && Math.abs( velocityX ) > 50
          )
          {
            if ( diffX > 0 )
            {
                final BrowserActivity view = (BrowserActivity) target;

                if ( view.webView.canGoBack() )
                  view.webView.goBack();
            }
            else
            {
                final BrowserActivity view = (BrowserActivity) target;

                if ( view.webView.canGoForward() )
                  view.webView.goForward();
            }

            // Reported as handled even when there was no page to move to.
            handled = true;
          }

        }
        catch ( final Exception exception )
        {
          logException( exception );
        }

        return handled;
      }

}
