package es.evtevan.wifisfera.api;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Base client of the app's web views; the help and other-apps screens extend it.
 */
public class WifisferaWebViewClient extends WebViewClient {

    public WifisferaWebViewClient(Activity activity) {
        super();
    }
}
