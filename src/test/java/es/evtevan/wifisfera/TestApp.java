package es.evtevan.wifisfera;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import es.evtevan.wifisfera.api.WifisferaSpiceService;
import portal.PortalStub;

/**
 * Runs the app under Robolectric as Android would: from the launcher intent, following the
 * activities it starts, with the spice service bound and the portal stand-in behind it.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity and returns the activity left on screen. */
    public static Activity launch() throws Exception {
        // Crouton's queue is one for the whole process: alerts left by earlier tests would wait
        // there for a clock that doesn't run.
        Crouton.cancelAllCroutons();
        // The launcher intent's component picks the first activity, as on a device.
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) throws Exception {
        // Bound before the activity is built, so a spice manager started during setup() gets the
        // real binder.
        bindSpiceService();
        // Needs an explicit component. An intent without one fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible.
        return follow(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** The activity that the given one opened, if it opened one, else the given one. */
    public static Activity follow(Activity activity) throws Exception {
        // Posted work runs first, so activities started from handlers are seen too.
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only activities of this app are followed. Dialer, browser or store intents, and implicit
        // ones, leave the given activity as the result.
        return next == null || next.getComponent() == null
                || !next.getComponent().getPackageName().equals(app().getPackageName())
                ? activity : start(next);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails when the view or any of its ancestors is hidden, as a user could not tap it.
        assertTrue("not shown: " + activity.getResources().getResourceName(id), view.isShown());
        view.performClick();
        idle();
    }

    public static void idle() {
        // Runs the tasks due on the main looper. Nothing posted there runs until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (requests) goes on meanwhile. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Measured on the wall clock, because requests run on real threads against the portal.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives background threads time to post their results.
            Thread.sleep(20);
            idle();
        }
    }

    /** Texts of the visible text views, buttons included. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden group hides its children, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. Order is depth-first in child order, which the tab assertion
        // relies on.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Puts the phone on the given Wi-Fi network, as the system reports it. */
    public static void connectWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
        // Reports connected Wi-Fi to connectivity checks as well as the SSID to name checks.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Also set as active, for code that asks for the active network instead of the Wi-Fi one.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** A system that reports the Wi-Fi SSID as it is, without the quotes that Robolectric's adds. */
    public static void reportSsidUnquoted(String ssid) {
        // The mocks replace the whole service, so every call other than these two gives Mockito's
        // defaults.
        WifiInfo info = mock(WifiInfo.class);
        when(info.getSSID()).thenReturn(ssid);
        WifiManager wifiManager = mock(WifiManager.class);
        when(wifiManager.getConnectionInfo()).thenReturn(info);
        shadowOf(app()).setSystemService(Context.WIFI_SERVICE, wifiManager);
    }

    /** The data files of the last portal stand-in started. */
    public static Path portalData;

    /** Starts the portal stand-in on a copy of its data and points the app at it. */
    public static PortalStub startPortal() throws IOException {
        // A fresh temporary copy, so a test's writes reach neither stubs/portal nor the next test.
        Path data = Files.createTempDirectory("portal");
        portalData = data;
        for (String file : new String[]{"clients.tsv", "spots.tsv", "api-credentials.txt"}) {
            // Relative to the working directory.
            Files.copy(Paths.get("stubs/portal", file), data.resolve(file));
        }
        PortalStub portal = new PortalStub(data);
        // Port 0 leaves the choice to the stub. The port it returns is the one put into the URL.
        System.setProperty(WifisferaSpiceService.PROPERTY_PORTAL_URL, "http://127.0.0.1:" + portal.start(0));
        return portal;
    }

    /** Points the app at a local port where nothing listens. */
    public static void portalDown() throws IOException {
        // The socket only reserves a free port and is closed at once, so nothing listens there
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(WifisferaSpiceService.PROPERTY_PORTAL_URL, "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Robolectric hands bindService a null binder unless given the service's own. */
    public static void bindSpiceService() {
        // The real service, created so that its onBind gives the binder a SpiceManager expects.
        WifisferaSpiceService service = Robolectric.buildService(WifisferaSpiceService.class).create().get();
        // Robolectric hands this binder to every bindService call for the service's component.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), WifisferaSpiceService.class), service.onBind(new Intent()));
    }
}
