package es.evtevan.wifisfera.utils;

import static es.evtevan.wifisfera.TestApp.app;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSizeFormatterTest {

    @Test
    public void picksTheLargestUnitUpToTheLastOne() {
        assertEquals("0,00 B", DataSizeFormatter.format(app(), 0.0));
        assertEquals("1,50 MB", DataSizeFormatter.format(app(), 1572864.0));
        assertEquals("5.120,00 TB", DataSizeFormatter.format(app(), 5 * Math.pow(1024, 5)));
    }

    @Test
    public void missingOrNegativeAmountsAreNotAvailable() {
        assertEquals("No disponible ", DataSizeFormatter.format(app(), null));
        assertEquals("No disponible ", DataSizeFormatter.format(app(), -1.0));
    }
}
