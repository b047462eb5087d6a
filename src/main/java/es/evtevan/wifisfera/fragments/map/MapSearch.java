package es.evtevan.wifisfera.fragments.map;

import android.location.Address;

/**
 * Only a holder for the search contract types; the private constructor stops subclassing or
 * instantiation.
 */
public abstract class MapSearch {

    private MapSearch() {
    }

    public interface MapSearchCallback {

        /**
         * This method will be invoked when a search result is selected.
         *
         * @param address the selected address
         */
        void onResultSelected(Address address);

    }

    /**
     * Must be implemented by any activity hosting SpotMapFragment, otherwise its onAttach throws.
     */
    public interface MapSearchActivity {
        /**
         * Do whatever you want to show the search view on top of the Activity.
         *
         * @param callback : the callback that will be notified when a result is selected.
         */
        void showSearchView(MapSearchCallback callback);

        /**
         * Do whatever you want to hide the search view.
         */
        void hideSearchView();
    }

    /**
     * Exception thrown when the activity holding the fragment does not implement the SearchView proper interface
     */
    public static class ParentActivityDoesNotImplementActionBarSearchActivity extends RuntimeException {
    }
}
