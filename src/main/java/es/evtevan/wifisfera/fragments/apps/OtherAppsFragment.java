/*
 * Loads a fixed remote page into a WebView once the view exists, and sends the links the page
 * navigates to into the external browser instead of following them in place. It extends the plain
 * Fragment, so it inflates in onCreateView and wires up the WebView in onViewCreated.
 */
package es.evtevan.wifisfera.fragments.apps;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.WifisferaWebViewClient;
import es.evtevan.wifisfera.utils.Intents;

public class OtherAppsFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.other_apps_webview);
        mWebView.setWebViewClient(new MyWebViewClient(getActivity()));
        mWebView.loadUrl("https://hotspot.example/otras-apps?m=true&os=android");
    }

    private class MyWebViewClient extends WifisferaWebViewClient {
        public MyWebViewClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intents.openInBrowser(view.getContext(), url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
        }
    }

}
