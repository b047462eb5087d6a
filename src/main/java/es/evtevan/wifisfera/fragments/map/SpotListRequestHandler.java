package es.evtevan.wifisfera.fragments.map;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import es.evtevan.wifisfera.activities.interfaces.ActivityWithLoadingIndicator;
import es.evtevan.wifisfera.api.modelo.Spot;
import es.evtevan.wifisfera.api.requests.MapSpotsRequest;
import es.evtevan.wifisfera.utils.Log;

import java.util.ArrayList;

/**
 * Receives spots for one map request and hands them to a processor, cancelling any older processor
 * from this handler.
 */
public class SpotListRequestHandler implements RequestListener<ArrayList<Spot>> {

    private MapSpotsRequest mRequest;
    private SpotMapFragment mFragment;
    private ActivityWithLoadingIndicator mLoadingIndicator;
    private SpotListProcessor mSpotListProcessor;

    public SpotListRequestHandler(MapSpotsRequest request, SpotMapFragment fragment) {
        mRequest = request;
        mFragment = fragment;
        mLoadingIndicator = fragment.mLoadingIndicator;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        // TODO handle error
        Log.w(this, "Error downloading spots list.", e);
        // The indicator is removed for cancelled and real failures alike.
        mLoadingIndicator.removeLoaderObject(SpotMapFragment.LOADING_INDICATOR_ID);

        // A cancel is expected when the camera moved again and must not reset the bounds the newer
        // request set.
        if (mRequest.isCancelled()) {
            Log.d(this, "Spots list request has been cancelled.");
            return;
        }

        // Nullify old extended bounds to fire the request again when bounds are exceeded.
        // TODO show error
        mFragment.mExtendedBounds = null;
    }

    @Override
    public void onRequestSuccess(ArrayList<Spot> result) {
        Log.d(this, "Spots list received from server.");

        // Only a processor started by this same handler can be cancelled here; each request gets
        // its own handler.
        if (mSpotListProcessor != null) {
            mSpotListProcessor.cancel(true);
        }

        /*
         * TODO So much work to do here:
         *  1. We should cache the received spots.
         *  2. We should discard any spots that are no longer on the area.
         *  3. We should only update markers that are different from the old ones.
         */

        // Start processor.
        mSpotListProcessor = new SpotListProcessor(result, mRequest, mFragment);
        // Serial execution keeps the background runs in order. The map is cleared at once, on
        // execute; an older run, whose request a camera move cancelled, adds no marker after that.
        mSpotListProcessor.executeOnSerialExecutor();
    }

}
