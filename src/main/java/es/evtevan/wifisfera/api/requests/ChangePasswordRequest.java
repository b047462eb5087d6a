/*
 * Turns a password change into a RoboSpice request. The constructor keeps the identifier, new
 * password and control code, and loadDataFromNetwork later passes them to
 * RestInterface.changePassword in that order, returning its ApiResponse.
 */
package es.evtevan.wifisfera.api.requests;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import es.evtevan.wifisfera.api.RestInterface;
import es.evtevan.wifisfera.api.modelo.ApiResponse;

public class ChangePasswordRequest extends RetrofitSpiceRequest<ApiResponse, RestInterface> {

    // Attributes

    private String mNif;
    private String mPassword;
    private String mControlCode;

    // Constructor

    public ChangePasswordRequest(String nif, String password, String controlCode) {
        super(ApiResponse.class, RestInterface.class);

        mNif = nif;
        mPassword = password;
        mControlCode = controlCode;
    }

    // Public

    @Override
    public ApiResponse loadDataFromNetwork() throws Exception {
        // Values are sent exactly as stored. No checks are made here, because AccountFormProcessor
        // validates the form before AccountFormApiHelper builds this request.
        return getService().changePassword(mNif, mPassword, mControlCode);
    }
}
