package es.evtevan.wifisfera.receivers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.app.NotificationCompat;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.activities.MainActivity;
import es.evtevan.wifisfera.utils.Log;

/**
 * Servicio lanzado desde "WifiReceiver" que muestra u oculta una notificacion en funcion de si estamos o no conectados
 * a una de las redes WiFi de Wifisfera.
 */
public class WifiService extends IntentService {
	
	/**
	 * The same id is used to post and to cancel, so hideNotification removes exactly what
	 * showNotification posted. Changing only one side would leave the notification stuck.
	 */
	private static final int NOTIFICATION = 10002;
	
	private NotificationManager mNotificationManager;
	
	/**
	 * Only delegates. IntentService queues each intent for onHandleIntent and stops itself once
	 * the queue is empty.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Runs on the IntentService worker thread, one intent at a time. Every path except a null
	 * WifiInfo ends in show or hide, so the notification follows the latest network state.
	 */
	@Override
	protected void onHandleIntent(Intent pIntent) {
		try {
			Log.d("WifiReceiver", "Recibido cambio en la WiFi");
			
			// Obtenemos si se trata de un cambio de tipo WiFi y si esta conectado o no
			final NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			
			// Se trata de un cambio de estado en la WiFi del dispositivo
			if( networkInfo != null ) {
				if( networkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
					if( networkInfo.isConnected() ) {
						Log.d("WifiReceiver", "La WiFi esta activada");
						
						WifiManager wifiManager = (WifiManager) WifisferaApplication.sContext.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						// With a null WifiInfo the notification is left as it was.
						if( wifiInfo != null ) {
							// A null SSID throws on the comparison below, and the catch then hides
							// the notification.
							String ssid = wifiInfo.getSSID();
							
							// Se aceptan los SSID tanto con comillas como sin ellas
							if( ssid.equals("\".wifisfera_evtevan\"") || ssid.equals("\".wifisfera_portal\"") ||
								ssid.equals(".wifisfera_evtevan") || ssid.equals(".wifisfera_portal") ) {
								
								Log.d("WifiReceiver", "Conectado a las redes de Wifisfera");
								
								showNotification();
								
							} else {
								
								Log.d("WifiReceiver", "No conectado a las redes de Wifisfera");
								
								hideNotification();
							}
						}
						
					} else {
						Log.d("WifiReceiver", "La WiFi esta desactivada");
						
						hideNotification();
					}
					
				} else {
					Log.d("WifiReceiver", "Cambio no concerniente a la WiFi");
					
					hideNotification();
				}
			} else {
				Log.d("WifiReceiver", "La informacion de la conexion es nula");
				
				hideNotification();
			}
			
		} catch(Exception e) {
			// Any failure, including a missing system service, hides the notification.
			Log.d("WifiReceiver", "Error en el receiver");
			e.printStackTrace();
			
			hideNotification();
		}
		
		// Liberamos el wake lock adquirido por el receiver
		if( pIntent != null ) {
			// Runs after the try/catch so the receiver's wake lock is released on every path. The
			// intent may be null in an IntentService.
			WifiReceiver.completeWakefulIntent(pIntent);
		}
	}
	
	/**
	 * Inicializa los servicios del sistema necesarios.
	 */
	private void init() {
		// Fetched once and reused by later show and hide calls on this instance.
		if( mNotificationManager == null ) {
			mNotificationManager = (NotificationManager) WifisferaApplication.sContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}
	
	/**
	 * IntentService needs a no-argument constructor so the system can create it. The name is given
	 * to its worker thread.
	 */
	public WifiService() {
		super("Wifi Service");
	}
	
	/**
	 * Muestra la notificacion informando de que estamos conectados a una de las redes WiFi de Wifisfera.
	 */
	private void showNotification() {
		// init() must come first, because mNotificationManager is null until then. The
		// notification is ongoing and not auto-cancelled, so the user cannot swipe it away and
		// only hideNotification removes it.
		init();
		
		// Activity que sera iniciada al pulsar la notificacion
		PendingIntent contentIntent = PendingIntent.getActivity(WifisferaApplication.sContext, 0, new Intent(WifisferaApplication.sContext, MainActivity.class), 0);
		
		// Construir la notificacion
		Notification notification = new NotificationCompat.Builder(WifisferaApplication.sContext, WifisferaApplication.NOTIFICATION_CHANNEL)
				.setContentTitle("Wifisfera")
				.setContentText("Conectado a Wifisfera")
				.setSmallIcon(R.drawable.ic_notification)
				.setAutoCancel(false)
				.setOngoing(true)
				.setContentIntent(contentIntent)
				.build();
		
		// Enviar notificacion
		mNotificationManager.notify(NOTIFICATION, notification);
	}
	
	/**
	 * Oculta la notificacion indicandonos de que estamos conectados a una de las redes WiFi de Wifisfera. Si esta
	 * desde el principio no existe la notificacion, la llamada se ignora.
	 */
	private void hideNotification() {
		// Cancelling an id that is not posted does nothing. The catch only swallows failures from
		// init or cancel.
		try {
			init();
			
			// Eliminar notificacion
			mNotificationManager.cancel(NOTIFICATION);
			
		} catch(Exception e) {
			Log.e(this, "No existe la notificacion, obviando su ocultacion");
		}
	}
	
}
