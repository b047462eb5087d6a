/*
 * Robolectric tests for the web pages of the help tab (index 3, with three sub-tabs) and the
 * other-apps tab (index 4). They check which URL each page loads online, which bundled asset it
 * loads when there is no active network, and that links passed to the page's WebViewClient open in
 * an external browser.
 */
package es.evtevan.wifisfera.fragments.help;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.idle;
import static es.evtevan.wifisfera.TestApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.utils.Login;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setupDone() {
        // Marks setup as done so launch opens MainActivity with its tabs instead of the wizard.
        Login.setSetupCompleted(true);
    }

    @Test
    public void helpSubTabsLoadTheirOnlinePagesAndLinksOpenTheBrowser() throws Exception {
        Activity main = openTab(3);
        WebView conditions = main.findViewById(R.id.webview_help);
        assertEquals("https://hotspot.example/servicio?m=true", shadowOf(conditions).getLastLoadedUrl());

        WebViewClient client = shadowOf(conditions).getWebViewClient();
        // Finishing the page load is what shows the WebView and hides its progress bar.
        client.onPageFinished(conditions, "https://hotspot.example/servicio?m=true");
        assertEquals(View.VISIBLE, conditions.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.webview_progress).getVisibility());
        assertOpensTheBrowser(main, conditions);

        // Visits sub-tabs 1, 2 and then 0, so each click changes the page, and returning to 0
        // checks that it loads its own page again.
        assertEquals("https://hotspot.example/preguntas-frecuentes?m=true", helpPage(main, 1));
        assertEquals("https://hotspot.example/contacto?m=true", helpPage(main, 2));
        assertEquals("https://hotspot.example/servicio?m=true", helpPage(main, 0));
    }

    @Test
    public void helpWithoutConnectionLoadsTheBundledPages() throws Exception {
        // A null active network makes the help pages load their bundled assets instead.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity main = openTab(3);

        String[] pages = {"service_offline.html", "faqs_offline.html", "contact_offline.html"};
        // Walks from the last sub-tab down, so the first click leaves the default sub-tab 0 and
        // every click switches page.
        for (int tab = 2; tab >= 0; tab--) {
            assertEquals("file:///android_asset/" + pages[tab], helpPage(main, tab));
            try (InputStream page = app().getAssets().open(pages[tab])) {
                // read returns -1 for an empty file, so a positive first byte proves the asset
                // exists and has content.
                assertTrue(page.read() > 0);
            }
        }
    }

    @Test
    public void otherAppsLoadsItsPageAndLinksOpenTheBrowser() throws Exception {
        Activity main = openTab(4);
        WebView page = main.findViewById(R.id.other_apps_webview);

        assertEquals("https://hotspot.example/otras-apps?m=true&os=android", shadowOf(page).getLastLoadedUrl());
        assertOpensTheBrowser(main, page);
    }

    private static Activity openTab(int index) throws Exception {
        Activity main = launch();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(index).performClick();
        idle();
        return main;
    }

    private static String helpPage(Activity main, int subTab) {
        ((ViewGroup) main.findViewById(R.id.help_tabs)).getChildAt(subTab).performClick();
        idle();
        return shadowOf((WebView) main.findViewById(R.id.webview_help)).getLastLoadedUrl();
    }

    private static void assertOpensTheBrowser(Activity main, WebView page) {
        // A true return means the WebView does not load the link itself. The activity starts an
        // ACTION_VIEW intent for it instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/contacto"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://portal.example/contacto", browser.getDataString());
    }
}
