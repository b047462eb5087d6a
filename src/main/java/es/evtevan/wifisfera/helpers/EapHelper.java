/*
 * Sets up the device's Wi-Fi for the network named by WifiHelper.DEFAULT_SSID, either as
 * PEAP/MSCHAPv2 with a username, a password and a CA certificate from an asset, or as EAP-SIM. On
 * API 29 and later it drops earlier suggestions for that SSID and registers a network suggestion.
 * Below that it removes configured networks with the quoted SSID, then adds, enables and saves a
 * WifiConfiguration. Each save path turns Wi-Fi on first. Every method reads the Context stored by
 * init, so init must run after the application context is set and before any other call.
 */
package es.evtevan.wifisfera.helpers;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiEnterpriseConfig.Eap;
import android.net.wifi.WifiEnterpriseConfig.Phase2;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import androidx.annotation.RequiresApi;

import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.utils.FileReader;
import es.evtevan.wifisfera.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

public abstract class EapHelper {

    /**
     * Sent as the outer EAP identity in place of the real username on both PEAP paths.
     */
    protected static final String ENTERPRISE_ANON_IDENT = "evtevan";
    /**
     * Null until init runs; every WifiManager lookup below goes through it.
     */
    protected static Context mContext;

    public static void init() {
        mContext = WifisferaApplication.sContext;
    }

