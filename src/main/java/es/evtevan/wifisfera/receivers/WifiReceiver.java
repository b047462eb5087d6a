package es.evtevan.wifisfera.receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receiver que delega en el servicio "WifiService" la comprobacion de si estamos o no conectados a una de las redes
 * WiFi de Wifisfera.
 */
public class WifiReceiver extends WakefulBroadcastReceiver {
	
	/**
	 * Runs on the main thread, so the check is handed to a service.
	 */
	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		// Delegamos la comprobacion de conectividad en un servicio
		Intent aux = new Intent(pContext, WifiService.class);
		aux.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Holds a wake lock until WifiService calls completeWakefulIntent, so the device stays
		// awake while the check runs.
		WifiReceiver.startWakefulService(pContext, aux);
	}
	
}
