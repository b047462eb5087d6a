/*
 * Robolectric tests for SpotMapFragment on MainActivity's map tab, run against the portal stub
 * with a deep-stubbed GoogleMap. showMap hands the fragment that map through its private setupMap.
 * moveCamera sets the visible region the fragment reads and then calls onCameraChange. The markers
 * the fragment adds are captured from addMarker. Search addresses come from ShadowSearchGeocoder,
 * and the first two tests never call showMap, so they see the tab's no-Play-Services state.
 */
package es.evtevan.wifisfera.fragments.map;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.click;
import static es.evtevan.wifisfera.TestApp.idle;
import static es.evtevan.wifisfera.TestApp.launch;
import static es.evtevan.wifisfera.TestApp.startPortal;
import static es.evtevan.wifisfera.TestApp.texts;
import static es.evtevan.wifisfera.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.MainActivity;
import es.evtevan.wifisfera.api.requests.MapSpotsRequest;
import es.evtevan.wifisfera.utils.Login;
import es.evtevan.wifisfera.utils.PermissionHelper;
import es.evtevan.wifisfera.views.CustomTabs;
import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpotMapTest.ShadowSearchGeocoder.class)
public class SpotMapTest {

    /**
     * These corners bound the region that most camera tests use, spanning 0.01 degrees of latitude
     * and 0.015 degrees of longitude.
     */
    private static final LatLng OVIEDO_SW = new LatLng(43.355, -5.865);
    private static final LatLng OVIEDO_NE = new LatLng(43.365, -5.850);

    // Stand-ins for Play Services' map renderer. The factories take their delegate once a process.
    private static final zze sMarkerIcons = mock(zze.class, RETURNS_DEEP_STUBS);
    private static final ICameraUpdateFactoryDelegate sCameraUpdates = mock(ICameraUpdateFactoryDelegate.class, RETURNS_DEEP_STUBS);
    /**
     * Deep stubs let a chained call such as getProjection().getVisibleRegion() be stubbed in one
     * step.
     */
    private final GoogleMap mGoogleMap = mock(GoogleMap.class, RETURNS_DEEP_STUBS);

    private PortalStub mPortal;
    private MainActivity mMain;
    private SpotMapFragment mFragment;

    @Before
    public void openMapTab() throws Exception {
        BitmapDescriptorFactory.zza(sMarkerIcons);
        CameraUpdateFactory.zza(sCameraUpdates);
        // These mocks are static and outlive each test, so calls from earlier tests are cleared
        // here; otherwise counts such as two requests for the cluster drawable would include extra
        // calls.
        clearInvocations(sMarkerIcons, sCameraUpdates);
        Login.setSetupCompleted(true);
        mPortal = startPortal();
        mMain = (MainActivity) launch();
        ((ViewGroup) mMain.findViewById(R.id.tabs)).getChildAt(1).performClick();
        idle();
        // The tab fragment's tag is the CustomTabs class name plus +tab- and the tab index, here
        // 1.
        mFragment = (SpotMapFragment) mMain.getSupportFragmentManager().findFragmentByTag(CustomTabs.class.getName() + "+tab-1");
    }

    @After
    public void stopPortal() {
        mPortal.stop();
    }

    @Test
    public void withoutPlayServicesTheTabShowsItsMessageAndTheStoreButton() {
        assertEquals(mMain.getString(R.string.map_no_play_services), texts(mMain.findViewById(R.id.txt_play_services_state)).get(0));
        // With no map handed to the fragment, the tab shows its Play Services message, and its
        // button opens the store page for Play Services.
        click(mMain, R.id.btn_play_services);

        Intent store = shadowOf(mMain).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
    }

    @Test
    public void withoutPlayServicesAPickedSearchResultOnlyClosesTheSearch() {
        // The search still runs without a map. Picking a result only closes the search and slides
        // the results panel away.
        search("Calle");
        ((ListView) mMain.findViewById(R.id.search_results)).performItemClick(null, 0, 0);
        idle();

        assertFalse(isSearchShown());
        assertResultsPanelOffScreen();
    }

    @Test
    public void locationGrantedAfterARotationIsIgnoredByTheOldMap() throws Exception {
        ArgumentCaptor<PermissionHelper.OnPermissionCheckedListener> answer =
                ArgumentCaptor.forClass(PermissionHelper.OnPermissionCheckedListener.class);
        // PermissionHelper is statically mocked only while the map is set up, so the location
        // request is captured as a listener instead of being shown.
        try (MockedStatic<PermissionHelper> permissions = mockStatic(PermissionHelper.class)) {
            showMap();
            permissions.verify(() -> PermissionHelper.askLocationPermission(any(), answer.capture()));
        }
        // Recreating the activity replaces the fragment, but the captured listener still belongs
        // to the old one.
        mMain.recreate();
        idle();

        answer.getValue().onPermissionChecked(true);
        // A grant that arrives late must not enable my-location on the map of the old fragment.
        verify(mGoogleMap, never()).setMyLocationEnabled(true);
    }

