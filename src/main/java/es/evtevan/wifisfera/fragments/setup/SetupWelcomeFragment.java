/*
 * Shows the first setup screen. Its single continue button moves the host SetupActivity on to the
 * have-SIM question. The activity is kept from attach until detach so the click handler can use
 * it.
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

public class SetupWelcomeFragment extends BaseFragment {

	private SetupActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		View v = inflater.inflate(R.layout.fragment_setup_welcome, container,
				false);

		// Set the handlers
		Button btn_cont = v.findViewById(R.id.btn_cont);

		// One shared handler chooses what to do from the clicked view's id, so another button
		// could reuse it by adding a case.
		ClickHandler clickHandler = new ClickHandler();

		btn_cont.setOnClickListener(clickHandler);

		return v;
	}

	// ##############################
	// EVENT HANDLERS
	// ##############################

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {

			// Any other id matches no case, and the click does nothing.
			case R.id.btn_cont:
				mActivity.goToHaveSim();
				break;

			}
		}
	}
}
