/*
 * Keeps the sign-in setup in a private preferences file named "login": the saved user and
 * password, a flag for EAP-SIM being configured, and a flag for a completed setup. Setters write
 * synchronously with commit, and resetConfiguration wipes every key at once.
 */
package es.evtevan.wifisfera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import es.evtevan.wifisfera.WifisferaApplication;

public abstract class Login {
	
	private static final String PREF_FILE_LOGIN = "login";
	
	private static final String PREF_USER = "user";
	private static final String PREF_PASSWORD = "password";
	private static final String PREF_EAP_SIM_CONFIGURED = "eap-sim-configured";
	private static final String PREF_SETUP_COMPLETED = "setup-completed";
	
	private static SharedPreferences getSharedPreferences() {
		return WifisferaApplication.sContext.getSharedPreferences(PREF_FILE_LOGIN, Context.MODE_PRIVATE);
	}
	
	/**
	 * A null or empty value for either key counts as missing, so both must be non-empty for this
	 * to return true.
	 */
	public static boolean areCredentialsSaved() {
		final SharedPreferences preferences = getSharedPreferences();
		String user = preferences.getString(PREF_USER, null);
		String password = preferences.getString(PREF_PASSWORD, null);
		
		return !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password);
	}
	
	public static boolean saveCredentials(String pUser, String pPassword) {
		// Returns the result of commit, which is false when the write could not be persisted; the
		// other setters discard that result.
		return getSharedPreferences().edit().putString(PREF_USER, pUser).putString(PREF_PASSWORD, pPassword).commit();
	}
	
	public static boolean isEapSimConfigured() {
		return getSharedPreferences().getBoolean(PREF_EAP_SIM_CONFIGURED, false);
	}
	
	public static void setEapSimWasConfigured(boolean pWasConfigured) {
		getSharedPreferences().edit().putBoolean(PREF_EAP_SIM_CONFIGURED, pWasConfigured).commit();
	}
	
	public static boolean isSetupCompleted() {
		return getSharedPreferences().getBoolean(PREF_SETUP_COMPLETED, false);
	}
	
	public static void setSetupCompleted(boolean pCompleted) {
		getSharedPreferences().edit().putBoolean(PREF_SETUP_COMPLETED, pCompleted).commit();
	}
	
	public static void resetConfiguration() {
		getSharedPreferences().edit().clear().commit();
	}
	
	/**
	 * True when either way of connecting has been set up; the setup-completed flag plays no part
	 * here.
	 */
	public static boolean isConfiguredInAnyWay() {
		return areCredentialsSaved() || isEapSimConfigured();
	}
	
}
