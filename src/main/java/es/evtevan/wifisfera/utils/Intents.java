/*
 * Each method builds an implicit intent and starts it from the given context. No check is made
 * that an app can handle it, so startActivity throws ActivityNotFoundException when none can.
 */
package es.evtevan.wifisfera.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Abre otras aplicaciones: telefono, navegador, Play Store y Google Maps.
 */
public abstract class Intents {
	
	public static void openPhoneApp(Context pContext, String pPhone) {
		// ACTION_DIAL only fills in the dialer, so no call permission is needed; the number is
		// appended to the tel: URI without escaping.
		pContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pPhone)));
	}
	
	public static void openInBrowser(Context pContext, String pUrl) {
		pContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
	}
	
	public static void openPlayServicesInPlayStore(Context pContext) {
		pContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
	}
	
	public static void openDirectionsInGoogleMaps(Context pContext, LatLng pDestination) {
		// The destination is written as "lat,lng" using double's string form, e.g. 40.4,-3.7.
		pContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?daddr=" + pDestination.latitude + "," + pDestination.longitude)));
	}
	
}
