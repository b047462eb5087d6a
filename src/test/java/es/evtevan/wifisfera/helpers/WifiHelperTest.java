package es.evtevan.wifisfera.helpers;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.connectWifi;
import static es.evtevan.wifisfera.TestApp.reportSsidUnquoted;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {

    @Test
    public void connectedToTheNetworkWithItsSsidQuotedOrNot() {
        connectWifi(".wifisfera_evtevan");
        assertTrue(WifiHelper.isConnectedToWifisfera());

        reportSsidUnquoted(".wifisfera_evtevan");
        assertTrue(WifiHelper.isConnectedToWifisfera());
    }

    @Test
    public void notConnectedOnAnotherNetworkOrWithWifiDown() {
        connectWifi("cafe");
        assertFalse(WifiHelper.isConnectedToWifisfera());

        connectWifi(".wifisfera_evtevan");
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(WifiHelper.isConnectedToWifisfera());
    }
}
