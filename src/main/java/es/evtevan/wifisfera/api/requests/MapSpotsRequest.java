/*
 * Fetches the spots inside a visible map area. The bounds and zoom given at construction are kept,
 * and when RoboSpice runs the request both corners are turned into strings by LatLngHelper and
 * sent, with the zoom, to RestInterface.getMapSpots.
 */
package es.evtevan.wifisfera.api.requests;

import com.google.android.gms.maps.model.LatLngBounds;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import es.evtevan.wifisfera.api.RestInterface;
import es.evtevan.wifisfera.api.modelo.Spot;
import es.evtevan.wifisfera.helpers.LatLngHelper;
import es.evtevan.wifisfera.utils.Log;

import java.util.ArrayList;

public class MapSpotsRequest extends RetrofitSpiceRequest<ArrayList<Spot>, RestInterface> {

    // Attributes

    private LatLngBounds mBounds;
    private float mZoom;

    // Constructor

    @SuppressWarnings("unchecked")
    public MapSpotsRequest(LatLngBounds bounds, float zoom) {
        // ArrayList<Spot> has no class literal, so the raw ArrayList class is cast through
        // Class<?> to fit the superclass constructor, and the unchecked warning is suppressed for
        // that cast.
        super((Class<ArrayList<Spot>>) (Class<?>) new ArrayList<Spot>().getClass(), RestInterface.class);

        mBounds = bounds;
        mZoom = zoom;
    }

    // Overridden

    @Override
    public ArrayList<Spot> loadDataFromNetwork() throws Exception {
        Log.d(this, "Will call server for map spots with southwest=(" + mBounds.southwest + ") northeast=(" + mBounds.northeast + ") zoom=" + mZoom);
        return getService().getMapSpots(
                LatLngHelper.stringFrom(mBounds.southwest),
                LatLngHelper.stringFrom(mBounds.northeast),
                mZoom);
    }
}
