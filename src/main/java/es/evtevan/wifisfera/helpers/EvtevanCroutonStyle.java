/*
 * Defines two shared Crouton styles with white text, built once when the class loads: ALERT on a
 * light fuchsia background and INFO on a light blue one.
 */
package es.evtevan.wifisfera.helpers;

import de.keyboardsurfer.android.widget.crouton.Style;

import es.evtevan.wifisfera.R;

public class EvtevanCroutonStyle {

    public static final Style ALERT = new Style.Builder()
            .setBackgroundColor(R.color._wifisfera_fuchsia_lighter)
            .setTextColor(R.color.white)
            .build();

    public static final Style INFO = new Style.Builder()
            .setBackgroundColor(R.color.wifisfera_blue_light)
            .setTextColor(R.color.white)
            .build();
}