    /**
     * Save failures are logged inside the chosen method and never reported back to the caller.
     */
    public static void saveEapConfig(String username, String password) {
        activateWifi();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveEAPAPI29(username, password);
        } else {
            saveEAP(username, password);
        }
    }

    /**
     * Returns false when the EAP-SIM save throws or the system rejects its suggestion.
     */
    public static boolean saveEapSIMConfig() {
        activateWifi();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveEAPSIMAPI29Config();
            } else {
                saveEAPSIMConfig();
            }
            // On the pre-29 path this is reached even when addNetwork or saveConfiguration report
            // failure, because those results are only logged.
            return true;
        } catch (Exception e) {
            Log.e(EapHelper.class, "Error trying to use EAP-SIM", e);
            return false;
        }
    }

    protected static void activateWifi() {

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        //  Activar WiFi
        wifiManager.setWifiEnabled(true);
    }

    public static void removeExistingSSID() {
        try {

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            //  remove existing networks with our SSID
            List<WifiConfiguration> confList = wifiManager.getConfiguredNetworks();
            // A null list makes this loop throw, and the catch below only logs it.
            for (WifiConfiguration wifiConfig : confList) {
                // WifiConfiguration holds plain SSIDs wrapped in double quotes, so the constant is
                // quoted to match. Every matching entry is removed, not just the first.
                if (wifiConfig.SSID.equals("\"" + WifiHelper.DEFAULT_SSID + "\"")) {
                    wifiManager.removeNetwork(wifiConfig.networkId);
                }
            }

        } catch (Exception e) {
            Log.e(EapHelper.class, e);
        }
    }

    /**
     * A suggestion with the same SSID and security (WPA2 enterprise, whatever the EAP method) is
     * built only so it can be passed to removeNetworkSuggestions, which removes those equal to it.
     */
    public static void removeExistingSSIDAPI29() {
        try {

            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            // An enterprise config needs an EAP method to build. SIM is set only for that reason,
            // so this also matches PEAP suggestions.
            enterpriseConfig.setEapMethod(Eap.SIM);
            WifiNetworkSuggestion suggestion =
                    new WifiNetworkSuggestion.Builder()
                            .setSsid(WifiHelper.DEFAULT_SSID)
                            .setWpa2EnterpriseConfig(enterpriseConfig)
                            .build();
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // The returned status is ignored and exceptions are only logged, so a failed removal
            // never stops the following add.
            wifiManager.removeNetworkSuggestions(Collections.singletonList(suggestion));

        } catch (Exception e) {
            Log.e(EapHelper.class, e);
        }
    }

    /**
     * Pre-29 EAP-SIM profile: no identity or password is set because the SIM supplies the
     * credentials.
     */
    protected static void saveEAPSIMConfig() {

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + WifiHelper.DEFAULT_SSID + "\"";

        // Clearing first leaves only the two enterprise key-management types in the bitset.
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.SIM);
        wifiConfig.enterpriseConfig = enterpriseConfig;

        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        activateWifi();

        // remove existing networks with our SSID
        removeExistingSSID();

        // addNetwork returns -1 on failure. That id still goes to enableNetwork, and neither
        // result stops saveConfiguration or raises an exception.
        int res = wifiManager.addNetwork(wifiConfig);
        wifiManager.enableNetwork(res, true);
        Log.d(WifiHelper.class, "add Network returned " + res);

        // Only logged, so saveEapSIMConfig still returns true when this is false.
        boolean resu = wifiManager.saveConfiguration();
        Log.d(WifiHelper.class, "Save configuration returned " + resu);
    }

    protected static void saveEAP(String username, String password) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            String caCert = FileReader.loadAssetFile(mContext, "ca_evtevan.cer");
            // The asset is read as text and turned back into bytes with the platform default
            // charset before the certificate factory parses it.
            InputStream ins = new ByteArrayInputStream(caCert.getBytes());
            X509Certificate ca = (X509Certificate) cf.generateCertificate(ins);

            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = "\"" + WifiHelper.DEFAULT_SSID + "\"";

            wifiConfig.allowedKeyManagement.clear();
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            enterpriseConfig.setEapMethod(Eap.PEAP);
            enterpriseConfig.setPassword(password);
            enterpriseConfig.setIdentity(username);
            enterpriseConfig.setPhase2Method(Phase2.MSCHAPV2);
            enterpriseConfig.setAnonymousIdentity(ENTERPRISE_ANON_IDENT);
            // setAltSubjectMatch exists only from API 23, hence the guard. On older releases the
            // server is checked against the CA alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The RADIUS server certificate must carry this subject alternative name in
                // addition to chaining to the CA set below.
                enterpriseConfig.setAltSubjectMatch("radius.provider.example");
            }
            enterpriseConfig.setCaCertificate(ca);
            wifiConfig.enterpriseConfig = enterpriseConfig;

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            activateWifi();

            // remove existing networks with our SSID
            removeExistingSSID();

            int res = wifiManager.addNetwork(wifiConfig);
            wifiManager.enableNetwork(res, true);
            Log.d(WifiHelper.class, "add Network returned " + res);

            boolean resu = wifiManager.saveConfiguration();
            Log.d(WifiHelper.class, "Save configuration returned " + resu);

        } catch (Error e) {
            Log.e(WifiHelper.class, e);
        } catch (Exception e) {
            Log.e(WifiHelper.class, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    protected static void saveEAPSIMAPI29Config() {

            // There is no try here, unlike saveEAPAPI29, so any exception, including the rejection
            // below, reaches saveEapSIMConfig, which turns it into false.
            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            enterpriseConfig.setEapMethod(Eap.SIM);

            // App interaction is marked as required for SIM, while the PEAP suggestion sets it
            // false.
            WifiNetworkSuggestion suggestion =
                    new WifiNetworkSuggestion.Builder()
                            .setSsid(WifiHelper.DEFAULT_SSID)
                            .setIsAppInteractionRequired(true) // app-provided user interaction for auth reqd
                            .setWpa2EnterpriseConfig(enterpriseConfig)
                            .build();

            // remove existing networks with our SSID
            activateWifi();
            // Earlier suggestions for the SSID are removed first, so a repeat save replaces them.
            removeExistingSSIDAPI29();

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            // The status is one of the WifiManager suggestion status codes; a rejection fails the
            // save.
            int status = wifiManager.addNetworkSuggestions(Collections.singletonList(suggestion));

            Log.d(WifiHelper.class, "add Network returned " + status);
            if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                throw new IllegalStateException("EAP-SIM suggestion rejected: " + status);
            }
    }

    /**
     * Unlike the SIM variant, every failure here, including a non-success status, is only logged
     * and never thrown.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    protected static void saveEAPAPI29(String username, String password) {
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            String caCert = FileReader.loadAssetFile(mContext, "ca_evtevan.cer");
            InputStream ins = new ByteArrayInputStream(caCert.getBytes());
            X509Certificate ca = (X509Certificate) cf.generateCertificate(ins);

            //First, create an EAP credentials object:
            WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
            enterpriseConfig.setEapMethod(Eap.PEAP);
            enterpriseConfig.setPassword(password);
            enterpriseConfig.setIdentity(username);
            enterpriseConfig.setPhase2Method(Phase2.MSCHAPV2);
            enterpriseConfig.setAnonymousIdentity(ENTERPRISE_ANON_IDENT);
            // No API-level guard is needed because this method runs only on API 29 and later.
            enterpriseConfig.setAltSubjectMatch("radius.provider.example");
            enterpriseConfig.setCaCertificate(ca);

            WifiNetworkSuggestion suggestion =
                    new WifiNetworkSuggestion.Builder()
                            .setSsid(WifiHelper.DEFAULT_SSID)
                            .setIsAppInteractionRequired(false)
                            .setWpa2EnterpriseConfig(enterpriseConfig)
                            .build();

            // remove existing suggestions with our SSID
            activateWifi();
            removeExistingSSIDAPI29();

            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            // The status is logged but not checked, so a rejected suggestion goes unnoticed by
            // callers.
            int status = wifiManager.addNetworkSuggestions(Collections.singletonList(suggestion));

            Log.d(WifiHelper.class, "add Network returned " + status);

        } catch (Exception e) {
            Log.e(WifiHelper.class, e);
        }
    }
}
