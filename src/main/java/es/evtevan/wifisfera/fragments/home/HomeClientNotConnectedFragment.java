/*
 * Home screen for a client who is not connected, with one button that asks the host MainActivity
 * to show the map. The host reference lives only from onAttach to onDetach, so the button action
 * depends on the fragment being attached.
 */
package es.evtevan.wifisfera.fragments.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.MainActivity;

public class HomeClientNotConnectedFragment extends BaseFragment {

	// ATTRIBUTES //
	private MainActivity mActivity;

	private Button mBtnMap;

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
		View view = inflater.inflate(R.layout.fragment_home_client_not_connected, container,
				false);

		mBtnMap = view.findViewById(R.id.connection_go_to_map_btn);

		// Handle clicks
		ClickListener clickListener = new ClickListener();
		mBtnMap.setOnClickListener(clickListener);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	// UI INTERFACE //
	private void goToMap() {
		mActivity.goToMap();
	}

	// LISTENER //
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; any id not listed here is ignored.
			switch (v.getId()) {
			case R.id.connection_go_to_map_btn:
				goToMap();
				break;
			}
		}

	}
}
