/*
 * Shows the login step of setup, where a client enters a user, domain and password and accepts the
 * terms of use. Pressing login runs LoginValidator on the fields and then sends a LoginRequest
 * through the spice manager, with LoginRequestListener handling the reply. While the request runs,
 * the host SetupActivity's loader holds this fragment's tag. An argument can make the screen show
 * a notice that the EAP-SIM setup failed, and the subscribe button passes control to the
 * activity's subscription form.
 */
package es.evtevan.wifisfera.fragments.setup.login;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import es.evtevan.wifisfera.BaseSpiceFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.SetupActivity;
import es.evtevan.wifisfera.api.requests.LoginRequest;
import es.evtevan.wifisfera.utils.AlertDialogUtils;
import es.evtevan.wifisfera.views.StatefulEditText;
import es.evtevan.wifisfera.views.TermsOfUseCheckbox;

public class SetupLoginFragment extends BaseSpiceFragment {

	/**
	 * The tag registered with the activity's loader, so that adding and removing in setLoading
	 * refer to the same entry.
	 */
	private static final String LOADING_INDICATOR_TAG = "setup-login-fragment";

	/**
	 * A boolean argument key; when true, the EAP-SIM error label is shown. It is read once in
	 * onCreate and defaults to false when there are no arguments.
	 */
	public static final String ARG_EAP_SIM_ERROR = "arg-eap-sim-error";

	/**
	 * Protected so that LoginRequestListener and LoginValidator, which are in the same package,
	 * can reach the activity and the form fields directly.
	 */
	protected SetupActivity mActivity;
	protected StatefulEditText mUserTxt, mDomainTxt, mPasswordTxt;
	protected TermsOfUseCheckbox mConditionsChk;
	private TextView mEapSimWrongLabel;

	private Button mLoginBtn, mSubscribeBtn;

	private boolean mShowEapSimError = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SetupActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get arguments
		Bundle args = getArguments();

		if (args != null)
			mShowEapSimError = args.getBoolean(ARG_EAP_SIM_ERROR, false);
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout
		View v = inflater.inflate(R.layout.fragment_setup_login, container,
				false);

		// Get the fields
		mEapSimWrongLabel = v
				.findViewById(R.id.wizard_eapsim_wrong_label);
		mUserTxt = v.findViewById(R.id.login_user);
		mDomainTxt = v.findViewById(R.id.login_account);
		mPasswordTxt = v.findViewById(R.id.login_password);
		mConditionsChk = v
				.findViewById(R.id.login_conditions_checkbox);

		// Get the buttons
		mLoginBtn = v.findViewById(R.id.login_btn);
		mSubscribeBtn = v.findViewById(R.id.subscribe_btn);

		mConditionsChk.label
				.setText(Html.fromHtml(getActivity().getString(
						R.string.account_conditions,
						"https://hotspot-service.example/servicio")));

		mEapSimWrongLabel.setVisibility(mShowEapSimError ? View.VISIBLE
				: View.GONE);

		// Set their click listeners
		ClickHandler clickHandler = new ClickHandler();
		mConditionsChk.label.setOnClickListener(clickHandler);
		mLoginBtn.setOnClickListener(clickHandler);
		mSubscribeBtn.setOnClickListener(clickHandler);

		// Set the next-field editor action behavior
		NextOnEditorActionListener nextListener = new NextOnEditorActionListener();
		mUserTxt.setOnEditorActionListener(nextListener);
		mDomainTxt.setOnEditorActionListener(nextListener);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On API level 29 (Q) and above, a message dialog is shown over the form as soon as the
		// view is created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			AlertDialogUtils.messageDialog(R.string.available_in_next_versions,
					getContext(), getString(R.string.account_wizard_title))
					.show();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	/**
	 * Adds or removes this fragment's tag on the activity loader. The listener's onFinish calls
	 * this with false on both success and failure.
	 */
	protected void setLoading(boolean enable) {
		if (enable)
			mActivity.addLoaderObject(LOADING_INDICATOR_TAG);
		else
			mActivity.removeLoaderObject(LOADING_INDICATOR_TAG);
	}

	// ##############################
	// UTILS
	// ##############################

	protected void doLogin() {
		// Get the fields
		String user = mUserTxt.getText().toString();
		String domain = mDomainTxt.getText().toString();
		String pass = mPasswordTxt.getText().toString();

		// Build the full user
		String fullUser = user + domain;

		// Validate data
		if (!new LoginValidator(this).validate())
			return;

		// Enable the loader
		setLoading(true);

		// Send the login request
		LoginRequest request = new LoginRequest(fullUser, pass);
		// The user sent to the server is the user text joined directly to the domain text, so for
		// example "abc" and "xyz" give "abcxyz". The setLoading(true) call above is matched by the
		// listener's onFinish.
		getSpiceManager().execute(request, new LoginRequestListener(this,
				request));
	}

	/**
	 * Maps the user field to the domain field and the domain field to the password field; any
	 * other view gives null.
	 */
	private View nextFocusFrom(View v) {
		if (v == mUserTxt)
			return mDomainTxt;
		else if (v == mDomainTxt)
			return mPasswordTxt;

		return null;
	}

	// ##############################
	// EVENT HANDLERS
	// ##############################

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {

			case R.id.form_conditions_checkbox_label:
				showTermsOfUse(v);
				break;

			case R.id.login_btn:
				doLogin();
				break;

			case R.id.subscribe_btn:
				showSubscriptionForm();
				break;

			}
		}
	}

	private class NextOnEditorActionListener implements
			TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// If the action performed is "next"
			if (actionId == EditorInfo.IME_ACTION_NEXT) {

				// Get the next view to focus
				View nextView = nextFocusFrom(v);

				// Only the user and domain fields have a next target. Returning false for any
				// other view leaves the editor action unconsumed.
				if (!(nextView == mDomainTxt || nextView == mPasswordTxt))
					return false;

				// Focus on it
				nextView.requestFocus();
				return true;

			}
			return false;
		}
	}

	private void showTermsOfUse(View v) {
		AlertDialogUtils.termsOfUseDialog(v.getContext()).show();
	}

	private void showSubscriptionForm() {
		mActivity.goToSubscriptionForm();
	}

}
