package es.evtevan.wifisfera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import es.evtevan.wifisfera.BaseActivity;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.interfaces.ActivityWithLoadingIndicator;
import es.evtevan.wifisfera.fragments.setup.SetupAreYouClientFragment;
import es.evtevan.wifisfera.fragments.setup.SetupHaveSimFragment;
import es.evtevan.wifisfera.fragments.setup.SetupWelcomeFragment;
import es.evtevan.wifisfera.fragments.setup.login.SetupLoginFragment;
import es.evtevan.wifisfera.utils.Login;

import java.util.HashSet;
import java.util.Set;

/**
 * Setup wizard: welcome, SIM question, client question and login, one step after another; Back
 * returns to the previous step.
 */
public class SetupActivity extends BaseActivity implements ActivityWithLoadingIndicator {

	/**
	 * Boolean extra; when true the action bar shows the up button, which leaves the wizard.
	 */
	public static final String ARG_SHOW_UP = "arg-show-up";

	private ProgressBar mLoadingIndicator;

	/**
	 * A set, so a tag added twice is gone after one removal.
	 */
	private final Set<String> mLoaderList = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setup);

		mLoadingIndicator = findViewById(R.id.progress_bar_info);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(ARG_SHOW_UP, false));

		// Nothing is registered yet, so the indicator starts hidden.
		updateLoadingIndicatorState();

		// On recreation the fragment manager restores the current step and its back stack. Adding
		// the welcome again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new SetupWelcomeFragment())
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the whole wizard instead of stepping back through it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void goToHaveSim() {
		goTo(new SetupHaveSimFragment());
	}

	public void goToAreYouClient() {
		goTo(new SetupAreYouClientFragment());
	}

	public void goToLogin() {
		goToLogin(false);
	}

	/**
	 * eapSimError reaches the login step as ARG_EAP_SIM_ERROR in its arguments.
	 */
	public void goToLogin(boolean eapSimError) {
		SetupLoginFragment fragment = new SetupLoginFragment();
		Bundle args = new Bundle();
		args.putBoolean(SetupLoginFragment.ARG_EAP_SIM_ERROR, eapSimError);
		fragment.setArguments(args);

		goTo(fragment);
	}

	/**
	 * Ends the setup on the main screen's subscription form.
	 */
	public void goToSubscriptionForm() {
		finishSetup(MainActivity.ARG_SUBSCRIPTION_FORM);
	}

	/**
	 * Ends the setup on a fresh main screen.
	 */
	public void done() {
		finishSetup(null);
	}

	private void finishSetup(String destination) {
		// Marked first, so the main screen started below already sees the setup as done.
		Login.setSetupCompleted(true);

		// A main screen opened before the wizard was reopened is replaced by a new one.
		MainActivity.finishIfRunning();

		Intent intent = new Intent(this, MainActivity.class);
		// A null destination, as done() passes, asks for no particular screen.
		intent.putExtra(MainActivity.ARG_DESTINATION, destination);
		startActivity(intent);
		// The wizard leaves the task, so Back from the main screen does not return into it.
		finish();
	}

	/**
	 * replace shows one step at a time. The back stack entry lets Back pop to the previous step.
	 */
	private void goTo(Fragment step) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, step)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void addLoaderObject(String tag) {
		mLoaderList.add(tag);
		updateLoadingIndicatorState();
	}

	@Override
	public void removeLoaderObject(String tag) {
		mLoaderList.remove(tag);
		updateLoadingIndicatorState();
	}

	private void updateLoadingIndicatorState() {
		mLoadingIndicator.setVisibility(mLoaderList.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
