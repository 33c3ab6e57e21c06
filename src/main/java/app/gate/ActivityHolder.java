/*
 * Keeps a GateActivity reference for the implemented interface to use.
 */
package app.gate;

import app.web.main.GateActivity;

public class ActivityHolder implements a.m.b.n.a_2 {
    public final GateActivity activity;

    public ActivityHolder(GateActivity activity) {
        this.activity = activity;
    }

}
