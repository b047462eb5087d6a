package es.evtevan.wifisfera.api;

import android.util.Base64;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import es.evtevan.wifisfera.Constants;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Runs the RestInterface requests against the portal, sending the API credentials on each one.
 */
public class WifisferaSpiceService extends RetrofitGsonSpiceService {

    /**
     * System property that points the app at another portal (e.g. http://127.0.0.1:8099).
     */
    public static final String PROPERTY_PORTAL_URL = "wifisfera.portal";

    @Override
    protected String getServerUrl() {
        // The system property, when set, takes precedence over the built-in URL. Tests use it to
        // reach a local portal.
        return System.getProperty(PROPERTY_PORTAL_URL, Constants.Urls.BASE);
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        // Built once per adapter and sent unchanged on every request.
        final String credentials = Constants.Api.Credentials.USER + ":" + Constants.Api.Credentials.PASSWORD;
        // NO_WRAP keeps the Base64 on one line, because a line break would cut the header value.
        final String authorization = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        return super.createRestAdapterBuilder().setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Authenticates the app to the API, apart from the user's own login fields.
                request.addHeader("Authorization", authorization);
            }
        });
    }
}
