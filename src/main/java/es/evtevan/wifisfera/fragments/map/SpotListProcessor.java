/*
 * Turns a downloaded spot list into map markers. onPreExecute clears the map and the spots
 * handler; if there is no map, it cancels the task instead. doInBackground registers each spot
 * with the handler and publishes one MarkerOptions per spot, and onProgressUpdate adds those
 * markers to the map. onPostExecute removes the loading-indicator entry that the fragment added
 * when it issued the request. Both the loop and the marker step stop once either this task or its
 * request is cancelled, so a newer request can halt an older run partway through.
 */
package es.evtevan.wifisfera.fragments.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.interfaces.ActivityWithLoadingIndicator;
import es.evtevan.wifisfera.api.modelo.Spot;
import es.evtevan.wifisfera.api.requests.MapSpotsRequest;
import es.evtevan.wifisfera.utils.AsyncTaskCompat;
import es.evtevan.wifisfera.utils.Log;

import java.util.ArrayList;

public class SpotListProcessor extends AsyncTaskCompat<Void, MarkerOptions, Void> {

    private ArrayList<Spot> mNewSpots;
    private MapSpotsRequest mRequest;

    private GoogleMap mMap;
    private SpotsHandler mSpotsHandler;
    private ActivityWithLoadingIndicator mLoadingIndicator;

    public SpotListProcessor(ArrayList<Spot> spotsList, MapSpotsRequest request, SpotMapFragment fragment) {
        mNewSpots = spotsList;
        mRequest = request;

        // The fragment's map, spots handler and loading indicator are copied when the task is
        // built; later reassignment of those fragment fields does not reach this task.
        mMap = fragment.mMap;
        mSpotsHandler = fragment.mSpotsHandler;
        mLoadingIndicator = fragment.mLoadingIndicator;
    }

    @Override
    protected void onPreExecute() {
        if (mMap == null) {
            cancel(true);
            return;
        }

        // Clear map and old spots.
        mMap.clear();
        mSpotsHandler.clearSpots();
    }

    @Override
    protected Void doInBackground(Void... p) {
        for (Spot spot : mNewSpots) {
            // Both flags are checked for every spot, so cancelling the request stops the loop
            // before the next spot.
            if (isCancelled() || mRequest.isCancelled()) {
                Log.d(this, "Spot list processor cancelled!");
                break;
            }

            // Each spot is added to the handler before its marker is published.
            mSpotsHandler.addSpot(spot);

            MarkerOptions currentMarker = new MarkerOptions()
                    .position(spot.getLatLngPosition())
                    .title(spot.id)
                    .icon(BitmapDescriptorFactory.fromResource(decideMarkerIcon(spot)));

            publishProgress(currentMarker);
        }
        return null;
    }

    private int decideMarkerIcon(Spot spot) {
        // The checks run in this order, so a spot that matches more than one type gets the icon of
        // the first match. A spot matching none returns -1.
        if (spot.isHome()) {
            return R.drawable.ic_marker_home;
        } else if (spot.isBusiness()) {
            return R.drawable.ic_marker_business;
        } else if (spot.isCluster()) {
            return R.drawable.ic_marker_clustering;
        } else if (spot.isHotspot()) {
            return R.drawable.ic_marker_hotspot;
        }

        return -1;
    }

    @Override
    protected void onProgressUpdate(MarkerOptions... progress) {
        // The view may be destroyed while spots are still being processed, or a newer request's
        // processor may have cleared the map for its own spots.
        if (mMap == null || mRequest.isCancelled()) {
            cancel(true);
            return;
        }

        // Each publishProgress call passes a single marker, so only the first element is read.
        mMap.addMarker(progress[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // The id matches the one SpotMapFragment passes to addLoaderObject in onCameraChange.
        mLoadingIndicator.removeLoaderObject(SpotMapFragment.LOADING_INDICATOR_ID);
        Log.d(this, "Spots list processor finished.");
    }

}
