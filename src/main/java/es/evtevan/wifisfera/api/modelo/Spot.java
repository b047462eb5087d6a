/*
 * Gson-filled model of one map spot. The type string is compared with four fixed values to
 * classify the spot, and position is turned into a map LatLng through LatLngHelper.
 */
package es.evtevan.wifisfera.api.modelo;

import com.google.android.gms.maps.model.LatLng;

import es.evtevan.wifisfera.helpers.LatLngHelper;

import java.util.ArrayList;

/**
 * A Wi-Fi spot, or a cluster of them at low zoom. position is [latitude, longitude].
 */
public class Spot {

    private static final String TYPE_HOME = "home";
    private static final String TYPE_BUSINESS = "business";
    private static final String TYPE_CLUSTER = "cluster";
    private static final String TYPE_HOTSPOT = "hotspot";

    public String id;
    public String type;
    public ArrayList<Double> position;
    public String address;
    public String phone;
    public String schedule;

    /**
     * Delegates the list-to-LatLng conversion, so position must hold latitude first, then
     * longitude.
     */
    public LatLng getLatLngPosition() {
        return LatLngHelper.latLngFrom(position);
    }

    /**
     * Each check calls equals on the constant, so a null or unknown type makes all four checks
     * return false.
     */
    public boolean isHome() {
        return TYPE_HOME.equals(type);
    }

    public boolean isBusiness() {
        return TYPE_BUSINESS.equals(type);
    }

    public boolean isCluster() {
        return TYPE_CLUSTER.equals(type);
    }

    public boolean isHotspot() {
        return TYPE_HOTSPOT.equals(type);
    }
}
