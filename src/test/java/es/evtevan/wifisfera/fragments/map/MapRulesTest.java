/*
 * Plain unit checks of the map helpers: how bounds are extended, how distances are written, how
 * LatLng converts, and how SpotsHandler keeps spots by id. Only SpotsHandler needs the app
 * context, for its LayoutInflater.
 */
package es.evtevan.wifisfera.fragments.map;

import static es.evtevan.wifisfera.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.modelo.Spot;
import es.evtevan.wifisfera.helpers.DistancesHelper;
import es.evtevan.wifisfera.helpers.LatLngHelper;
import es.evtevan.wifisfera.utils.ExtendedMapBounds;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void extendedBoundsAddTheRegionOnEachSideWithinTheWorldLimits() {
        // Each side grows by the bounds' own span. Latitudes 10 to 12 span 2 and become 8 to 14,
        // and longitudes 20 to 22 become 18 to 24.
        assertEquals(new LatLngBounds(new LatLng(8, 18), new LatLng(14, 24)),
                ExtendedMapBounds.calculateFor(new LatLngBounds(new LatLng(10, 20), new LatLng(12, 22))));
        // Latitudes from -80 to 80 span 160 and would grow past the poles, so the result is capped
        // at 85. Longitudes 340 wide are capped at 179.
        assertEquals(new LatLngBounds(new LatLng(-85, -179), new LatLng(85, 179)),
                ExtendedMapBounds.calculateFor(new LatLngBounds(new LatLng(-80, -170), new LatLng(80, 170))));
    }

    @Test
    public void distancesSwitchToKilometresAboveOneThousandMetres() {
        // 1000 itself stays in metres, 1500 becomes 1.5 km, and a negative distance is written
        // with a question mark.
        assertEquals("1000 m", DistancesHelper.toDistance(1000));
        assertEquals("1.5 km", DistancesHelper.toDistance(1500));
        assertEquals("? m", DistancesHelper.toDistance(-1));
    }

    @Test
    public void latLngRoundTripsThroughItsListAndNeedsBothValues() {
        LatLng oviedo = new LatLng(43.36, -5.84);

        assertEquals(oviedo, LatLngHelper.latLngFrom(LatLngHelper.doubleArrayFrom(oviedo)));
        // A list holding only one value cannot form a LatLng, so the conversion returns null.
        assertNull(LatLngHelper.latLngFrom(new ArrayList<>(Arrays.asList(43.36))));
        assertEquals("43.36,-5.84", LatLngHelper.stringFrom(oviedo));
    }

    @Test
    public void spotsHandlerKeepsTheFirstSpotOfAnIdUntilCleared() {
        SpotsHandler handler = new SpotsHandler(LayoutInflater.from(app()), mock(GoogleMap.class));
        handler.addSpot(spot("first"));
        // Both spots share the id x, and adding the second must not replace the first.
        handler.addSpot(spot("second"));
        Marker marker = mock(Marker.class);
        // The handler finds a spot through its marker's title, so the title is set to the spot id.
        when(marker.getTitle()).thenReturn("x");

        TextView address = handler.getInfoContents(marker).findViewById(R.id.spot_address);
        assertEquals("first", address.getText().toString());

        handler.clearSpots();
        // After clearSpots the id is no longer known, so clicking the marker shows no info window.
        handler.onMarkerClick(marker);
        verify(marker, never()).showInfoWindow();
    }

    private static Spot spot(String address) {
        Spot spot = new Spot();
        // Every spot built here has the same id, which the duplicate test relies on.
        spot.id = "x";
        spot.type = "hotspot";
        spot.position = new ArrayList<>(Arrays.asList(43.36, -5.84));
        spot.address = address;
        return spot;
    }
}
