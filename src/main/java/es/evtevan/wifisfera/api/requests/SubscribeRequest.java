/*
 * Turns a subscription into a RoboSpice request. The identifier, mail address and control code
 * kept at construction are sent to RestInterface.subscribe, and its ApiResponse is returned.
 */
package es.evtevan.wifisfera.api.requests;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import es.evtevan.wifisfera.api.RestInterface;
import es.evtevan.wifisfera.api.modelo.ApiResponse;

public class SubscribeRequest extends RetrofitSpiceRequest<ApiResponse, RestInterface> {

    // Attributes

    private String mNif;
    private String mMail;
    private String mControlCode;

    // Constructor

    public SubscribeRequest(String nif, String mail, String controlCode) {
        super(ApiResponse.class, RestInterface.class);

        mNif = nif;
        mMail = mail;
        mControlCode = controlCode;
    }

    // Public

    @Override
    public ApiResponse loadDataFromNetwork() throws Exception {
        // The mail is used exactly as stored; AccountFormApiHelper lower-cases it before building
        // this request.
        return getService().subscribe(mNif, mMail, mControlCode);
    }
}
