/*
 * Asks the user whether they are already a client and moves the setup flow on through the host
 * SetupActivity: yes leads to the login step and no finishes the setup. The activity reference is
 * set on attach and cleared on detach, so the button handlers depend on the fragment still being
 * attached when they are clicked.
 */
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

public class SetupAreYouClientFragment extends BaseFragment {

	private SetupActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any other activity hosts this fragment.
		mActivity = (SetupActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public View onCustomCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setup_are_you_client,
				container, false);

		// Get the buttons
		Button yesBtn = v.findViewById(R.id.yes_btn);
		Button noBtn = v.findViewById(R.id.no_btn);

		// Set their click listeners
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.goToLogin();
			}
		});
		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.done();
			}
		});

		return v;
	}

}
