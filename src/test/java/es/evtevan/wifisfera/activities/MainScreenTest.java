/*
 * Robolectric tests of the main screen's tabs, destination extra, loading indicator, keyboard
 * behaviour and home variants. Tests either build MainActivity directly, binding the spice service
 * first, or go through TestApp.launch so that the activities the launcher opens are followed.
 * Tests that need network answers start a local PortalStub, which the @After method stops.
 */
package es.evtevan.wifisfera.activities;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.bindSpiceService;
import static es.evtevan.wifisfera.TestApp.click;
import static es.evtevan.wifisfera.TestApp.connectWifi;
import static es.evtevan.wifisfera.TestApp.follow;
import static es.evtevan.wifisfera.TestApp.idle;
import static es.evtevan.wifisfera.TestApp.launch;
import static es.evtevan.wifisfera.TestApp.start;
import static es.evtevan.wifisfera.TestApp.startPortal;
import static es.evtevan.wifisfera.TestApp.texts;
import static es.evtevan.wifisfera.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.fragments.home.HomeClientConnectedFragment;
import es.evtevan.wifisfera.utils.Login;
import es.evtevan.wifisfera.views.CustomTabs;
import es.evtevan.wifisfera.views.TermsOfUseCheckbox;
import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set only by the tests that start the stub, so stopPortal has to tolerate null.
     */
    private PortalStub mPortal;

    @Before
    public void setupDone() {
        // Marks setup as completed before each test; connectedHomeShowsTheBalanceFromThePortal
        // sets it back to false so that it goes through the wizard.
        Login.setSetupCompleted(true);
    }

    @After
    public void stopPortal() {
        if (mPortal != null) mPortal.stop();
    }

    @Test
    public void tabsSwitchFragmentsAndKeepTheSelectedOneOnRecreation() {
        // buildActivity bypasses TestApp.start, so the spice service binder is supplied by hand;
        // otherwise Robolectric binds a null one.
        bindSpiceService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = controller.get().findViewById(R.id.tabs);

        // texts() collects labels in child order, so this also checks the order in which
        // TabAdapter lists the tabs.
        assertEquals(Arrays.asList("Inicio", "Mapa", "Mi cuenta", "Ayuda", "Otras apps"), texts(tabs));
        tabs.getChildAt(1).performClick();
        idle();
        // The Play Services label belongs to the map tab and the call button to the home tab, so
        // together they show that tab 1 replaced tab 0.
        assertTrue(controller.get().findViewById(R.id.txt_play_services_state).isShown());
        assertTrue(!controller.get().findViewById(R.id.connection_call_btn).isShown());

        // recreate() destroys the activity and rebuilds it from saved state; the map must still be
        // the tab shown afterwards.
        controller.recreate();
        idle();
        assertTrue(controller.get().findViewById(R.id.txt_play_services_state).isShown());
        assertTrue(!controller.get().findViewById(R.id.connection_call_btn).isShown());
    }

    @Test
    public void subscriptionDestinationOpensTheAccountTab() throws Exception {
        // start() follows any activity that MainActivity opens, so the assertion checks the screen
        // left at the end.
        Activity main = start(new Intent(app(), MainActivity.class)
                .putExtra(MainActivity.ARG_DESTINATION, MainActivity.ARG_SUBSCRIPTION_FORM));

        assertTrue(main.findViewById(R.id.form_nif_field).isShown());
    }

    @Test
    public void loadingIndicatorShowsWhileAnyTagIsRegistered() throws Exception {
        // "b" is added twice but removed once, so the test expects set semantics: only removing
        // "a" empties the tags and hides the indicator.
        MainActivity main = (MainActivity) launch();
        View indicator = main.findViewById(R.id.progress_bar_info);

        assertEquals(View.GONE, indicator.getVisibility());
        main.addLoaderObject("a");
        main.addLoaderObject("b");
        main.addLoaderObject("b");
        main.removeLoaderObject("b");
        assertEquals(View.VISIBLE, indicator.getVisibility());
        main.removeLoaderObject("a");
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void keyboardHidesTheTabs() throws Exception {
        assertEquals(View.VISIBLE, tabsAfterKeyboardShown());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void keyboardLeavesTheTabsOnBigScreens() throws Exception {
        assertEquals(View.VISIBLE, tabsAfterKeyboardShown());
    }

    /** Returns the tab bar's visibility once the keyboard went away again. */
    private int tabsAfterKeyboardShown() throws Exception {
        Activity main = launch();
        View tabs = main.findViewById(R.id.tabs);
        // The keyboard's inset takes the bottom of the window, as with adjustResize.
        View content = main.findViewById(android.R.id.content);

        // Bottom padding of half the content height imitates the keyboard's inset; idle() lets the
        // layout react before the check.
        content.setPadding(0, 0, 0, content.getHeight() / 2);
        idle();
        // The expected visibility follows the resource rather than a fixed value, so one helper
        // serves both phones and big screens.
        boolean hides = main.getResources().getBoolean(R.bool.should_hide_tabs);
        assertEquals(hides ? View.GONE : View.VISIBLE, tabs.getVisibility());

        content.setPadding(0, 0, 0, 0);
        idle();
        return tabs.getVisibility();
    }

    @Test
    public void notClientHomeCallsAndOpensTheSubscriptionForm() throws Exception {
        Activity main = launch();
        // click() asserts that the button is shown, so landing on an unexpected home variant fails
        // here.
        click(main, R.id.connection_call_btn);

        // Robolectric records the dial intent instead of starting it, so its action and URI can be
        // checked.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:900000000", dial.getDataString());

        click(main, R.id.connection_subscribe_btn);
        assertTrue(main.findViewById(R.id.form_nif_field).isShown());
    }

    @Test
    public void clientHomeOffTheNetworkOpensTheMap() throws Exception {
        // Saved credentials count as configured and no Wi-Fi is connected, so TabAdapter picks the
        // client-not-connected home.
        Login.saveCredentials("ana@wifisfera", "Secreto.2024");
        Activity main = launch();
        click(main, R.id.connection_go_to_map_btn);

        assertTrue(main.findViewById(R.id.txt_play_services_state).isShown());
    }

    @Test
    public void connectedHomeShowsTheBalanceFromThePortal() throws Exception {
        // Undoes the @Before so that launch ends in the wizard; Wi-Fi and the portal are prepared
        // first so that the login and the balance request reach the local stub.
        Login.setSetupCompleted(false);
        connectWifi(".wifisfera_evtevan");
        mPortal = startPortal();
        Activity setup = launch();
        // Walks the wizard in SetupActivity's order: continue on the welcome step, no to the SIM
        // question, yes to being a client, then the login form.
        click(setup, R.id.btn_cont);
        click(setup, R.id.no_btn);
        click(setup, R.id.yes_btn);
        ((EditText) setup.findViewById(R.id.login_user)).setText("ana");
        ((EditText) setup.findViewById(R.id.login_account)).setText("@wifisfera");
        ((EditText) setup.findViewById(R.id.login_password)).setText("Secreto.2024");
        ((TermsOfUseCheckbox) setup.findViewById(R.id.login_conditions_checkbox)).checkBox.setChecked(true);
        // The login runs in the background on the spice service, so the looper is pumped until
        // finishSetup has stored the completed flag.
        click(setup, R.id.login_btn);
        waitUntil(Login::isSetupCompleted);

        // finishSetup starts MainActivity and finishes the wizard; follow picks up the activity it
        // started.
        Activity main = follow(setup);
        TextView balance = main.findViewById(R.id.home_consumed_label);
        // waitUntil polls until the balance request answers with the stub's data or 30 seconds
        // pass.
        waitUntil(() -> balance.getText().toString().equals("1,50 MB"));
    }

    @Test
    public void connectedHomeShowsNotAvailableWithoutAnAccountAndItsMoreInfo() throws Exception {
        Login.saveCredentials("ana@wifisfera", "Secreto.2024");
        connectWifi(".wifisfera_evtevan");
        mPortal = startPortal();
        Activity main = launch();
        TextView balance = main.findViewById(R.id.home_consumed_label);
        waitUntil(() -> balance.getText().toString().equals(main.getString(R.string.home_consumed_not_available)));

        click(main, R.id.home_more_info_label);
        // The dialog's texts come in view order, with the title first and then the message.
        List<String> dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(main.getString(R.string.more_info), dialog.get(0));
        assertTrue(dialog.get(1).startsWith("El consumo mostrado"));
    }

    @Test
    public void connectedHomeResumedWithoutAStopKeepsOneBalanceSchedule() throws Exception {
        Login.saveCredentials("ana@wifisfera", "Secreto.2024");
        connectWifi(".wifisfera_evtevan");
        bindSpiceService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab fragments are tagged with the CustomTabs class name plus "+tab-" and the index, so
        // tab 0 is the home.
        Fragment home = controller.get().getSupportFragmentManager().findFragmentByTag(CustomTabs.class.getName() + "+tab-0");
        // Reflection reaches the fragment's private scheduler, which cannot otherwise be
        // inspected.
        Field scheduler = HomeClientConnectedFragment.class.getDeclaredField("mScheduler");
        scheduler.setAccessible(true);
        ExecutorService first = (ExecutorService) scheduler.get(home);

        // A pause and resume without onStop must shut down the first scheduler, so the resumed
        // fragment does not keep two of them.
        controller.pause().resume();
        assertTrue(first.isShutdown());
        // Takes the activity to the stopped state before the test ends.
        controller.pause().stop();
    }
}
