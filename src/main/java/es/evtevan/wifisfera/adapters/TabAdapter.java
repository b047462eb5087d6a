/*
 * Maps tab positions to a title, an icon and a new fragment for that tab. The two resource arrays
 * and the switch share one index order, so position 1 is the map in all three. The home tab's
 * fragment is chosen each time getItem is called, from the stored login and the current Wi-Fi
 * state.
 */
package es.evtevan.wifisfera.adapters;

import androidx.fragment.app.Fragment;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.fragments.account.AccountFragment;
import es.evtevan.wifisfera.fragments.apps.OtherAppsFragment;
import es.evtevan.wifisfera.fragments.help.HelpFragment;
import es.evtevan.wifisfera.fragments.home.HomeClientConnectedFragment;
import es.evtevan.wifisfera.fragments.home.HomeClientNotConnectedFragment;
import es.evtevan.wifisfera.fragments.home.HomeNotClientFragment;
import es.evtevan.wifisfera.fragments.map.SpotMapFragment;
import es.evtevan.wifisfera.helpers.WifiHelper;
import es.evtevan.wifisfera.utils.Login;

/**
 * Tabs of the main screen, in order: home, map, account, help and other apps.
 */
public class TabAdapter {

    /**
     * Must keep the same length and order as ICONS and the cases in getItem, because getCount
     * reads only this array.
     */
    private static final int[] TITLES = {
            R.string.tab_home, R.string.tab_map, R.string.tab_account, R.string.tab_help, R.string.tab_other_apps
    };

    private static final int[] ICONS = {
            R.drawable.ic_tab_home, R.drawable.ic_tab_map, R.drawable.ic_tab_account, R.drawable.ic_tab_help, R.drawable.ic_tab_other_apps
    };

    public int getCount() {
        return TITLES.length;
    }

    /**
     * An index outside 0 to getCount()-1 throws ArrayIndexOutOfBoundsException here, whereas
     * getItem falls through to the other-apps fragment.
     */
    public int getTitleResource(int index) {
        return TITLES[index];
    }

    public int getIconResource(int index) {
        return ICONS[index];
    }

    /**
     * Each call builds a new fragment instance; any index not 0 to 3, negatives included, yields
     * OtherAppsFragment.
     */
    public Fragment getItem(int index) {
        switch (index) {
            case 0: return homeFragment();
            case 1: return new SpotMapFragment();
            case 2: return new AccountFragment();
            case 3: return new HelpFragment();
            default: return new OtherAppsFragment();
        }
    }

    /**
     * The home depends on whether the phone is set up for the network and connected to it.
     */
    private Fragment homeFragment() {
        // Any stored configuration counts as a client; without one, the Wi-Fi state is never
        // checked.
        if (!Login.isConfiguredInAnyWay()) {
            return new HomeNotClientFragment();
        }

        if (WifiHelper.isConnectedToWifisfera()) {
            return new HomeClientConnectedFragment();
        }

        return new HomeClientNotConnectedFragment();
    }
}
