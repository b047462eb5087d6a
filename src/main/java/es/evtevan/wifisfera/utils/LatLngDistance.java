package es.evtevan.wifisfera.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Clase utilizada para indicar la distancia en metros existente entre dos puntos delimitados por su latitud y su longitud.
 */
public abstract class LatLngDistance {
	
	/**
	 * Calcula la distancia en metros entre dos puntos (localizaciones).
	 * @param pLocation1 Primera localizacion.
	 * @param pLocation2 Segunda localizacion.
	 * @return Distancia entre ambas posiciones en metros.
	 */
	public static float between(Location pLocation1, LatLng pLocation2) {
		// A null on either side returns -1, which no real distance can be, so callers can test for
		// a negative result.
		if( pLocation1 != null && pLocation2 != null ) {
			return between(pLocation1.getLatitude(), pLocation1.getLongitude(), pLocation2.latitude, pLocation2.longitude);
		}
		
		return -1;
	}
	
	/**
	 * Calcula la distancia en metros entre dos puntos (localizaciones).
	 * @param pLocation1 Primera localizacion.
	 * @param pLocation2 Segunda localizacion.
	 * @return Distancia entre ambas posiciones en metros.
	 */
	public static float between(LatLng pLocation1, Location pLocation2) {
		// Same null rule as the other overloads.
		if( pLocation1 != null && pLocation2 != null ) {
			return between(pLocation1.latitude, pLocation1.longitude, pLocation2.getLatitude(), pLocation2.getLongitude());
		}
		
		return -1;
	}
	
	/**
	 * Calcula la distancia en metros entre dos puntos (localizaciones).
	 * @param pLocation1 Primera localizacion.
	 * @param pLocation2 Segunda localizacion.
	 * @return Distancia entre ambas posiciones en metros.
	 */
	public static float between(LatLng pLocation1, LatLng pLocation2) {
		// Same null rule as the other overloads.
		if( pLocation1 != null && pLocation2 != null ) {
			return between(pLocation1.latitude, pLocation1.longitude, pLocation2.latitude, pLocation2.longitude);
		}
		
		return -1;
	}
	
	/**
	 * Calcula la distancia en metros entre dos puntos (localizaciones).
	 * @param pLatitude1 Primera latitud.
	 * @param pLongitude1 Primera longitud.
	 * @param pLatitude2 Segunda latitud.
	 * @param pLongitude2 Segunda longitud.
	 * @return Distancia entre ambas posiciones en metros.
	 */
	public static float between(double pLatitude1, double pLongitude1, double pLatitude2, double pLongitude2) {
		// distanceBetween writes the distance in metres to the first element. Bearings are written
		// only to longer arrays, so one element is enough.
		float[] distance = new float[1];
		Location.distanceBetween(pLatitude1, pLongitude1, pLatitude2, pLongitude2, distance);
		return distance[0];
	}
	
}
