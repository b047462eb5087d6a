/*
 * Shows one help page in a WebView. When a connection is active it loads the URL passed to
 * newInstance; otherwise it loads a bundled asset page whose path comes from the parent
 * HelpFragment's current tab. On recreation it restores the WebView's saved state instead of
 * loading again. Its client hides the progress bar and reveals the WebView once a page finishes,
 * and hands in-page navigations to the external browser.
 */
package es.evtevan.wifisfera.fragments.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.WifisferaWebViewClient;
import es.evtevan.wifisfera.helpers.WifiHelper;
import es.evtevan.wifisfera.utils.Intents;

/**
 * Show help content for one tab in a WebView.
 * The url argument determines the help content type we're looking at.
 *
 */
public class HelpContentFragment extends BaseFragment {

    public static final String ARG_URL = "arg-url";
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String mUrl;

    /**
     * The URL travels in the arguments bundle, which the system keeps when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static HelpContentFragment newInstance(final String url) {
        HelpContentFragment f = new HelpContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing URL throws here, so the fragment never reaches view creation without something
        // to load.
        mUrl = getArguments().getString(ARG_URL);
        if(mUrl == null) {
            throw new RuntimeException("No URL to load!");
        }
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help_content, container, false);

        mWebView = root.findViewById(R.id.webview_help);
        mProgressBar = root.findViewById(R.id.webview_progress);
        mWebView.setWebViewClient(new MyWebViewClient(getActivity()));
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // With saved state the WebView restores its own history rather than going through
        // populateWebView again.
        if(savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            populateWebView();
        }

        // take focus on touch
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Focus is requested on press or release only when not already held; returning
                // false still lets the WebView handle the touch itself.
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guards the case where state is saved while no view has been created and mWebView is
        // still null.
        if(mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    private void populateWebView() {
        if(!WifiHelper.isConnectionActive()) {
            fallbackWebContent();
            return;
        }

        mWebView.loadUrl(mUrl);
    }

    private void fallbackWebContent() {
        // The parent must be a HelpFragment, and the path it returns is appended straight to the
        // asset root, so it has to begin with a slash. It reflects whichever tab the parent has
        // selected when this runs.
        final String fallbackUrl = "file:///android_asset" + ((HelpFragment) getParentFragment()).offlineUrlForCurrentTab();
        mWebView.loadUrl(fallbackUrl);
    }

    private class MyWebViewClient extends WifisferaWebViewClient {
        public MyWebViewClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(100);
            mWebView.requestFocus(View.FOCUS_DOWN);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setProgress(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps link targets out of this WebView, so only the help or asset
            // page loaded by this fragment is shown inside it.
            Intents.openInBrowser(view.getContext(), url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
        }
    }

}
