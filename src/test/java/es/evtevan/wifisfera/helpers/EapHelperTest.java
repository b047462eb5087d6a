package es.evtevan.wifisfera.helpers;

import static es.evtevan.wifisfera.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EapHelperTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachSaveRemovesTheSuggestionOfTheSaveBefore() {
        WifiManager wifiManager = mock(WifiManager.class);
        shadowOf(app()).setSystemService(Context.WIFI_SERVICE, wifiManager);

        EapHelper.saveEapConfig("ana@wifisfera", "Secreto.2024");
        EapHelper.saveEapSIMConfig();

        InOrder order = inOrder(wifiManager);
        ArgumentCaptor<List<WifiNetworkSuggestion>> peap = ArgumentCaptor.forClass(List.class);
        order.verify(wifiManager).removeNetworkSuggestions(argThat(list -> list.get(0).getSsid().equals(WifiHelper.DEFAULT_SSID)));
        order.verify(wifiManager).addNetworkSuggestions(peap.capture());
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, peap.getValue().get(0).getEnterpriseConfig().getEapMethod());
        // The framework removes only the suggestions equal to those given: same SSID and security.
        order.verify(wifiManager).removeNetworkSuggestions(peap.getValue());
        order.verify(wifiManager).addNetworkSuggestions(argThat(list -> list.get(0).getEnterpriseConfig().getEapMethod() == WifiEnterpriseConfig.Eap.SIM));
    }
}
