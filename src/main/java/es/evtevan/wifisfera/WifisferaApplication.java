/*
 * Sets up process-wide state when the app starts. During attachBaseContext it installs multidex
 * and creates the notification channel. Then onCreate stores a static application context,
 * initialises the Wi-Fi and EAP helpers, sets the default Calligraphy font and tries to start
 * WifiService. Because attachBaseContext runs first, the channel already exists when onCreate
 * starts the service.
 */
package es.evtevan.wifisfera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import es.evtevan.wifisfera.helpers.EapHelper;
import es.evtevan.wifisfera.helpers.WifiHelper;
import es.evtevan.wifisfera.receivers.WifiService;
import es.evtevan.wifisfera.utils.Log;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class WifisferaApplication extends MultiDexApplication {

    public static final String NOTIFICATION_CHANNEL = "Wifisfera-App";

	public static final Locale LOCALE_ES = new Locale("es", "ES");

	/**
	 * Assigned in onCreate from getApplicationContext and null before then, so any code reading it
	 * must run after the application has started.
	 */
	public static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        initNotificationChannel();
    }

    @Override
	public void onCreate() {
		super.onCreate();

		sContext = getApplicationContext();

		WifiHelper.init();
		EapHelper.init();

		CalligraphyConfig.initDefault("fonts/evtevan-thin.ttf");

        // Start the service when the Application start. Android 8+ refuses it while the app is in
        // the background (a process started by a job or a receiver); the app still starts then.
		try {
			startService(new Intent(getApplicationContext(), WifiService.class));
		} catch (IllegalStateException e) {
			Log.w(this, "WifiService not started in the background.", e);
		}
	}

    private void initNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26); on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                NotificationChannel channel = manager.getNotificationChannel(NOTIFICATION_CHANNEL);
                // An existing channel is kept as it is, so a restart does not reapply its name or
                // description.
                if (channel == null) {
                    channel = new NotificationChannel(NOTIFICATION_CHANNEL, "wifisfera", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("Notificaciones Wifisfera");
                    manager.createNotificationChannel(channel);
                }
            }
        }
    }
}
