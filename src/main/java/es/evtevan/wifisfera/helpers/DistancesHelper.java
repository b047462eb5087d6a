/*
 * Turns a distance in meters into a localized display string through a string resource on the
 * application context, switching to kilometers above 1000 m and keeping at most two decimals.
 */
package es.evtevan.wifisfera.helpers;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.WifisferaApplication;

import java.text.DecimalFormat;

public abstract class DistancesHelper {

    private static final String KILOMETERS = "km";
    private static final String METERS = "m";
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

    public static String toDistance(double distanceInMeters) {

        double distance = distanceInMeters;
        String unit = METERS;

        // Exactly 1000 stays in meters ("1000 m"); 1500 becomes 1.5 km.
        if (distanceInMeters > 1000) {
            unit = KILOMETERS;
            distance = distanceInMeters / 1000;
        }

        return buildString(distance, unit);
    }

    private static String buildString(double distance, String unit) {
        // Zero or negative distances print "?" in place of the number, but the unit is still
        // filled in.
        return WifisferaApplication.sContext.getString(R.string.map_info_window_distance,
                distance > 0 ? FORMAT.format(distance) : "?", unit);
    }
}
