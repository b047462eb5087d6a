/*
 * Hosts three account tabs in one container, each a child fragment kept in the child
 * FragmentManager under a fixed tag. showTab is the only switching path. It reuses a fragment
 * found by tag or creates one through fragmentForId, attaches it, detaches the previous one, then
 * records the index and rebuilds the header strip through updateTabsLook. The selected index
 * survives recreation through the saved bundle. showTab touches mTabs, so it may only run after
 * onCustomCreateView has set it.
 */
package es.evtevan.wifisfera.fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.utils.Log;

/**
 * Parent fragment for Mi Cuenta.
 * Takes care of switching and instantiating the account tabs.
 *
 */
public class AccountFragment extends BaseFragment {

    /**
     * Tab indexes compared against mSelectedTab; fragmentForId and fragmentTagForId map only these
     * three values and return null for any other.
     */
    private static final int TAB_SUBSCRIPTION = 0;
    private static final int TAB_PASSWORD = 1;
    private static final int TAB_WIZARD = 2;
    private static final String STATE_SELECTED_TAB = "state-selected-tab";
    /**
     * Each tab's fragment is added under one of these tags, so a detached tab is later found by
     * findFragmentByTag and reattached instead of created again.
     */
    private static final String TAB_SUBSCRIPTION_TAG = "tab-subscription";
    private static final String TAB_PASSWORD_TAG = "tab-password";
    private static final String TAB_WIZARD_TAG = "tab-wizard";

    // for storing / restoring tab state on config changes
    private int mSelectedTab;
    /**
     * Holds the header views built by updateTabsLook; it is null between onDestroyView and the
     * next view creation.
     */
    private ViewGroup mTabs;
    /**
     * The child now attached in the container, which the next showTab detaches; it is null before
     * the first switch and after onDestroyView.
     */
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The default keeps the subscription tab when the bundle lacks the key.
            mSelectedTab = savedInstanceState.getInt(STATE_SELECTED_TAB, TAB_SUBSCRIPTION);
        } else {
            mSelectedTab = TAB_SUBSCRIPTION;
        }
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account, container, false);

        mTabs = root.findViewById(R.id.account_tabs);

        ViewGroup newRoot = root.findViewById(R.id.account_fragment_container);
        setupTransitions(newRoot);

        // forceReload is required because mSelectedTab already equals the index here, so without
        // it showTab would return early and attach nothing.
        showTab(mSelectedTab, true);
        return root;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED_TAB, mSelectedTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // commitAllowingStateLoss lets this detach go through even if instance state has already
        // been saved.
        getChildFragmentManager()
                .beginTransaction()
                .detach(mCurrentFragment)
                .commitAllowingStateLoss();
        // With both cleared, the next showTab run from onCustomCreateView has no previous child to
        // detach and fills the headers of the new layout.
        mTabs = null;
        mCurrentFragment = null;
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

        // Example: the first switch from subscription to password finds nothing under its tag, so
        // a new form fragment is added. The subscription fragment is only detached, so returning
        // to it finds it by tag and attaches it again.
        final String tag = fragmentTagForId(index);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if(fragment == null) {
            fragment = fragmentForId(index);
            ft.add(R.id.account_fragment_container, fragment, tag);
            Log.d(this, "Will add new " + fragment.getClass().getName() + '.');
        } else {
            Log.d(this, "Will restore already instantiated " + fragment.getClass().getName() + " for tag: " + tag);
            ft.attach(fragment);
        }

        // detach previous fragment
        if(mCurrentFragment != null) {
            ft.detach(mCurrentFragment);
        }

        ft.commit();

        // This must be set before updateTabsLook, which reads it to choose the selected header
        // layout.
        mSelectedTab = index;
        mCurrentFragment = fragment;
        updateTabsLook();
    }

    private Fragment fragmentForId(final int id) {
        switch (id) {
            // Both form tabs share one class and differ only by the view passed to newInstance.
            case TAB_SUBSCRIPTION: return AccountFormFragment.newInstance(AccountFormFragment.VIEW_SUBSCRIPTION);
            case TAB_PASSWORD: return AccountFormFragment.newInstance(AccountFormFragment.VIEW_PASSWORD);
            case TAB_WIZARD: return new AccountWizardFragment();
            default: return null;
        }
    }

    private String fragmentTagForId(final int id) {
        switch (id) {
            case TAB_SUBSCRIPTION: return TAB_SUBSCRIPTION_TAG;
            case TAB_PASSWORD: return TAB_PASSWORD_TAG;
            case TAB_WIZARD: return TAB_WIZARD_TAG;
            default: return null;
        }
    }

    /**
     * Make tabs member variable the active tab specified by member variable: mSelectedTab
     */
    private void updateTabsLook() {
        // Every call rebuilds all three headers, inflating the selected one from faketab_selected
        // and the others from faketab_normal.
        mTabs.removeAllViews();

        TextView tabWifiSubscription = (TextView) getActivity().getLayoutInflater()
                .inflate(mSelectedTab == TAB_SUBSCRIPTION ? R.layout.faketab_selected : R.layout.faketab_normal, null);
        TextView tabChangePassword = (TextView) getActivity().getLayoutInflater()
                .inflate(mSelectedTab == TAB_PASSWORD ? R.layout.faketab_selected : R.layout.faketab_normal, null);
        TextView tabWizard = (TextView) getActivity().getLayoutInflater()
                .inflate(mSelectedTab == TAB_WIZARD ? R.layout.faketab_selected : R.layout.faketab_normal, null);

        tabWifiSubscription.setText(R.string.tab_subscription);
        tabChangePassword.setText(R.string.tab_password);
        tabWizard.setText(R.string.tab_wizard);
        // Each header gets weight 1.0f so the three share the strip's space evenly.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        mTabs.addView(tabWifiSubscription, lparams);
        mTabs.addView(tabChangePassword, lparams);
        mTabs.addView(tabWizard, lparams);

        // Clicks pass forceReload false, so tapping the tab already shown does nothing.
        tabWifiSubscription.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(TAB_SUBSCRIPTION, false);
            }
        });
        tabChangePassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(TAB_PASSWORD, false);
            }
        });
        tabWizard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTab(TAB_WIZARD, false);
            }
        });
    }

}
