package es.evtevan.wifisfera.helpers;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.connectWifi;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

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

        reportSsid(".wifisfera_evtevan");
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

    /** A system that reports the SSID as it is, without quotes. */
    private static void reportSsid(String ssid) {
        WifiInfo info = mock(WifiInfo.class);
        when(info.getSSID()).thenReturn(ssid);
        WifiManager wifiManager = mock(WifiManager.class);
        when(wifiManager.getConnectionInfo()).thenReturn(info);
        shadowOf(app()).setSystemService(Context.WIFI_SERVICE, wifiManager);
    }
}
