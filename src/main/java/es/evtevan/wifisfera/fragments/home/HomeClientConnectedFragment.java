/*
 * Shows a connected client's Wi-Fi balance and refreshes it periodically while the fragment is
 * resumed. onResume starts a one-thread scheduler that calls startBalanceRequest, and onStop shuts
 * that scheduler down. Each request is run through the spice manager, and its
 * BalanceRequestHandler writes either the formatted balance or a "not available" text into the
 * balance label. The volatile mRunningRequest flag is shared between the scheduler's ticks and the
 * listener callbacks, so a tick that finds a request still pending does nothing.
 */
package es.evtevan.wifisfera.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import es.evtevan.wifisfera.BaseSpiceFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.modelo.Balance;
import es.evtevan.wifisfera.api.requests.BalanceRequest;
import es.evtevan.wifisfera.utils.AlertDialogUtils;
import es.evtevan.wifisfera.utils.DataSizeFormatter;
import es.evtevan.wifisfera.utils.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeClientConnectedFragment extends BaseSpiceFragment {

	/**
	 * With these two values the first request fires 300 ms after resume, and later ones at 60 300
	 * ms, 120 300 ms and so on, at a fixed rate.
	 */
	private static final int BALANCE_REFRESH_INITIAL_DELAY = 300; // ms.
	private static final int BALANCE_REFRESH_FREQUENCY = 60 * 1000; // ms.

	private TextView mLabelBalance;
	private TextView mLabelMoreInfo;
	private ScheduledExecutorService mScheduler;
	/**
	 * Holds the last balance reported by a successful request.
	 */
	private Double mWiFiBalance;

	private BalanceRequest mRequest;
	/**
	 * The flag is set on the scheduler thread and cleared in the listener callbacks; volatile
	 * makes the scheduler thread see the cleared value.
	 */
	private volatile boolean mRunningRequest;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected View onCustomCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.fragment_home_client_connected, container, false);

		mLabelBalance = fragmentView
				.findViewById(R.id.home_consumed_label);
		mLabelMoreInfo = fragmentView
				.findViewById(R.id.home_more_info_label);
		mLabelMoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreInfo(v);
			}
		});

		return fragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Init balance refresh scheduling. A resume after a pause without a stop replaces the
		// scheduler that is still running.
		if (mScheduler != null) {
			// Discards the old scheduler so only the new one keeps firing requests.
			mScheduler.shutdownNow();
		}
		mScheduler = Executors.newScheduledThreadPool(1);
		mScheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				startBalanceRequest();
			}
		}, BALANCE_REFRESH_INITIAL_DELAY, BALANCE_REFRESH_FREQUENCY,
				TimeUnit.MILLISECONDS);
	}

	private void showMoreInfo(View v) {
		AlertDialogUtils.moreInfoDialog(v.getContext()).show();
	}

	/**
	 * This runs on the scheduler's worker thread.
	 */
	private void startBalanceRequest() {
		// Don't run if there's one already running.
		if (mRunningRequest) {
			return;
		}

		// Otherwise, kill old one.
		if (mRequest != null) {
			mRequest.cancel();
		}

		// Fire a new one.
		mRequest = new BalanceRequest();
		mRunningRequest = true;
		Log.d(this, "Will start new request.");
		getSpiceManager().execute(mRequest, new BalanceRequestHandler(mRequest));
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stop balance refresh scheduling.
		if (mScheduler != null) {
			mScheduler.shutdownNow();
			mScheduler = null;
		}
	}

	private class BalanceRequestHandler implements RequestListener<Balance> {

		private BalanceRequest mRequest;

		public BalanceRequestHandler(BalanceRequest request) {
			this.mRequest = request;
		}

		@Override
		public void onRequestFailure(SpiceException e) {
			// The flag is cleared first, so the next tick can fire even when this result is
			// dropped below.
			onFinish();

			if (getActivity() == null) {
				return;
			}

			mLabelBalance
					.setText(getString(R.string.home_consumed_not_available));

			Log.w(this, "Balance request failed!", e);
		}

		@Override
		public void onRequestSuccess(Balance result) {
			onFinish();

			// A cancelled request's balance is discarded without touching the label.
			if (mRequest.isCancelled()) {
				return;
			}

			// Don't do anything if Activity is not alive.
			if (getActivity() == null) {
				return;
			}

			// A null body is sent through the failure path so the label shows "not available";
			// onFinish then runs a second time, which only clears the flag again.
			if (result == null) {
				this.onRequestFailure(new SpiceException(
						"Server response is null."));
				return;
			}

			Log.d(this, "Balance request finished: " + result.balance);

			// Update balance label.
			mWiFiBalance = result.balance;
			mLabelBalance.setText(DataSizeFormatter.format(getActivity(),
					mWiFiBalance));
		}

		/**
		 * This is the only place that clears mRunningRequest.
		 */
		private void onFinish() {
			mRunningRequest = false;
		}
	}
}
