package a.e.b;

import android.app.Activity;

/** Stand-in for an outside helper class: asks the activity for runtime permissions. */
public final class d {

    public static void c(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
