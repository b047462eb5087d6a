/*
 * Receives the result of a LoginRequest sent by SetupLoginFragment and turns it into either UI
 * feedback or a finished setup. Both callbacks stop the fragment's loader first. If the login
 * fails, an alert crouton is shown. If it is accepted, the submitted user and password are saved
 * in the EAP network config and in the local credentials, and then the activity is told that setup
 * is done.
 */
package es.evtevan.wifisfera.fragments.setup.login;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.modelo.LoginResponse;
import es.evtevan.wifisfera.api.requests.LoginRequest;
import es.evtevan.wifisfera.helpers.EapHelper;
import es.evtevan.wifisfera.utils.Log;
import es.evtevan.wifisfera.utils.Login;

public class LoginRequestListener implements RequestListener<LoginResponse> {

	private SetupLoginFragment mFragment;
	/**
	 * Kept so the success path saves exactly the user and password that were sent, instead of
	 * reading the form again.
	 */
	private LoginRequest mRequest;

	public LoginRequestListener(SetupLoginFragment fragment,
			LoginRequest request) {
		mFragment = fragment;
		mRequest = request;
	}

	public void onFinish() {
		// Disable the loader
		mFragment.setLoading(false);
	}

	// ########################################
	// REQUEST LISTENER
	// ########################################
	@Override
	public void onRequestFailure(SpiceException spiceException) {
		// Finish
		onFinish();

		Log.w(this, "Failure on login request!", spiceException);

		// Notify failure
		Crouton.showText(mFragment.getActivity(), R.string.wizard_request_error,
				Style.ALERT);
	}

	@Override
	public void onRequestSuccess(LoginResponse response) {
		// Finish
		onFinish();

		// Returning ok means getting a valid and correct login
		boolean result = response.isOk();

		Log.d(this, "Login request completed with result: ok=" + result);

		// A response that arrives but is not ok means wrong credentials, which is separate from
		// the request failure handled above.
		if (!result) {
			// Notify failure
			Crouton.showText(mFragment.getActivity(),
					R.string.wizard_wrong_login, Style.ALERT);
		} else {
			// The user got logged in. Save into the EAP config
			EapHelper.saveEapConfig(mRequest.user, mRequest.password);

			// Save locally
			Login.saveCredentials(mRequest.user, mRequest.password);

			// Finish the setup
			mFragment.mActivity.done();
		}
	}
}
