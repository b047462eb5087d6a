/*
 * Hosts three help tabs in one container, each a HelpContentFragment created with that tab's
 * online URL and kept in the child FragmentManager under a fixed tag. showTab reuses or creates
 * the tab's fragment, attaches it, detaches the previous one, records the index and rebuilds the
 * header strip. When offline, the child calls offlineUrlForCurrentTab, so mSelectedTab must
 * already hold the shown tab by the time the child builds its view. The selected index survives
 * recreation through the saved bundle.
 */
package es.evtevan.wifisfera.fragments.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.Constants;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.utils.Log;

/**
 * The help is separated in 3 tabs, each of which shows a WebView with
 * either the online help url or the offline help page (bundled in assets).
 * At runtime, the tab content decides which one to load (online or offline).
 *
 */
public class HelpFragment extends BaseFragment {

    /**
     * Tab indexes; tagForTab, urlForTab and offlineUrlForCurrentTab map only these three values
     * and return null for any other.
     */
    private static final int TAB_CONDITIONS = 0;
    private static final int TAB_FAQ = 1;
    private static final int TAB_CONTACT = 2;
    private static final String STATE_SELECTED_TAB = "state-selected-tab";
    /**
     * Each tab's fragment is added under one of these tags, so a detached tab is found again and
     * reattached rather than created anew.
     */
    private static final String TAB_CONDITIONS_TAG = "tab-conditions";
    private static final String TAB_FAQ_TAG = "tab-faq";
    private static final String TAB_CONTACT_TAG = "tab-contact";

    // for storing / restoring tab state on config changes
    private int mSelectedTab;
    /**
     * Header container filled by updateTabsLook; it is null between onDestroyView and the next
     * view creation.
     */
    private ViewGroup mTabs;
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the conditions tab when the key is absent.
            mSelectedTab = savedInstanceState.getInt(STATE_SELECTED_TAB, TAB_CONDITIONS);
        } else {
            mSelectedTab = TAB_CONDITIONS;
        }
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_help, container, false);
        mTabs = root.findViewById(R.id.help_tabs);

        ViewGroup newRoot = root.findViewById(R.id.help_fragment_container);
        setupTransitions(newRoot);

        // forceReload is needed because mSelectedTab already equals the index, so showTab would
        // otherwise return before attaching the tab content.
        showTab(mSelectedTab, true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This detach is allowed even after state is saved. Clearing mCurrentFragment afterwards
        // lets the next view creation reattach the same child without detaching a stale one.
        getChildFragmentManager()
                .beginTransaction()
                .detach(mCurrentFragment)
                .commitAllowingStateLoss();
        mTabs = null;
        mCurrentFragment = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the index is stored here; each tab's page state is saved by its own fragment.
        outState.putInt(STATE_SELECTED_TAB, mSelectedTab);
    }

    /**
     * Make tabs member variable the active tab specified by member variable: mSelectedTab
     */
    private void updateTabsLook() {
        // Every call rebuilds all three headers, inflating the selected one from faketab_selected
        // and the rest from faketab_normal, each with weight 1.0f.
        mTabs.removeAllViews();

        TextView tabWifiConditions = (TextView) getActivity().getLayoutInflater()
                .inflate(mSelectedTab == TAB_CONDITIONS ? R.layout.faketab_selected : R.layout.faketab_normal, null);
        TextView tabWifiFaq = (TextView) getActivity().getLayoutInflater()
                .inflate(mSelectedTab == TAB_FAQ ? R.layout.faketab_selected : R.layout.faketab_normal, null);
        TextView tabContact = (TextView) getActivity().getLayoutInflater()
                .inflate(mSelectedTab == TAB_CONTACT ? R.layout.faketab_selected : R.layout.faketab_normal, null);

        tabWifiConditions.setText(R.string.tab_service);
        tabWifiFaq.setText(R.string.tab_faq);
        tabContact.setText(R.string.tab_contact);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        mTabs.addView(tabWifiConditions, lparams);
        mTabs.addView(tabWifiFaq, lparams);
        mTabs.addView(tabContact, lparams);

        // Listeners pass forceReload false, so tapping the tab already shown changes nothing.
        tabWifiConditions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(TAB_CONDITIONS, false);
            }
        });
        tabWifiFaq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(TAB_FAQ, false);
            }
        });
        tabContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(TAB_CONTACT, false);
            }
        });
    }

    /**
     * Returns the bundled page path for mSelectedTab, which HelpContentFragment appends to the
     * asset root when there is no connection.
     */
    public String offlineUrlForCurrentTab() {
        switch(mSelectedTab) {
            case TAB_CONDITIONS: return Constants.Urls.WebViews.Fallback.SERVICE_CONDITIONS;
            case TAB_FAQ: return Constants.Urls.WebViews.Fallback.FAQ;
            case TAB_CONTACT: return Constants.Urls.WebViews.Fallback.CONTACT;
            default: return null;
        }
    }

    /**
     * Make the selected tab the one at the given index. This method must only
     * be called when the fragment's onCreateView has been called, because it
     * will instantiate the corresponding tab view.
     */
    private void showTab(final int index, final boolean forceReload) {
        if(mSelectedTab == index && !forceReload) {
            return; // no changes
        }

        // The URL is only used when a new fragment is created; a fragment found by tag keeps the
        // URL already in its arguments.
        final String url = urlForTab(index);
        final String tag = tagForTab(index);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Example: the first move from conditions to FAQ finds nothing under the FAQ tag, so a new
        // fragment is added with the FAQ URL and the conditions fragment is detached. Going back
        // later finds the conditions fragment under its tag and reattaches it.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if(fragment == null) {
            Log.d(this, "Will instantiate new HelpContentFragment.");
            fragment = HelpContentFragment.newInstance(url);
            ft.add(R.id.help_fragment_container, fragment, tag);
        } else {
            Log.d(this, "Will restore already instantiated HelpContentFragment for tag: " + tag);
            ft.attach(fragment);
        }

        // detach previous fragment
        if(mCurrentFragment != null) {
            ft.detach(mCurrentFragment);
        }

        // commit() runs the transaction later on the main thread, so the index set below is
        // already in place when the new child creates its view and may ask for
        // offlineUrlForCurrentTab.
        ft.commit();

        mCurrentFragment = fragment;
        // This must be set before updateTabsLook, which reads it to mark the selected header.
        mSelectedTab = index;
        updateTabsLook();
    }

    private String tagForTab(final int index) {
        switch(index) {
            case TAB_CONDITIONS: return TAB_CONDITIONS_TAG;
            case TAB_FAQ: return TAB_FAQ_TAG;
            case TAB_CONTACT: return TAB_CONTACT_TAG;
            default: return null;
        }
    }

    private String urlForTab(final int index) {
        switch(index) {
            case TAB_CONDITIONS: return "https://hotspot.example/servicio?m=true";
            case TAB_FAQ: return "https://hotspot.example/preguntas-frecuentes?m=true";
            case TAB_CONTACT: return "https://hotspot.example/contacto?m=true";
            default: return null;
        }
    }

}
