/*
 * Hosts the main tabbed screen. Until setup is complete it sends the user to SetupActivity; after
 * that it builds the toolbar, tabs and fragment container, and hands the action-bar search mode to
 * MainActivitySearchHandler. A set of loader tags decides whether the progress bar shows. On
 * devices whose resources ask for it, the tabs are hidden while the keyboard is up. The activity
 * can jump to the map or subscription tab, including from an intent extra at launch. A weak static
 * reference lets other code close the running instance.
 */
package es.evtevan.wifisfera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import es.evtevan.wifisfera.BaseActivity;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.interfaces.ActivityWithLoadingIndicator;
import es.evtevan.wifisfera.adapters.TabAdapter;
import es.evtevan.wifisfera.fragments.map.MapSearch;
import es.evtevan.wifisfera.utils.KeyboardUtils;
import es.evtevan.wifisfera.utils.Log;
import es.evtevan.wifisfera.utils.Login;
import es.evtevan.wifisfera.views.CustomLayoutTransition;
import es.evtevan.wifisfera.views.CustomTabs;
import es.evtevan.wifisfera.views.KeyboardPresenceCheckerLayout;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseActivity implements MapSearch.MapSearchActivity, ActivityWithLoadingIndicator, KeyboardPresenceCheckerLayout.KeyboardPresenceChangeHandler {

	public static final String ARG_DESTINATION = "arg-destination";
	public static final String ARG_SUBSCRIPTION_FORM = "arg-subscription-form";
	/**
	 * Held weakly so the static field does not keep a destroyed activity alive; it is set only
	 * after the setup check passes and is cleared in onDestroy.
	 */
	private static WeakReference<MainActivity> sMe;

	public ImageView mLogo;

	private Toolbar mToolbar;
	private CustomTabs mTabHost;
	private ProgressBar mLoadingIndicator;

	/**
	 * Tags of work in progress; because this is a set, adding the same tag twice counts once and a
	 * single remove clears it.
	 */
	private final Set<String> mLoaderList = new HashSet<>();

	private MainActivitySearchHandler mSearchHandler;

	public static void finishIfRunning() {
		if (sMe == null) return;

		MainActivity activity = sMe.get();
		if (activity == null) return;

		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before any field is set, so mSearchHandler stays null for this finishing
		// instance, which the menu callbacks check for.
		if (!Login.isSetupCompleted()) {
			Log.d(this, "Setup. Will open setup wizard.");
			startActivity(new Intent(this, SetupActivity.class));
			finish();
			return;
		}

		sMe = new WeakReference<>(this);

		setContentView(R.layout.activity_main);

		mToolbar = findViewById(R.id.toolbar);
		mLogo = findViewById(R.id.logo);
		mTabHost = findViewById(R.id.tabs);
		mLoadingIndicator = findViewById(R.id.progress_bar_info);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		createTabs();
		setupTransitions();
		// Runs once with an empty set here, so the progress bar starts hidden.
		updateLoadingIndicatorState();

		mSearchHandler = new MainActivitySearchHandler(this, findViewById(R.id.search_results_container));
		mSearchHandler.setup();

		if (getIntent() != null) {
			String where = getIntent().getStringExtra(ARG_DESTINATION);

			// Only the subscription form is recognised as a destination; any other value, or no
			// extra, leaves the tabs as setup left them.
			if (where != null && where.equals(ARG_SUBSCRIPTION_FORM)) {
				goToSubscriptionForm();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mSearchHandler != null && mSearchHandler.isNotSearching())
			restoreActionBar();

		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Outside search mode, returning false keeps the menu from showing; while searching, every
		// item is hidden, leaving only the up button and the search field.
		if (mSearchHandler != null && !mSearchHandler.isSearching())
			return false;

		int menuSize = menu.size();
		for (int i = 0; i < menuSize; ++i) {
			menu.getItem(i).setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//noinspection SimplifiableIfStatement
		if (item.getItemId() == android.R.id.home) {
			// The up button shown in search mode leads here, so it closes the search instead of
			// leaving the activity.
			onBackPressed();
			return true;
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		if (mSearchHandler.isSearching()) {
			hideSearchView();

			return;
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference makes finishIfRunning do nothing once this instance is gone.
		sMe = null;
	}

	private void setupTransitions() {
		((ViewGroup) findViewById(R.id.fragment_container)).setLayoutTransition(new CustomLayoutTransition());
	}

	@Override
	public void showSearchView(final MapSearch.MapSearchCallback callback) {
		mSearchHandler.showSearchView(callback);
	}

	@Override
	public void hideSearchView() {
		mSearchHandler.hideSearchView();
	}

	private void createTabs() {
		mTabHost.setup(getSupportFragmentManager(), R.id.fragment_container, new TabAdapter());
		// The flag is a resource, so the choice can differ by device; only when it is true does
		// the keyboard checker report to this activity.
		if (getResources().getBoolean(R.bool.should_hide_tabs)) {
			((KeyboardPresenceCheckerLayout) findViewById(R.id.keyboard_state_checker)).setCallback(this);
		} else {
			Log.d(this, "Device is big enough. Won't hide tabs when keyboard is shown.");
        }
	}

	public void goToMap() {
		// Tab index 1 is used as the map and 2 below as the subscription form, which depends on
		// the tab order TabAdapter supplies.
		mTabHost.setCurrentTab(1);
	}

	public void goToSubscriptionForm() {
		mTabHost.setCurrentTab(2);
	}

	private void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayShowCustomEnabled(false);
		}

		KeyboardUtils.hide(this);
	}

	public void showLogo(boolean show) {
		mLogo.setVisibility(show ? View.VISIBLE : View.GONE);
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
		// For example, adding tags a and b shows the bar, removing a keeps it visible, and
		// removing b hides it.
		boolean shouldBeVisible = mLoaderList.size() > 0;
		mLoadingIndicator.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onKeyboardShown() {
		Log.d(this, "Keyboard shown.");
		// Hiding the tabs frees the space the keyboard covers; onKeyboardHidden brings them back.
		mTabHost.setVisibility(View.GONE);
	}

	@Override
	public void onKeyboardHidden() {
		Log.d(this, "Keyboard hidden.");
		mTabHost.setVisibility(View.VISIBLE);
	}
}
