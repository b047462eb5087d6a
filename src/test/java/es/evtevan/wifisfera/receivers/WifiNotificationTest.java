package es.evtevan.wifisfera.receivers;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.connectWifi;
import static es.evtevan.wifisfera.TestApp.idle;
import static es.evtevan.wifisfera.TestApp.reportSsidUnquoted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WifiNotificationTest {

    private static final int NOTIFICATION = 10002;

    @Test
    public void connectivityBroadcastPostsTheOngoingNotificationThatOpensTheApp() {
        connectWifi(".wifisfera_evtevan");
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WifiService.class, started).create().get().onHandleIntent(started);

        Notification notification = notification();
        assertEquals("Conectado a Wifisfera", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(WifisferaApplication.NOTIFICATION_CHANNEL, notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationShowsOnBothNetworksQuotedOrNot() {
        connectWifi(".wifisfera_portal");
        handle();
        assertNotNull(notification());

        reportSsidUnquoted(".wifisfera_portal");
        cancel();
        handle();
        assertNotNull(notification());
    }

    @Test
    public void notificationGoesAwayOffTheNetwork() {
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo[] states = {
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED),
                null};

        showOnTheNetwork();
        connectWifi("cafe");
        handle();
        assertNull(notification());
        for (NetworkInfo state : states) {
            showOnTheNetwork();
            shadowOf(connectivity).setActiveNetworkInfo(state);
            handle();
            assertNull(notification());
        }
    }

    private static void showOnTheNetwork() {
        connectWifi(".wifisfera_evtevan");
        handle();
        assertNotNull(notification());
    }

    private static void handle() {
        Robolectric.buildService(WifiService.class).create().get().onHandleIntent(null);
    }

    private static void cancel() {
        app().getSystemService(NotificationManager.class).cancel(NOTIFICATION);
    }

    private static Notification notification() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(NOTIFICATION);
    }
}
