/*
 * Draws a row of tab buttons in a LinearLayout and shows one fragment per tab inside a container,
 * hiding the rest. setup must run first: it stores the FragmentManager, container id and
 * TabAdapter, then build adds each tab. A tab's fragment is found or added under a tag made from
 * its index, and its button is inflated into this layout. The first tab added becomes current.
 * setCurrentTab hides all tab fragments, shows the chosen one and recolors the buttons, and the
 * current index is saved and restored with the view state.
 */
package es.evtevan.wifisfera.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.adapters.TabAdapter;

import java.util.ArrayList;

public class CustomTabs extends LinearLayout {

    protected TabAdapter mAdapter;
    protected FragmentManager mFragmentManager;
    protected int mFragmentContainerId;

    /**
     * One entry per tab in adapter order; updateTabsAppearance and setCurrentTab walk this list.
     */
    protected final ArrayList<TabInfo> mTabsInfo = new ArrayList<>();

    /**
     * -1 means no tab has been selected yet; addTab uses that to select the first tab it adds.
     */
    protected int mCurrentTabIndex = -1;

    public CustomTabs(Context context) {
        super(context);
    }

    public CustomTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before setCurrentTab or any state restore, because both use mFragmentManager
     * and mTabsInfo.
     */
    public void setup(FragmentManager fragmentManager, int fragmentContainerId, TabAdapter adapter) {
        mFragmentManager = fragmentManager;
        mFragmentContainerId = fragmentContainerId;
        mAdapter = adapter;
        build();
    }

    protected void build() {
        int count = mAdapter.getCount();
        for (int i=0; i<count; i++)
            addTab(i);
    }

    /**
     * Tags include the runtime class name, so for this class index 2 gives
     * "es.evtevan.wifisfera.views.CustomTabs+tab-2", and a subclass gets distinct tags.
     */
    protected String tagForTab(int index) {
        return String.format("%s+tab-%d", getClass().getName(), index);
    }

    protected void addTab(int index) {
        String tag = tagForTab(index);
        int titleResource = mAdapter.getTitleResource(index);
        int iconResource = mAdapter.getIconResource(index);

        TabInfo tabInfo = new TabInfo();
        tabInfo.index = index;
        tabInfo.titleResource = titleResource;
        tabInfo.iconResource = iconResource;
        mTabsInfo.add(tabInfo);

        // A fragment already registered under this tag, such as one the FragmentManager restored
        // after recreation, is reused rather than added a second time.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (fragment == null) {
           fragment = mAdapter.getItem(index);
           transaction.add(mFragmentContainerId, fragment, tag);
        }
        // Every fragment starts hidden; setCurrentTab is what shows one.
        transaction.hide(fragment);
        transaction.commit();

        // The button must exist before the index-0 selection below, because updateTabsAppearance
        // reads each entry's tabItemHolder.
        addTabItem(tabInfo);

        // Only the first call, index 0 when built from build, gets here; later tabs stay hidden.
        if (mCurrentTabIndex < 0)
            setCurrentTab(index);
    }

    public void setCurrentTab(int position) {
        String tag = tagForTab(position);

        // Commits from addTab are asynchronous, so pending transactions are run first, or the
        // findFragmentByTag lookups below could miss newly added fragments.
        mFragmentManager.executePendingTransactions();

        // First, hide all tabs
        for (TabInfo tabInfo : mTabsInfo) {
            String otherTag = tagForTab(tabInfo.index);
            Fragment otherFragment = mFragmentManager.findFragmentByTag(otherTag);
            mFragmentManager.beginTransaction().hide(otherFragment).commit();
        }

        // Then, display selected tab
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        // For an index with no registered fragment the method stops after hiding everything,
        // leaving mCurrentTabIndex and the button colors unchanged.
        if (fragment == null)
            return;

        mFragmentManager.beginTransaction().show(fragment).commit();

        mCurrentTabIndex = position;

        updateTabsAppearance();
    }

    protected void addTabItem(TabInfo tabInfo) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params come from addView below instead of the tab
        // layout's root.
        View tabView = inflater.inflate(R.layout.tab, null, false);

        TabItemHolder tabItemHolder = new TabItemHolder();
        tabItemHolder.title = tabView.findViewById(R.id.title);
        tabItemHolder.icon = tabView.findViewById(R.id.icon);
        tabView.setTag(tabItemHolder);
        tabInfo.tabItemHolder = tabItemHolder;

        tabItemHolder.title.setText(tabInfo.titleResource);
        tabItemHolder.icon.setImageResource(tabInfo.iconResource);

        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the TabInfo captured when the button was built, so each
                // button selects its own tab.
                setCurrentTab(tabInfo.index);
            }
        });

        // Weight 1.0 on each button gives every tab an equal share of the row along the layout's
        // orientation.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        addView(tabView, params);

        updateTabsAppearance();
    }

    /**
     * The current tab is drawn in dark blue and all others in gray, tinting both title text and
     * icon.
     */
    protected void updateTabsAppearance() {
        for (TabInfo tabInfo : mTabsInfo) {
            TabItemHolder tabItemHolder = tabInfo.tabItemHolder;
            if (mCurrentTabIndex == tabInfo.index) {
                tabItemHolder.title.setTextColor(getResources().getColor(R.color.wifisfera_blue_dark));
                tabItemHolder.icon.setColorFilter(getResources().getColor(R.color.wifisfera_blue_dark));
            } else {
                tabItemHolder.title.setTextColor(getResources().getColor(R.color.gray));
                tabItemHolder.icon.setColorFilter(getResources().getColor(R.color.gray));
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not ours goes straight to the superclass so unrelated parcelables are not
        // miscast.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Reselects the saved tab, which re-hides the others and recolors the buttons; setup must
        // already have run.
        setCurrentTab(savedState.currentTab);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentTab = mCurrentTabIndex;
        return savedState;
    }

    protected static class TabInfo {
        public int index;
        public int titleResource;
        public int iconResource;
        public TabItemHolder tabItemHolder;
    }

    protected static class TabItemHolder {
        public TextView title;
        public ImageView icon;
    }

    /**
     * Parcels the selected tab index after the superclass state; the constructor reads the int in
     * the same order writeToParcel writes it.
     */
    protected static class SavedState extends BaseSavedState {
        public int currentTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.currentTab = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.currentTab);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
