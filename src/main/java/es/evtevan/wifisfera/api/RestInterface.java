/*
 * Declares the portal's HTTP calls as a Retrofit interface. Each method blocks and returns the
 * parsed JSON body, and is run by the spice service, which supplies the base URL and the
 * authorization header. Paths and parameter names come from the Constants.Api entries.
 */
package es.evtevan.wifisfera.api;

import es.evtevan.wifisfera.Constants.Api;
import es.evtevan.wifisfera.api.modelo.ApiResponse;
import es.evtevan.wifisfera.api.modelo.Balance;
import es.evtevan.wifisfera.api.modelo.LoginResponse;
import es.evtevan.wifisfera.api.modelo.Spot;

import java.util.ArrayList;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The portal's API, as Retrofit calls it.
 */
public interface RestInterface {

    @GET(Api.Balance.URL)
    Balance getBalance();

    /**
     * Sent as a form-encoded POST body, with each argument under the field name given by its
     * Api.Login.Params constant.
     */
    @FormUrlEncoded
    @POST(Api.Login.URL)
    LoginResponse login(@Field(Api.Login.Params.USER) String user,
                        @Field(Api.Login.Params.PASSWORD) String password,
                        @Field(Api.Login.Params.COMMAND) String command);

    /**
     * subscribe and changePassword send the same NIF and control-code fields and differ only in
     * sending a mail or a new password.
     */
    @FormUrlEncoded
    @POST(Api.Account.Subscribe.URL)
    ApiResponse subscribe(@Field(Api.Account.Subscribe.Params.CLIENT_NIF) String nif,
                          @Field(Api.Account.Subscribe.Params.CLIENT_MAIL) String mail,
                          @Field(Api.Account.Subscribe.Params.CONTROL_CODE) String controlCode);

    @FormUrlEncoded
    @POST(Api.Account.ChangePassword.URL)
    ApiResponse changePassword(@Field(Api.Account.ChangePassword.Params.CLIENT_NIF) String nif,
                               @Field(Api.Account.ChangePassword.Params.CLIENT_PASSWORD) String password,
                               @Field(Api.Account.ChangePassword.Params.CONTROL_CODE) String controlCode);

    /**
     * The two corners bound the visible map area and go as strings the caller formats; the answer
     * may mix single spots with clusters (see Spot.isCluster).
     */
    @GET(Api.Spots.Map.URL)
    ArrayList<Spot> getMapSpots(@Query(Api.Spots.Map.Params.CORNER_BOTTOM_LEFT) String cornerBottomLeft,
                                @Query(Api.Spots.Map.Params.CORNER_TOP_RIGHT) String cornerTopRight,
                                @Query(Api.Spots.Map.Params.ZOOM_LEVEL) float zoom);
}
