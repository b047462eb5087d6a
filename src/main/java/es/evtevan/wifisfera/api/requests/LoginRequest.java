package es.evtevan.wifisfera.api.requests;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import es.evtevan.wifisfera.Constants;
import es.evtevan.wifisfera.api.RestInterface;
import es.evtevan.wifisfera.api.modelo.LoginResponse;

/**
 * Login request; the credentials are public fields, so they can be read or changed before the
 * request is executed.
 */
public class LoginRequest extends RetrofitSpiceRequest<LoginResponse, RestInterface> {

    // Attributes

    public String user;
    public String password;

    // Constructor

    public LoginRequest(String user, String password) {
        super(LoginResponse.class, RestInterface.class);

        this.user = user;
        this.password = password;
    }

    // Public

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        // The third argument is a fixed command sent on every login, not taken from the caller.
        return getService().login(user, password, Constants.Api.Login.Params.Values.COMMAND);
    }
}
