/*
 * Runs the map search mode for MainActivity. It puts a text field into the action bar, geocodes
 * each submitted query on a background task, and slides a results list into view by changing its
 * vertical translation. setup must be called once before searching: it inflates the field and
 * waits for the first layout to measure the open and closed positions. showSearchView stores the
 * map's callback, which receives the chosen Address. Both showSearchView and hideSearchView post
 * their UI changes to the results container. While a query runs, the activity's loader set drives
 * the progress bar.
 */
package es.evtevan.wifisfera.activities;

import android.location.Address;
import android.location.Geocoder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.adapters.SearchResultsAdapter;
import es.evtevan.wifisfera.fragments.map.MapSearch;
import es.evtevan.wifisfera.utils.AsyncTaskCompat;
import es.evtevan.wifisfera.utils.KeyboardUtils;
import es.evtevan.wifisfera.utils.Log;
import es.evtevan.wifisfera.utils.OneShotOnGlobalLayoutListener;

import java.io.IOException;
import java.util.List;

public class MainActivitySearchHandler {
	private static final String LOADING_GEOCODER_TAG = "loading-geocoder-tag";
	private static final int GEOCODER_MAX_RESULTS = 5;
	private MainActivity mActivity;

	private View mResultsContainer;
	private View mListEmptyView;
	private ListView mResultsList;
	private EditText mField;

	private SearchResultsAdapter mResultsAdapter;
	private SearchQueryProcessor mQueryProcessor;

	private MapSearch.MapSearchCallback mCallback;

	/**
	 * Set at once by show and hide, ahead of the posted UI work, so isSearching reports the new
	 * state immediately.
	 */
	private boolean mIsShowing;
	/**
	 * Open is the container's laid-out translation and closed is that minus its height; both are
	 * valid only once mIsReady is true.
	 */
	private float mResultsOpenPosition;
	private float mResultsClosedPosition;

	private boolean mIsReady = false;

	public MainActivitySearchHandler(final MainActivity activity, View resultsContainer) {
		mActivity = activity;
		mResultsContainer = resultsContainer;
	}

	public void setup() {
		setupList();
		setupSearchView();
	}

