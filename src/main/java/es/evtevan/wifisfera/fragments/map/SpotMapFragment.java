package es.evtevan.wifisfera.fragments.map;

import android.app.Activity;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import es.evtevan.wifisfera.BaseSpiceFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.interfaces.ActivityWithLoadingIndicator;
import es.evtevan.wifisfera.api.requests.MapSpotsRequest;
import es.evtevan.wifisfera.utils.ExtendedMapBounds;
import es.evtevan.wifisfera.utils.Intents;
import es.evtevan.wifisfera.utils.Log;
import es.evtevan.wifisfera.utils.PermissionHelper;

/**
 * Map of spots that requests the spots of an enlarged area around the visible region whenever the
 * camera leaves it or the zoom changes.
 */
public class SpotMapFragment extends BaseSpiceFragment
        implements GoogleMap.OnCameraChangeListener, MapSearch.MapSearchCallback {

    /**
     * Shared with the processor and request handler so they all remove the same loading entry.
     */
    protected static final String LOADING_INDICATOR_ID = "spots-map-fragment";
    private static final String MAP_TAG = "spots-map";
    // Map View.
    protected GoogleMap mMap;
    private MapView mMapView;
    private MapSearch.MapSearchActivity mSearchActivity;
    // Whether the map is a brand new instance. Used to auto-center it.
    private boolean mBrandNewMapInstance;
    // Last known zoom. Used to detect zoom changes.
    private float mMapZoom = -1;
    // Last extended bounds used to request spots from server.
    protected LatLngBounds mExtendedBounds;
    // The request issued by this map instance.
    protected MapSpotsRequest mMapSpotsRequest;
    // How loading state is managed.
    protected ActivityWithLoadingIndicator mLoadingIndicator;
    // How spots are managed.
    protected SpotsHandler mSpotsHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails right away with a clear exception rather than a later ClassCastException.
        if (!(activity instanceof MapSearch.MapSearchActivity)) {
            // The parent activity does not implement the search capabilities. Please, implement them.
            throw new MapSearch.ParentActivityDoesNotImplementActionBarSearchActivity();
        }
        mSearchActivity = (MapSearch.MapSearchActivity) activity;
        // The host must also implement ActivityWithLoadingIndicator or this cast throws.
        mLoadingIndicator = (ActivityWithLoadingIndicator) activity;
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Check Google Play Services state first.
        View noPlayServicesView = inflateSpecialViewIfNoPlayServices(inflater, container, savedInstanceState);
        // Without Play Services no map is built, so mMap and mSpotsHandler stay null.
        if (noPlayServicesView != null) {
            // Seems we don't have Play Services available. Return special view.
            return noPlayServicesView;
        }

        // Device has Play Services. Continue...
        View fragmentView = inflater.inflate(R.layout.fragment_spot_map, container, false);

        // Create the Map.
        buildMap(fragmentView);

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            mSearchActivity.showSearchView(this);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Declare this fragment has some options to be rendered.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(this, "Entering onDestroyView()…");

        // Nullify map.
        mMap = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the loading state, since a request may still be pending when the fragment stops.
        mLoadingIndicator.removeLoaderObject(LOADING_INDICATOR_ID);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mSearchActivity = null;
        mLoadingIndicator = null;
    }

    private View inflateSpecialViewIfNoPlayServices(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the activity, so this only works while the fragment is attached.
        int isPlayServicesAvailableResponse = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (isPlayServicesAvailableResponse != ConnectionResult.SUCCESS) {
            Log.w(this, "Play Services not available on the device. Got response " + isPlayServicesAvailableResponse + ".");
            View noPlayServicesView = inflater.inflate(R.layout.fragment_map_no_play_services, container, false);
            TextView playServicesStateLabel = noPlayServicesView.findViewById(R.id.txt_play_services_state);
            Button btnPlayServices = noPlayServicesView.findViewById(R.id.btn_play_services);

            playServicesStateLabel.setText(getResourceStringForPlayServicesState(isPlayServicesAvailableResponse));
            btnPlayServices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.openPlayServicesInPlayStore(v.getContext());
                }
            });

            return noPlayServicesView;
        } else {
            return null;
        }
    }

    private void setupMap() {
        Log.d(this, "Entering setupMap()…");

        // Request location permission if needed.
        PermissionHelper.askLocationPermission(getActivity(), new PermissionHelper.OnPermissionCheckedListener() {
            @Override
            public void onPermissionChecked(boolean permissionResult) {
                // mMap is read when the listener is called; it is null if the view was destroyed
                // meanwhile (e.g. a rotation while the prompt showed), and the new view asks again.
                if (permissionResult && mMap != null) {  // Permission granted.
                    // Set location button and blue dot.
                    mMap.setMyLocationEnabled(true);
                }
            }
        });

        // Show interface elements.
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setCompassEnabled(true);

        // Config markers, info windows and other map elements.
        mSpotsHandler = new SpotsHandler(LayoutInflater.from(getContext()), mMap);
        mMap.setInfoWindowAdapter(mSpotsHandler);
        mMap.setOnMarkerClickListener(mSpotsHandler);
        mMap.setOnInfoWindowClickListener(mSpotsHandler);

        /*
         * Listen for camera events to request every spot available on the
         * displayed map area every camera change.
         */
        mMap.setOnCameraChangeListener(this);

        // Center map if brand new instance.
        if (mBrandNewMapInstance) {
            try {
                // Starting camera: fixed point at zoom 9, used only for a new map instance.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.361395, -5.859327), 9));
            } catch (Exception e) {
                Log.e(this, "Error centering map…", e);
            }
        }
    }

    private void buildMap(View parent) {
        Log.d(this, "Entering buildMap()…");

        // Build the map.
        mMapView = parent.findViewById(R.id.map_view);
        // Null state means the map view never restores its own camera.
        mMapView.onCreate(null);
        // Always true for a built view, so each new view is centered again.
        mBrandNewMapInstance = true;

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Init map.
                MapsInitializer.initialize(getActivity());

                mMap = googleMap;
                setupMap();
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (mMap == null) {
            return;
        }

        Log.d(this, "Entering onCameraChange()…");

        // Get visible bounds.
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;

        // Do we need to request more spots?
        if (mMapZoom == position.zoom &&
                mExtendedBounds != null &&
                mExtendedBounds.contains(bounds.southwest) &&
                mExtendedBounds.contains(bounds.northeast)) {

            // Don't execute a new request while the old extended bounds still cover the visible area.
            return;
        }

        // Kill old request if necessary.
        if (mMapSpotsRequest != null) {
            // A cancelled request's handler skips its work, so only the newest area is drawn.
            getSpiceManager().cancel(mMapSpotsRequest);
        }

        // Get new extended bounds and zoom.
        mExtendedBounds = ExtendedMapBounds.calculateFor(bounds);
        // Zoom is stored with the bounds so the next change compares against this request.
        mMapZoom = position.zoom;

        // Get new spots.
        mMapSpotsRequest = new MapSpotsRequest(mExtendedBounds, mMapZoom);
        // Paired with removeLoaderObject in the handler, processor or onStop.
        mLoadingIndicator.addLoaderObject(LOADING_INDICATOR_ID);
        getSpiceManager().execute(mMapSpotsRequest, new SpotListRequestHandler(mMapSpotsRequest, this));
    }

    @Override
    public void onResultSelected(Address locationAddress) {
        mSearchActivity.hideSearchView();
        // Keeps the current zoom and only recenters on the picked address. Without Play Services
        // there is no map to recenter.
        if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(locationAddress.getLatitude(), locationAddress.getLongitude())));
    }

    @Override
    public void onResume() {
        // Lifecycle calls.
        if (mMapView != null) mMapView.onResume();

        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Lifecycle calls.
        if (mMapView != null) mMapView.onDestroy();

        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        // Lifecycle calls.
        if (mMapView != null) mMapView.onLowMemory();

        super.onLowMemory();
    }

    @Override
    public final void onPause() {
        // Lifecycle calls.
        if (mMapView != null) mMapView.onPause();

        super.onPause();
    }

    private int getResourceStringForPlayServicesState(int state) {
        int resourceId;
        switch (state) {
            // Only an outdated Play Services gets its own text; every other failure gets the
            // generic one.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                resourceId = R.string.map_play_services_needs_update;
                break;
            default:
                resourceId = R.string.map_no_play_services;
        }
        return resourceId;
    }

}
