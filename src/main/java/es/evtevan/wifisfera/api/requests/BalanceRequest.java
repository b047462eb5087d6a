/*
 * Wraps the balance call of RestInterface as a RoboSpice request, so a SpiceManager can run it in
 * the background and deliver the parsed Balance.
 */
package es.evtevan.wifisfera.api.requests;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import es.evtevan.wifisfera.api.RestInterface;
import es.evtevan.wifisfera.api.modelo.Balance;

public class BalanceRequest extends RetrofitSpiceRequest<Balance, RestInterface> {

    // Constructor

    public BalanceRequest() {
        super(Balance.class, RestInterface.class);
    }

    // Public

    @Override
    public Balance loadDataFromNetwork() throws Exception {
        return getService().getBalance();
    }
}