	private void setupList() {
		mResultsList = mResultsContainer.findViewById(R.id.search_results);
		mListEmptyView = mResultsContainer.findViewById(R.id.search_results_empty);
		// Measuring waits for the first layout because the container's height is zero until the
		// view has been laid out.
		mResultsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotOnGlobalLayoutListener(mResultsContainer) {
			@Override
			protected void onGlobalLayoutAction() {
				mResultsOpenPosition = ViewHelper.getTranslationY(mResultsContainer);
				// For example, a translation of 0 and a height of 400 px give a closed position of
				// -400, which slides the list up by its full height, out of view.
				mResultsClosedPosition = mResultsOpenPosition - mResultsContainer.getHeight();
				mIsReady = true;

				// The list is snapped closed without animation before it is made visible, so it
				// does not flash on screen at start.
				showSearchResults(false, false);
				mResultsContainer.setVisibility(View.VISIBLE);
			}
		});
		mResultsAdapter = new SearchResultsAdapter(mActivity);
		mResultsList.setAdapter(mResultsAdapter);
		mResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mCallback is the one passed to the latest showSearchView call; after it runs,
				// the list is emptied and slid away.
				mCallback.onResultSelected(mResultsAdapter.getItem(position));
				clearSearchResults();
			}
		});
	}

	private void setupSearchView() {
		View searchView = mActivity.getLayoutInflater().inflate(R.layout.actionbar_search, null, false);
		mField = searchView.findViewById(R.id.actionbar_search_field);
		mField.setPadding(mField.getPaddingLeft(), 0, mField.getPaddingRight(), 0);    // remove vertical padding
		mField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Any editor action, including a key event, hides the keyboard and runs the search;
			// returning true consumes the event.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				KeyboardUtils.hide(mActivity);
				performSearch(v.getText().toString());
				return true;
			}
		});
		// The custom view stays hidden until showSearchView turns on setDisplayShowCustomEnabled.
		mActivity.getSupportActionBar().setCustomView(searchView);
	}


	public boolean isSearching() {
		return mIsShowing;
	}

	public boolean isNotSearching() {
		return !isSearching();
	}

	public void showSearchView(MapSearch.MapSearchCallback callback) {
		mCallback = callback;
		showSearchView();
	}

	private void showSearchView() {
		mIsShowing = true;

		mResultsContainer.post(new Runnable() {
			@Override
			public void run() {
				if (mActivity.getSupportActionBar() != null) {
					showBigLogo(false);
					mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
				}

				KeyboardUtils.show(mActivity, mField);
				// Rebuilding the menu makes MainActivity hide every item, now that isSearching is
				// true.
				mActivity.supportInvalidateOptionsMenu();
			}
		});
	}

	public void hideSearchView() {
		mIsShowing = false;

		mResultsContainer.post(new Runnable() {
			@Override
			public void run() {
				showBigLogo(true);

				showSearchResults(false);
				// The field stays set as the action bar's custom view; rebuilding the menu lets
				// MainActivity's restoreActionBar switch it off, since isSearching is now false.
				mActivity.supportInvalidateOptionsMenu();
			}
		});
	}

	private void performSearch(String query) {
		clearSearchResults();

		// A query that is still running is cancelled so that the new one alone fills the list.
		if (mQueryProcessor != null)
			mQueryProcessor.cancel(true);

		mQueryProcessor = new SearchQueryProcessor(query);
		mQueryProcessor.executeOnPoolExecutor();
	}

	private void showSearchResults(boolean should) {
		showSearchResults(should, true);
	}

	private void showSearchResults(boolean should, boolean animated) {
		// Before the first layout the positions are unknown, so the call is ignored; the layout
		// listener closes the list itself.
		if (!mIsReady)
			return;

		float position = should ? mResultsOpenPosition : mResultsClosedPosition;

		if (animated)
			ViewPropertyAnimator.animate(mResultsContainer).translationY(position).setDuration(mActivity.getResources().getInteger(R.integer.animation_duration_fast)).start();
		else
			ViewHelper.setTranslationY(mResultsContainer, position);
	}

	private void clearSearchResults() {
		mResultsAdapter.clear();
		showSearchResults(false);
	}

	private void showBigLogo(boolean show) {
		if (mActivity.mLogo == null)
			return;

		mActivity.mLogo.setImageResource(show ? R.drawable.ic_logo_wifisfera_white : R.drawable.ic_logo_wifisfera_no_letters_white);
		// Only the left padding changes: medium spacing with the full logo, none with the logo
		// without letters.
		mActivity.mLogo.setPadding(show ? mActivity.getResources().getDimensionPixelSize(R.dimen.space_medium) : 0, mActivity.mLogo.getPaddingTop(), mActivity.mLogo.getPaddingRight(), mActivity.mLogo.getPaddingBottom());
	}

	private class SearchQueryProcessor extends AsyncTaskCompat<Void, Void, List<Address>> {
		private final String mQuery;

		public SearchQueryProcessor(String query) {
			mQuery = query;
		}

		@Override
		protected void onPreExecute() {
			mActivity.addLoaderObject(LOADING_GEOCODER_TAG);
		}

		@Override
		protected List<Address> doInBackground(Void... voids) {
			try {
				// Asks for at most five matches and uses the Spanish locale for the results.
				return new Geocoder(mActivity, WifisferaApplication.LOCALE_ES).getFromLocationName(mQuery, GEOCODER_MAX_RESULTS);
			} catch (IOException e) {
				Log.e(this, "Error with geocoding…", e);
				// A network or service failure yields null, which onPostExecute treats as a search
				// that produced nothing.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Address> result) {
			// On failure only the loader tag is removed; the list stays closed and no empty
			// message is shown.
			if (result == null) {
				mActivity.removeLoaderObject(LOADING_GEOCODER_TAG);
				return;
			}

			mResultsAdapter.addAll(result);
			mResultsList.setVisibility(View.VISIBLE);
			// An empty result still slides the list open, showing the empty view instead of rows.
			mListEmptyView.setVisibility(mResultsAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

			mActivity.removeLoaderObject(LOADING_GEOCODER_TAG);
			showSearchResults(true);
		}
	}
}
