/*
 * Robolectric tests that walk the first-run setup wizard by clicking its buttons, then check where
 * it ends: which home screen opens, which Wi-Fi network suggestion WifiManager holds, and which
 * flags Login reports. The clicks rely on this step order: welcome, then the SIM question, then
 * the client question, and answering yes to the client question opens the login form. loginForm
 * encodes that path for the login tests. Tests that need the portal start a PortalStub, and the
 * After hook stops it so no stub outlives its test.
 */
package es.evtevan.wifisfera.activities;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.click;
import static es.evtevan.wifisfera.TestApp.follow;
import static es.evtevan.wifisfera.TestApp.idle;
import static es.evtevan.wifisfera.TestApp.launch;
import static es.evtevan.wifisfera.TestApp.portalDown;
import static es.evtevan.wifisfera.TestApp.startPortal;
import static es.evtevan.wifisfera.TestApp.texts;
import static es.evtevan.wifisfera.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.receivers.WifiService;
import es.evtevan.wifisfera.utils.Login;
import es.evtevan.wifisfera.views.StatefulEditText;
import es.evtevan.wifisfera.views.TermsOfUseCheckbox;
import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    /**
     * Only tests that start the portal stub set this. Other tests leave it null, which is why the
     * After hook checks it before stopping.
     */
    private PortalStub mPortal;

    @After
    public void stopPortal() {
        if (mPortal != null) mPortal.stop();
    }

    @Test
    public void firstStartOpensTheWelcomeStep() throws Exception {
        // Setup is not yet completed, so launching the app is expected to land on SetupActivity
        // rather than the main screen.
        Activity activity = launch();

        assertTrue(activity instanceof SetupActivity);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.wizard_welcome)));
        // Besides showing the welcome text, a first start must also start WifiService and create
        // the app's notification channel.
        assertEquals(WifiService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(WifisferaApplication.NOTIFICATION_CHANNEL));
    }

    /**
     * The shadow makes every startService throw IllegalStateException, and the wizard must still
     * open instead of the exception ending the launch.
     */
    @Test
    @Config(shadows = ShadowBackgroundStart.class)
    public void startInTheBackgroundStillOpensTheWelcomeStep() throws Exception {
        assertTrue(launch() instanceof SetupActivity);
    }

    @Test
    public void noSimAndNoClientEndsOnTheNotClientHome() throws Exception {
        Activity activity = launch();
        // Continue past the welcome step, answer no to the SIM question, then answer no to the
        // client question.
        click(activity, R.id.btn_cont);
        click(activity, R.id.no_btn);
        click(activity, R.id.no_btn);

        Activity main = follow(activity);
        assertTrue(main instanceof MainActivity);
        // Finishing the wizard marks setup as completed, and the call button is expected only on
        // the home screen for non-clients.
        assertTrue(Login.isSetupCompleted());
        assertTrue(main.findViewById(R.id.connection_call_btn).isShown());
    }

    @Test
    public void simAddsTheEapSimSuggestionAndEndsOnTheClientHome() throws Exception {
        Activity activity = launch();
        click(activity, R.id.btn_cont);
        // Answering yes to the SIM question registers the EAP-SIM suggestion and goes straight to
        // the client home, skipping the login form.
        click(activity, R.id.yes_btn);

        WifiNetworkSuggestion suggestion = onlySuggestion();
        assertEquals(WifiEnterpriseConfig.Eap.SIM, suggestion.getEnterpriseConfig().getEapMethod());
        assertTrue(Login.isEapSimConfigured());
        assertTrue(follow(activity).findViewById(R.id.connection_go_to_map_btn).isShown());
    }

    @Test
    public void simFailureOpensLoginWithTheEapSimError() throws Exception {
        WifiManager wifiManager = mock(WifiManager.class);
        // Every addNetworkSuggestions call throws SecurityException, so registering the EAP-SIM
        // network fails.
        when(wifiManager.addNetworkSuggestions(any())).thenThrow(new SecurityException("no Wi-Fi"));
        // The mock is installed before launch so that the activity receives it as its WifiManager.
        shadowOf(app()).setSystemService(Context.WIFI_SERVICE, wifiManager);

        Activity activity = launch();
        click(activity, R.id.btn_cont);
        click(activity, R.id.yes_btn);

        // When registration fails, EAP-SIM stays unconfigured and the wizard falls back to the
        // login form, showing its EAP-SIM error label.
        assertFalse(Login.isEapSimConfigured());
        assertTrue(activity.findViewById(R.id.login_btn).isShown());
        assertTrue(activity.findViewById(R.id.wizard_eapsim_wrong_label).isShown());
    }

    @Test
    public void goodLoginAddsThePeapSuggestionAndEndsOnTheClientHome() throws Exception {
        mPortal = startPortal();
        Activity activity = loginForm();
        fillLogin(activity, "ana", "@wifisfera", "Secreto.2024", true);
        click(activity, R.id.login_btn);
        // The login request completes asynchronously, so the test waits for the saved credentials
        // before it reads the suggestion.
        waitUntil(Login::areCredentialsSaved);

        WifiEnterpriseConfig config = onlySuggestion().getEnterpriseConfig();
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, config.getEapMethod());
        // The identity is the user field followed by the domain field exactly as typed, with no
        // separator added.
        assertEquals("ana@wifisfera", config.getIdentity());
        assertNotNull(config.getCaCertificate());
        assertTrue(follow(activity).findViewById(R.id.connection_go_to_map_btn).isShown());
    }

    @Test
    public void wrongLoginShowsItsAlertAndStaysOnTheForm() throws Exception {
        mPortal = startPortal();
        Activity activity = loginForm();
        fillLogin(activity, "ana", "@wifisfera", "wrong", true);
        click(activity, R.id.login_btn);

        String alert = activity.getString(R.string.wizard_wrong_login);
        // The alert appears asynchronously, so the test polls the view tree for its text.
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(alert));
        assertFalse(Login.areCredentialsSaved());
        assertTrue(activity.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void portalDownShowsTheRequestError() throws Exception {
        // No stub is started here, so the request is expected to end in the request-error alert,
        // not the wrong-login alert.
        portalDown();
        Activity activity = loginForm();
        fillLogin(activity, "ana", "@wifisfera", "Secreto.2024", true);
        click(activity, R.id.login_btn);

        String alert = activity.getString(R.string.wizard_request_error);
        waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(alert));
        assertFalse(Login.areCredentialsSaved());
    }

    @Test
    public void subscribeOpensTheMainScreenOnTheSubscriptionForm() throws Exception {
        Activity activity = loginForm();
        // Subscribing leaves the wizard for MainActivity, opened directly on the subscription
        // form, whose NIF field must be visible.
        click(activity, R.id.subscribe_btn);

        Activity main = follow(activity);
        assertTrue(main instanceof MainActivity);
        assertTrue(main.findViewById(R.id.form_nif_field).isShown());
    }

    @Test
    public void loginValidatorStopsAtTheFirstMissingFieldInOrder() throws Exception {
        Activity activity = loginForm();

        // Each row fills all four inputs and breaks only one of them, in the order user, domain,
        // password, terms. A domain of a single space counts as missing. In the terms row no text
        // field carries the error, so the expected field is 0.
        assertRejected(activity, "", "@wifisfera", "x", true, R.string.wizard_wrong_user, R.id.login_user);
        assertRejected(activity, "ana", " ", "x", true, R.string.wizard_wrong_domain, R.id.login_account);
        assertRejected(activity, "ana", "@wifisfera", "", true, R.string.wizard_wrong_password, R.id.login_password);
        assertRejected(activity, "ana", "@wifisfera", "x", false, R.string.wizard_wrong_conditions, 0);
    }

    @Test
    public void termsLabelOpensTheTermsDialog() throws Exception {
        Activity activity = loginForm();
        // It is the label, not the checkbox itself, that opens the terms dialog.
        click(activity, R.id.form_conditions_checkbox_label);

        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_title);
        assertEquals(activity.getString(R.string.conditions_text_title), title.getText().toString());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_content);
        assertTrue(content.getText().toString().startsWith("El servicio Wifisfera"));
    }

    @Test
    public void wizardTabReopensTheWizardAndEndsOnOneFreshMainScreen() throws Exception {
        // With setup already done, launch opens MainActivity, and the wizard is reopened from
        // there.
        Login.setSetupCompleted(true);
        Activity main = launch();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        // Main tab 2, then its account sub-tab 2, shows the continue button that starts the
        // wizard.
        idle();
        ((ViewGroup) main.findViewById(R.id.account_tabs)).getChildAt(2).performClick();
        idle();
        click(main, R.id.btn_cont);

        SetupActivity setup = (SetupActivity) follow(main);
        // When the wizard is opened from the main screen, it receives the arg-show-up extra and
        // shows an Up arrow in its action bar.
        assertTrue(setup.getIntent().getBooleanExtra("arg-show-up", false));
        assertTrue((setup.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        click(setup, R.id.btn_cont);
        click(setup, R.id.no_btn);
        click(setup, R.id.no_btn);

        // Completing the reopened wizard finishes the old MainActivity and starts a new one, so
        // only one main screen remains.
        assertTrue(main.isFinishing());
        assertTrue(follow(setup) instanceof MainActivity);
    }

    /**
     * Reaches the login form by continuing, answering no to the SIM question and yes to the client
     * question. The steps change inside the same activity, so that activity is returned.
     */
    private static Activity loginForm() throws Exception {
        Activity activity = launch();
        click(activity, R.id.btn_cont);
        click(activity, R.id.no_btn);
        click(activity, R.id.yes_btn);
        return activity;
    }

    /**
     * Sets all four inputs on every call, so each call overwrites what an earlier call typed. The
     * checkbox is reached through the checkBox field of TermsOfUseCheckbox.
     */
    private static void fillLogin(Activity activity, String user, String domain, String password, boolean terms) {
        ((EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_account)).setText(domain);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        ((TermsOfUseCheckbox) activity.findViewById(R.id.login_conditions_checkbox)).checkBox.setChecked(terms);
    }

    private static void assertRejected(Activity activity, String user, String domain, String password, boolean terms,
                                       int alert, int field) {
        fillLogin(activity, user, domain, password, terms);
        click(activity, R.id.login_btn);

        // At most one text field may show an error: the one named by field, or none at all when
        // field is 0.
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(alert)));
        for (int id : new int[]{R.id.login_user, R.id.login_account, R.id.login_password}) {
            assertEquals(id == field, ((StatefulEditText) activity.findViewById(id)).hasError());
        }
        assertFalse(Login.areCredentialsSaved());
        // Cancels the alert so that the next assertRejected cannot pass on this call's alert text
        // still sitting in the view tree.
        Crouton.cancelAllCroutons();
    }

    private static WifiNetworkSuggestion onlySuggestion() {
        List<WifiNetworkSuggestion> suggestions = app().getSystemService(WifiManager.class).getNetworkSuggestions();
        // Exactly one suggestion is expected, so a leftover suggestion or one added twice fails
        // here.
        assertEquals(1, suggestions.size());
        assertEquals(".wifisfera_evtevan", suggestions.get(0).getSsid());
        return suggestions.get(0);
    }

    /** Android 8 and later refuse startService from an app in the background, e.g. started by a job. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class ShadowBackgroundStart extends ShadowContextImpl {
        /**
         * Overrides startService for every context while this shadow is installed by a test's
         * Config.
         */
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
        }
    }
}
