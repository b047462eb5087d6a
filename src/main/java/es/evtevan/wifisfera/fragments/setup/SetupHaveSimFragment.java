package es.evtevan.wifisfera.fragments.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.SetupActivity;
import es.evtevan.wifisfera.helpers.EapHelper;
import es.evtevan.wifisfera.utils.Login;

/**
 * Setup step asking whether the user has a SIM: yes tries the EAP-SIM config, no moves on to the
 * client question.
 */
public class SetupHaveSimFragment extends BaseFragment {

	private SetupActivity mActivity;
	/**
	 * Two sibling views; showLoading keeps exactly one of them visible.
	 */
	private ViewGroup mLoadingView, mContentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SetupActivity) activity;
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.fragment_setup_have_sim, container, false);

		// Get the main views
		mLoadingView = layout.findViewById(R.id.loading);
		mContentView = layout.findViewById(R.id.content);

		// Get the buttons
		Button yesBtn = layout.findViewById(R.id.yes_btn);
		Button noBtn = layout.findViewById(R.id.no_btn);

		// Set their click listeners
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startEapSimStuff();
			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.goToAreYouClient();
			}
		});

		// Hide the loader
		showLoading(false);

		return layout;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	private void showLoading(boolean enable) {
		// Change between the two main views (content and loading views)
		mLoadingView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mContentView.setVisibility(enable ? View.GONE : View.VISIBLE);
	}

	/**
	 * The config is saved on the calling thread, so the loader is shown and hidden inside the same
	 * call.
	 */
	private void startEapSimStuff() {
		// Show the loader
		showLoading(true);

		// Try to save the EAP-SIM config. Get the result
		boolean result = EapHelper.saveEapSIMConfig();

		// Process the result
		onEapSimStuffDone(result);
	}

	/**
	 * Success marks EAP-SIM as configured and ends the setup; failure opens login with the EAP-SIM
	 * error shown.
	 */
	private void onEapSimStuffDone(boolean ok) {
		if (ok) {
			// Mark that we've configured the EAP-SIM network
			Login.setEapSimWasConfigured(true);

			// Finish the setup
			mActivity.done();
		} else {
			// Go to the login, showing the EAP-SIM error
			mActivity.goToLogin(true);
		}

		// Hide the loader
		showLoading(false);
	}

}
