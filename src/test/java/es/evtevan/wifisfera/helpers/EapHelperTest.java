package es.evtevan.wifisfera.helpers;

import static es.evtevan.wifisfera.TestApp.app;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EapHelperTest {

    @Test
    public void bothSavePathsReplaceEarlierSuggestionsOfTheNetwork() {
        WifiManager wifiManager = mock(WifiManager.class);
        shadowOf(app()).setSystemService(Context.WIFI_SERVICE, wifiManager);

        EapHelper.saveEapConfig("ana@wifisfera", "Secreto.2024");
        EapHelper.saveEapSIMConfig();

        InOrder order = inOrder(wifiManager);
        for (int method : new int[]{WifiEnterpriseConfig.Eap.PEAP, WifiEnterpriseConfig.Eap.SIM}) {
            order.verify(wifiManager).removeNetworkSuggestions(argThat(list -> list.get(0).getSsid().equals(WifiHelper.DEFAULT_SSID)));
            order.verify(wifiManager).addNetworkSuggestions(argThat(list -> list.get(0).getEnterpriseConfig().getEapMethod() == method));
        }
    }
}
