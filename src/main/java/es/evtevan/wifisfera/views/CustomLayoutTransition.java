/*
 * Layout transition whose animation duration comes from the shared fast-animation integer
 * resource.
 */
package es.evtevan.wifisfera.views;

import android.animation.LayoutTransition;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.WifisferaApplication;

public class CustomLayoutTransition extends LayoutTransition {

    public CustomLayoutTransition() {
        // Reads resources through the application's static context, so no Context argument is
        // needed.
        setDuration(WifisferaApplication.sContext.getResources().getInteger(R.integer.animation_duration_fast));
    }
}
