package es.evtevan.wifisfera;

import com.octo.android.robospice.SpiceManager;

import es.evtevan.wifisfera.api.WifisferaSpiceService;

/**
 * Fragment whose requests run on the app's spice service while the fragment is started.
 */
public abstract class BaseSpiceFragment extends BaseFragment {

	private final SpiceManager mSpiceManager = new SpiceManager(WifisferaSpiceService.class);

	@Override
	public void onStart() {
		// Started before super.onStart, so anything running there can already issue requests.
		mSpiceManager.start(getActivity());
		super.onStart();
	}

	@Override
	public void onStop() {
		// Only a started manager is asked to stop.
		if (mSpiceManager.isStarted()) {
			mSpiceManager.shouldStop();
		}
		super.onStop();
	}

	public SpiceManager getSpiceManager() {
		return mSpiceManager;
	}

}
