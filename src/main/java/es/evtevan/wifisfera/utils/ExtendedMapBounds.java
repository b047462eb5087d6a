/*
 * Widens a map bounds box by its own height and width on every side, then clamps the result to
 * fixed latitude and longitude limits.
 */
package es.evtevan.wifisfera.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class ExtendedMapBounds {
	
	public static final double LATITUDE_MIN = -85;
	
	public static final double LATITUDE_MAX = 85;
	
	public static final double LONGITUDE_MIN = -179;
	
	public static final double LONGITUDE_MAX = 179;
	
	public static LatLngBounds calculateFor(LatLngBounds pBounds) {
		// Example: a box from latitude 40 to 42 and longitude -4 to -3 has spans 2 and 1, so the
		// result runs from 38 to 44 in latitude and from -5 to -2 in longitude, three times each
		// span.
		double distanceLatitude = Math.abs(pBounds.northeast.latitude - pBounds.southwest.latitude);
		double distanceLongitude = Math.abs(pBounds.northeast.longitude - pBounds.southwest.longitude);
		
		double southWestLatitude = pBounds.southwest.latitude - distanceLatitude;
		double southWestLongitude = pBounds.southwest.longitude - distanceLongitude;
		
		double northEastLatitude = pBounds.northeast.latitude + distanceLatitude;
		double northEastLongitude = pBounds.northeast.longitude + distanceLongitude;
		
		// Each corner is clamped on its own, so a box near a limit grows on one side only and ends
		// up smaller than three times its span.
		if( southWestLatitude < LATITUDE_MIN ) {
			southWestLatitude = LATITUDE_MIN;
		}
		
		if( northEastLatitude > LATITUDE_MAX ) {
			northEastLatitude = LATITUDE_MAX;
		}
		
		if( southWestLongitude < LONGITUDE_MIN ) {
			southWestLongitude = LONGITUDE_MIN;
		}
		
		if( northEastLongitude > LONGITUDE_MAX ) {
			northEastLongitude = LONGITUDE_MAX;
		}
		
		final LatLngBounds rst = new LatLngBounds(new LatLng(southWestLatitude, southWestLongitude), new LatLng(northEastLatitude, northEastLongitude));
		Log.d(ExtendedMapBounds.class, "southWest=(" + southWestLatitude + "," + southWestLongitude + ")\n" +
													"northEast=(" + northEastLatitude + "," + northEastLongitude + ")\n" +
													"Final bounds=(" + rst + ")");
		return rst;
	}
}
