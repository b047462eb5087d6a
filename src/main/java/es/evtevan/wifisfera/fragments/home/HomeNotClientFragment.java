/*
 * Home screen for a user who is not a client, offering two actions: calling the constant phone
 * number through the device's phone app, or opening the subscription form through the host
 * MainActivity. Both buttons share one listener, which picks the action from the clicked view's
 * id. The host reference is held only between onAttach and onDetach.
 */
package es.evtevan.wifisfera.fragments.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.Constants;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.MainActivity;
import es.evtevan.wifisfera.utils.Intents;

/**
 * Home fragment that is shown when the user is not a client.
 */
public class HomeNotClientFragment extends BaseFragment {

	// ATTRIBUTES //
	private MainActivity mActivity;

	private Button mBtnCall;
	private Button mBtnSubscribe;

	// OVERRIDES //

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException.
		this.mActivity = (MainActivity) activity;
	}

	@Override
	protected View onCustomCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_not_client, container,
				false);

		mBtnCall = view.findViewById(R.id.connection_call_btn);
		mBtnSubscribe = view
				.findViewById(R.id.connection_subscribe_btn);

		// Handle clicks.
		ClickListener clickListener = new ClickListener();
		mBtnCall.setOnClickListener(clickListener);
		mBtnSubscribe.setOnClickListener(clickListener);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After this point goToSubscriptionForm has no activity to call.
		mActivity = null;
	}

	// UI INTERFACE //
	private void callEvtevan() {
		// Uses getActivity() as the context, not the stored MainActivity field.
		Intents.openPhoneApp(getActivity(), Constants.App.EVTEVAN_PHONE);
	}

	private void goToSubscriptionForm() {
		mActivity.goToSubscriptionForm();
	}

	// LISTENER //
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids other than the two buttons fall through and do nothing.
			switch (v.getId()) {
			case R.id.connection_call_btn:
				callEvtevan();
				break;
			case R.id.connection_subscribe_btn:
				goToSubscriptionForm();
				break;
			}
		}

	}
}
