/*
 * Checks for, and connects to, the network named DEFAULT_SSID through WifiManager and
 * ConnectivityManager. SSID comparisons accept both the bare and the double-quoted form, because
 * scan results and configurations may report either. connectToWifisfera needs a saved
 * configuration and a current scan hit before it disconnects and switches networks. Methods that
 * fetch system services themselves read the Context stored by init, which must run first. The
 * reachability and configuration checks use a WifiManager passed in by the caller.
 */
package es.evtevan.wifisfera.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.utils.Log;

import java.util.List;

public abstract class WifiHelper {

    public static final String DEFAULT_SSID = ".wifisfera_evtevan";
    // constante estática para indicar si se puede (true) o no (false) activar Wifi
    public static final boolean PARAM_ACTIVAR_WIFI = false;

    /**
     * CONNECTING means only that a switch was requested, not that the connection succeeded.
     */
    public enum ConnectionResult {
        CONNECTING, NOT_AVAILABLE
    }

    protected static Context mContext;

    public static void init() {
        mContext = WifisferaApplication.sContext;
    }

    /**
     * Wraps the name in double quotes, e.g. abc becomes "abc", the form WifiConfiguration uses for
     * plain SSIDs.
     */
    public static String getQuotedSSID(String SSID) {
        return "\"" + SSID + "\"";
    }

    // Function for check if network appears in the scan results
    public static boolean isNetworkReachable(WifiManager wifiManager, String networkSSID) {
        boolean reachable = false;
        try {
            Log.d(WifiHelper.class, "isNetworkReachable: Checking for " + networkSSID);
            List<ScanResult> scans = wifiManager.getScanResults();
            // The loop continues after a match so every entry gets logged. A null scan list throws
            // into the catch, leaving false.
            for (ScanResult s : scans) {
                Log.d(WifiHelper.class, "NetworkReachable: " + s.SSID);
                if (s.SSID.equals(networkSSID)
                        || s.SSID.equals(getQuotedSSID(networkSSID))) {
                    reachable = true;
                    Log.d(WifiHelper.class, "Returning OK! NetworkReachable: " + s.SSID);
                }
            }
        } catch (Exception e) {
            Log.e(WifiHelper.class, e);
        }
        return reachable;
    }

    // Get the configured network with the given SSID
    public static WifiConfiguration getNetworkInfo(WifiManager wifiManager, String networkSSID) {

        // This null check sits outside the try, so a null list returns null without logging.
        List<WifiConfiguration> confs = wifiManager.getConfiguredNetworks();
        if (confs == null) return null;

        try {
            // The first configuration matching either form wins, even if several exist.
            for (WifiConfiguration wc : confs) {
                if (wc.SSID.equals(getQuotedSSID(networkSSID))
                        || wc.SSID.equals(networkSSID)) {
                    return wc;
                }
            }
        } catch (Exception e) {
            Log.e(WifiHelper.class, e);
        }
        return null;
    }

    // Function for check if network is configured
    public static boolean isNetworkConfigured(WifiManager wifiManager, String networkSSID) {
        boolean configured = false;
        try {
            Log.d(WifiHelper.class, "isNetworkReachable: Checking for " + networkSSID);
            // There is no null check here: a null list throws into the catch and yields false.
            for (WifiConfiguration wc : wifiManager.getConfiguredNetworks()) {
                Log.d(WifiHelper.class, "Configured WiFi: " + wc.SSID);
                if (wc.SSID.equals(networkSSID)
                        || wc.SSID.equals(getQuotedSSID(networkSSID))) {
                    configured = true;
                    Log.d(WifiHelper.class, "Returning YES! Configured WiFi: " + wc.SSID);
                }
            }
        } catch (Exception e) {
            Log.e(WifiHelper.class, e);
        }
        return configured;
    }

    // Function for check if network is available
    public static boolean isWifisferaAvailable(WifiManager wifiManager) {
        // Comprobamos si esta disponible.
        return isNetworkReachable(wifiManager, DEFAULT_SSID);
    }

    // Function for connect to Wifisfera
    public static ConnectionResult connectToWifisfera() {

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // The state is only logged, so disabled Wi-Fi does not stop the attempt below.
        if (!wifiManager.isWifiEnabled()) {
            Log.d(WifiHelper.class, "WiFi disabled.");
        } else {
            Log.d(WifiHelper.class, "WiFi enabled.");
        }

        // A saved configuration and a current scan hit are both required; if either is missing the
        // result is NOT_AVAILABLE.
        WifiConfiguration config = getNetworkInfo(wifiManager, DEFAULT_SSID);

        // Let's connect to a wifi network
        if (config != null && isNetworkReachable(wifiManager, DEFAULT_SSID)) {
            //- Conexion!!!
            Log.d(WifiHelper.class, "Connecting to " + DEFAULT_SSID);
            //- Si estamos conectados a otra red diferente, desconectarla y conectarse a ésta
            wifiManager.disconnect();
            // Passing true asks the system to connect to this network, and reconnect restarts
            // association after the disconnect above.
            wifiManager.enableNetwork(config.networkId, true);
            wifiManager.reconnect();

            // Returned at once, before association or authentication completes.
            return ConnectionResult.CONNECTING;

        } else {
            Log.d(WifiHelper.class, "No connection to Wifisfera available.");
            return ConnectionResult.NOT_AVAILABLE;
        }
    }

    // Function for check if it's connected to Internet
    public static boolean isConnectionActive() {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Any active network counts, not just Wi-Fi. Null means there is no default network at
        // all.
        if (activeNetwork == null) return false;

        if (!activeNetwork.isConnected()) return false;

        if (!activeNetwork.isAvailable()) return false;

        return true;
    }

    // Function for check if network is connected
    public static boolean isConnectedToWifisfera() {

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This may be null. It is dereferenced only inside the try below, so null becomes a logged
        // warning and false.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String SSID = info.getSSID();
        boolean isConnect = false;

        try {

            // DEFAULT_SSID.equals(SSID) is tested first, so a null SSID fails that test. The
            // quoted comparison then dereferences it, and the catch leaves false.
            if ((DEFAULT_SSID.equals(SSID)
                    || SSID.equals(getQuotedSSID(DEFAULT_SSID)))
                    && (networkInfo.isConnected()))
                isConnect = true;

            Log.d(WifiHelper.class, "isConnectedToWifisfera? " +
                    "SSID = " + SSID + "(" + isConnect + ")");
        } catch (Exception e) {
            Log.w(WifiHelper.class, e);
        }

        return isConnect;
    }
}