    @Test
    public void cameraMoveDrawsTheSpotsOfTheExtendedBoundsAsMarkers() throws Exception {
        // Three spots are expected in this region at zoom 14, added in the order ov-1, ov-2, ov-3.
        List<MarkerOptions> markers = moveCameraAndWaitForMarkers(OVIEDO_SW, OVIEDO_NE, 14, 3);

        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers) titles.add(marker.getTitle());
        assertEquals(Arrays.asList("ov-1", "ov-2", "ov-3"), titles);
        // Each spot type requests its own marker drawable.
        verify(sMarkerIcons).zza(R.drawable.ic_marker_hotspot);
        verify(sMarkerIcons).zza(R.drawable.ic_marker_business);
        verify(sMarkerIcons).zza(R.drawable.ic_marker_home);
        assertEquals(View.GONE, mMain.findViewById(R.id.progress_bar_info).getVisibility());
    }

    @Test
    public void cameraMoveInsideTheLastExtendedBoundsAtTheSameZoomSendsNothing() throws Exception {
        moveCameraAndWaitForMarkers(OVIEDO_SW, OVIEDO_NE, 14, 3);
        MapSpotsRequest first = mFragment.mMapSpotsRequest;

        // Both corners move by 0.001 degrees and stay inside the bounds extended from the first
        // move (latitude 43.345 to 43.375, longitude -5.880 to -5.835) at the same zoom, so the
        // earlier request is kept.
        moveCamera(new LatLng(43.356, -5.866), new LatLng(43.366, -5.851), 14);
        assertSame(first, mFragment.mMapSpotsRequest);

        // The same region at zoom 15 creates a new request, so a zoom change alone is enough.
        moveCamera(OVIEDO_SW, OVIEDO_NE, 15);
        assertNotSame(first, mFragment.mMapSpotsRequest);
    }

    @Test
    public void markerClickShowsTheInfoWindowAndItsClickStartsDirections() throws Exception {
        moveCameraAndWaitForMarkers(OVIEDO_SW, OVIEDO_NE, 14, 3);
        Marker marker = marker("ov-2");

        // Returning true tells the map that the click has been handled.
        assertTrue(mFragment.mSpotsHandler.onMarkerClick(marker));
        verify(marker).showInfoWindow();

        // Granting the location permission and providing a known position add the distance row to
        // the info window.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("test");
        here.setLatitude(43.3614);
        here.setLongitude(-5.8593);
        when(mGoogleMap.getMyLocation()).thenReturn(here);
        View window = mFragment.mSpotsHandler.getInfoContents(marker);
        // The expected rows are the address, then phone, hours and distance, each value after its
        // label.
        assertEquals(Arrays.asList("Calle Uría 20, Oviedo", "Teléfono:", "985000001", "Horario:", "L-V 9:00-20:00",
                "Distancia:", "1.12 km"), texts(window));

        mFragment.mSpotsHandler.onInfoWindowClick(marker);
        Intent directions = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent ends with the spot's coordinates as its destination.
        assertTrue(directions.getDataString().endsWith("daddr=43.3623,-5.8456"));
    }

    @Test
    public void infoWindowHidesEmptyFieldsAndTheDistanceWithoutLocationPermission() throws Exception {
        moveCameraAndWaitForMarkers(OVIEDO_SW, OVIEDO_NE, 14, 3);

        // Without the location permission there is no distance row, and empty fields add no rows,
        // so only the address is listed.
        View window = mFragment.mSpotsHandler.getInfoContents(marker("ov-1"));
        assertEquals(Arrays.asList("Plaza de la Escandalera 1, Oviedo"), texts(window));
    }

    @Test
    public void clustersGetTheirIconAndNoInfoWindow() throws Exception {
        // At zoom 9 over a wider region, two requests for the cluster drawable are expected, and
        // the first marker added is a cluster.
        List<MarkerOptions> markers = moveCameraAndWaitForMarkers(new LatLng(43.30, -5.95), new LatLng(43.60, -5.60), 9, 3);

        verify(sMarkerIcons, times(2)).zza(R.drawable.ic_marker_clustering);
        Marker cluster = marker(markers.get(0).getTitle());
        // Clicking a cluster marker must not show an info window.
        mFragment.mSpotsHandler.onMarkerClick(cluster);
        verify(cluster, never()).showInfoWindow();
    }

    @Test
    public void searchListsUpToFiveAddressesAndRecentresTheMapOnThePickedOne() throws Exception {
        showMap();
        Toolbar toolbar = mMain.findViewById(R.id.toolbar);
        // Once the map is set up, the search action is visible in the toolbar.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).isVisible());
        search("Calle");

        // The geocoder must be built for Spanish as used in Spain.
        assertEquals(new Locale("es", "ES"), ShadowSearchGeocoder.sLocale);
        ListView results = mMain.findViewById(R.id.search_results);
        // The shadow can return seven addresses for Calle, and the list is expected to hold at
        // most five.
        assertEquals(5, results.getAdapter().getCount());
        assertEquals(View.GONE, mMain.findViewById(R.id.search_results_empty).getVisibility());
        // A translation of 0 means the panel has slid fully into view.
        assertEquals(0, resultsPanelY(), 0);

        // Position 1 is the shadow's address with i equal to 1, at 43.1 and -5.1, and the camera
        // must move there.
        results.performItemClick(null, 1, 1);
        idle();
        verify(sCameraUpdates).newLatLng(new LatLng(43.1, -5.1));
        verify(mGoogleMap).animateCamera(any());
        assertFalse(isSearchShown());
        assertResultsPanelOffScreen();
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyViewAndBackClosesTheSearchFirst() throws Exception {
        showMap();
        search("Nada");

        assertEquals(View.VISIBLE, mMain.findViewById(R.id.search_results_empty).getVisibility());
        assertEquals(0, resultsPanelY(), 0);
        // The first back press closes the search and its panel and leaves the activity running.
        mMain.onBackPressed();
        idle();
        assertFalse(isSearchShown());
        assertResultsPanelOffScreen();
        assertFalse(mMain.isFinishing());
    }

    /** Hands the fragment the map, as its onMapReady does. */
    private void showMap() throws Exception {
        // The map field is set first, and setupMap, being private, is called by reflection.
        mFragment.mMap = mGoogleMap;
        Method setupMap = SpotMapFragment.class.getDeclaredMethod("setupMap");
        setupMap.setAccessible(true);
        setupMap.invoke(mFragment);
    }

    private void moveCamera(LatLng southWest, LatLng northEast, float zoom) {
        LatLngBounds bounds = new LatLngBounds(southWest, northEast);
        // VisibleRegion takes near-left, near-right, far-left and far-right, then the bounds. The
        // near corners share the south latitude and the far corners share the north latitude.
        when(mGoogleMap.getProjection().getVisibleRegion()).thenReturn(new VisibleRegion(southWest,
                new LatLng(southWest.latitude, northEast.longitude), new LatLng(northEast.latitude, southWest.longitude),
                northEast, bounds));
        // The camera is centred on the bounds at the given zoom, with no tilt and no bearing.
        mFragment.onCameraChange(new CameraPosition(bounds.getCenter(), zoom, 0, 0));
    }

    private List<MarkerOptions> moveCameraAndWaitForMarkers(LatLng southWest, LatLng northEast, float zoom, int count)
            throws Exception {
        showMap();
        moveCamera(southWest, northEast, zoom);
        // The progress bar shows while spots load, and its hiding marks the end of the request.
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.progress_bar_info).getVisibility());
        waitUntil(() -> mMain.findViewById(R.id.progress_bar_info).getVisibility() == View.GONE);

        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        // Fails unless exactly count markers were added to the map mock during this test.
        verify(mGoogleMap, times(count)).addMarker(markers.capture());
        return markers.getAllValues();
    }

    private static Marker marker(String title) {
        Marker marker = mock(Marker.class);
        when(marker.getTitle()).thenReturn(title);
        return marker;
    }

    private void search(String query) {
        // Opens the search through the toolbar menu item, then submits the query the way the
        // keyboard's search action would.
        shadowOf(mMain).clickMenuItem(R.id.menu_search);
        idle();
        assertTrue(isSearchShown());
        EditText field = mMain.findViewById(R.id.actionbar_search_field);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Where the results panel rests once its slide is over. */
    private float resultsPanelY() {
        // Runs the main looper for one second so the slide animation finishes before the
        // translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return mMain.findViewById(R.id.search_results_container).getTranslationY();
    }

    private void assertResultsPanelOffScreen() {
        View panel = mMain.findViewById(R.id.search_results_container);
        assertTrue(panel.getHeight() > 0);
        // Off screen means translated upward by the panel's full height. A zero height would make
        // this pass trivially, hence the height check first.
        assertEquals(-panel.getHeight(), resultsPanelY(), 0);
    }

    private boolean isSearchShown() {
        // The search counts as shown when either display flag is set.
        return (mMain.getSupportActionBar().getDisplayOptions() & (ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP)) != 0;
    }

    /** The device's geocoder: seven addresses for "Calle", none for anything else. */
    @Implements(Geocoder.class)
    public static class ShadowSearchGeocoder {
        static Locale sLocale;

        @Implementation
        protected void __constructor__(Context context, Locale locale) {
            // Records the locale the fragment builds its geocoder with, so a test can check it.
            sLocale = locale;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> addresses = new ArrayList<>();
            // Stops at seven addresses or at maxResults, whichever comes first, and any name other
            // than Calle gives an empty list.
            for (int i = 0; name.equals("Calle") && i < 7 && addresses.size() < maxResults; i++) {
                Address address = new Address(sLocale);
                address.setAddressLine(0, "Calle " + i);
                // Address i sits at latitude 43 plus i tenths and longitude -5 minus i tenths, so
                // address 1 is at 43.1, -5.1.
                address.setLatitude(43 + i / 10.0);
                address.setLongitude(-5 - i / 10.0);
                addresses.add(address);
            }
            return addresses;
        }
    }
}
