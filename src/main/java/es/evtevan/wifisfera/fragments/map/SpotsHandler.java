package es.evtevan.wifisfera.fragments.map;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.modelo.Spot;
import es.evtevan.wifisfera.helpers.DistancesHelper;
import es.evtevan.wifisfera.utils.Intents;
import es.evtevan.wifisfera.utils.LatLngDistance;
import es.evtevan.wifisfera.utils.Log;
import es.evtevan.wifisfera.utils.MoreTextUtils;
import es.evtevan.wifisfera.utils.PermissionHelper;

import java.util.HashMap;

/**
 * Map listener and info-window adapter backed by spots keyed by id, which is matched against each
 * marker's title.
 */
public class SpotsHandler implements GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {

	/**
	 * Keyed by spot id; lookups use the marker title, so markers must be titled with their spot
	 * id.
	 */
	private final HashMap<String, Spot> mSpots = new HashMap<>();

	private LayoutInflater mInflater;
	private GoogleMap mMap;
	private View mInfoWindowContent;

	public SpotsHandler(LayoutInflater inflater, GoogleMap map) {
		mInflater = inflater;
		mMap = map;
	}

	/**
	 * Always returns true, so the map never runs its default click handling; unknown spots and
	 * clusters get no info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		// Search spot
		Spot spot = mSpots.get(marker.getTitle());

		// If spot not found, return
		if (spot == null)
			return true;

		Log.d(this, "Clicked on marker with ID: " + spot.id + ".");

		// If cluster, don't show info window
		if (spot.isCluster())
			return true;

		// Else, show info window
		marker.showInfoWindow();

		return true;
	}

	/**
	 * Add a spot to memory, to later recover it when a spot is clicked.
	 * 
	 * @param spot
	 *            the spot to be stored.
	 */
	public void addSpot(Spot spot) {
		// The first spot stored for an id wins; later spots with the same id are ignored, not
		// replaced.
		if(mSpots.get(spot.id) != null)
			return;
		mSpots.put(spot.id, spot);
	}

	public void clearSpots() {
		mSpots.clear();
	}

	@Override
	public View getInfoContents(Marker marker) {

		// Search spot
		Spot spot = mSpots.get(marker.getTitle());

		InfoWindowHolder holder;

		// The content view is inflated once and reused for every marker, so each field must be
		// reset on every call.
		if (mInfoWindowContent == null) {
			// Create the info window content
			mInfoWindowContent = mInflater.inflate(
					R.layout.info_window_content, null, false);

			// Create the holder of the info window
			holder = new InfoWindowHolder();
			// The holder keeps the looked-up views on the tag so later calls skip the findViewById
			// lookups.
			holder.phoneContainer = mInfoWindowContent
					.findViewById(R.id.spot_phone_container);
			holder.scheduleContainer = mInfoWindowContent
					.findViewById(R.id.spot_schedule_container);
			holder.address = mInfoWindowContent
					.findViewById(R.id.spot_address);
			holder.phone = mInfoWindowContent
					.findViewById(R.id.spot_phone);
			holder.schedule = mInfoWindowContent
					.findViewById(R.id.spot_schedule);
			holder.distanceContainer = mInfoWindowContent
					.findViewById(R.id.container_distance);
			holder.distance = mInfoWindowContent
					.findViewById(R.id.spot_distance);
			mInfoWindowContent.setTag(holder);
		} else {
			holder = (InfoWindowHolder) mInfoWindowContent.getTag();
		}

		// Set the fields
		holder.address.setText(spot.address);
		holder.phone.setText(spot.phone);
		holder.schedule.setText(spot.schedule);

		// If we have location permission, show the distance to the spot
		if (PermissionHelper.checkLocationPermission(mInflater.getContext())) {
			holder.distanceContainer.setVisibility(View.VISIBLE);
			// The distance is measured from the map's own location fix, which is only read once
			// location permission is granted.
			holder.distance.setText(DistancesHelper.toDistance(LatLngDistance
					.between(spot.getLatLngPosition(), mMap.getMyLocation())));
		} else {
			holder.distanceContainer.setVisibility(View.GONE);
		}

		// Show only if contains data
		holder.phoneContainer
				.setVisibility(MoreTextUtils.isEmpty(spot.phone) ? View.GONE
						: View.VISIBLE);
		holder.scheduleContainer
				.setVisibility(MoreTextUtils.isEmpty(spot.schedule) ? View.GONE
						: View.VISIBLE);

		return mInfoWindowContent;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		// Search spot
		Spot spot = mSpots.get(marker.getTitle());

		// Open the directions on Google Maps
		Intents.openDirectionsInGoogleMaps(mInflater.getContext(),
				spot.getLatLngPosition());

	}

	/**
	 * Returning null keeps the default window frame and has getInfoContents supply the inner view.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	private static class InfoWindowHolder {

		View phoneContainer, scheduleContainer, distanceContainer;
		TextView address, phone, schedule, distance;

	}

}
