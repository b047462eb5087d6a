package es.evtevan.wifisfera.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorsTest {

    @Test
    public void idValidatorTakesDniNieAndCifShapesOnly() {
        for (String id : new String[]{"12345678Z", "x1234567l", "B12345678", "P1234567D"}) {
            assertTrue(id, IdValidator.isValid(id));
        }
        for (String id : new String[]{null, "1234567Z", "123456789", "W1234567L0", "I1234567A", "X12345678"}) {
            assertFalse(id, IdValidator.isValid(id));
        }
    }

    @Test
    public void passwordNeedsNineCharactersAnUppercaseADigitAndASymbol() {
        assertTrue(PasswordValidator.isValid("Nueva.Clave1"));
        for (String password : new String[]{null, "Nu.Clav1", "nueva.clave1", "Nueva.Clave", "NuevaClave1"}) {
            assertFalse(password, PasswordValidator.isValid(password));
        }
    }

    @Test
    public void mailValidatorTakesAddressesOnly() {
        assertTrue(MailValidator.isValid("luis@example.com"));
        assertFalse(MailValidator.isValid(null));
        assertFalse(MailValidator.isValid("luis@example"));
        assertFalse(MailValidator.isValid("luis example.com"));
    }
}
