/*
 * Converts map coordinates among LatLng, a two-element latitude/longitude list, a Location and a
 * "lat,lng" string. Both latLngFrom overloads return null if conversion throws, for example on a
 * null argument or a list shorter than two. The other two methods let the exception propagate.
 */
package es.evtevan.wifisfera.helpers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public abstract class LatLngHelper {

    public static ArrayList<Double> doubleArrayFrom(LatLng latLng) {
        ArrayList<Double> doubleArray = new ArrayList<>();
        doubleArray.add(latLng.latitude);
        doubleArray.add(latLng.longitude);
        return doubleArray;
    }

    public static LatLng latLngFrom(ArrayList<Double> latLngArray) {
        try {
            return new LatLng(latLngArray.get(0), latLngArray.get(1));
        } catch (Exception e) {
            return null;
        }
    }

    public static LatLng latLngFrom(Location location) {
        try {
            return new LatLng(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            return null;
        }
    }

    public static String stringFrom(LatLng latLng) {
        // Uses Java's default double formatting, e.g. (40.4, -3.7) gives "40.4,-3.7".
        return latLng.latitude + "," + latLng.longitude;
    }
}
