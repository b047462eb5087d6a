/*
 * Robolectric tests for the account form fragment, opened through MainActivity directly on the
 * subscription form. They cover a subscription, a password change, the checks run before sending,
 * server-side errors and the form's dialogs. FIELDS lists the four text inputs in screen order.
 * fill writes values into them by index and assertMarked checks errors against them, so both
 * depend on that order. Successful requests are confirmed by reading clients.tsv from the portal
 * stub's data folder.
 */
package es.evtevan.wifisfera.fragments.account;

import static es.evtevan.wifisfera.TestApp.app;
import static es.evtevan.wifisfera.TestApp.click;
import static es.evtevan.wifisfera.TestApp.idle;
import static es.evtevan.wifisfera.TestApp.portalData;
import static es.evtevan.wifisfera.TestApp.portalDown;
import static es.evtevan.wifisfera.TestApp.start;
import static es.evtevan.wifisfera.TestApp.startPortal;
import static es.evtevan.wifisfera.TestApp.texts;
import static es.evtevan.wifisfera.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.MainActivity;
import es.evtevan.wifisfera.utils.Login;
import es.evtevan.wifisfera.views.StatefulEditText;
import es.evtevan.wifisfera.views.TermsOfUseCheckbox;
import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {

    /**
     * The order matters: fill maps its id, control, target and repeat values onto these ids by
     * index.
     */
    private static final int[] FIELDS = {R.id.form_nif_field, R.id.form_bank_field,
            R.id.form_mail_or_password_field, R.id.form_mail_or_password_repeat_field};

    private PortalStub mPortal;

    @After
    public void stopPortal() {
        if (mPortal != null) mPortal.stop();
    }

    /**
     * Native graphics and a fixed screen size give the dialog real layout sizes, which the
     * close-button check measures.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void subscriptionSendsTheFormAndEmptiesItOnSuccess() throws Exception {
        mPortal = startPortal();
        Activity main = accountTab();
        fill(main, "X1234567L", "4321", "Luis@Example.com", "Luis@Example.com", true);
        click(main, R.id.form_send_btn);

        Button send = main.findViewById(R.id.form_send_btn);
        // While the request is in flight, the send button is disabled and labelled as loading, and
        // the progress bar is visible.
        assertFalse(send.isEnabled());
        assertEquals(main.getString(R.string.loading), send.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progress_bar_info).getVisibility());

        // The button is enabled again once the response is handled, so waiting for that marks the
        // end of the request.
        waitUntil(send::isEnabled);
        assertEquals(main.getString(R.string.account_subscription_done), dialogMessage());
        assertCloseButtonInsideTheDialog();
        // A successful subscription empties every field and restores the button's normal label.
        for (int field : FIELDS) {
            assertEquals("", ((TextView) main.findViewById(field)).getText().toString());
        }
        assertEquals(main.getString(R.string.subscribe_btn), send.getText().toString());
        // The email was typed in mixed case, and the portal row is expected to hold it in lower
        // case.
        assertTrue(Files.readString(portalData.resolve("clients.tsv")).contains("X1234567L\t4321\tluis@wifisfera\tClave.9999\tluis@example.com"));
    }

    @Test
    public void serverErrorsMarkTheirFieldsAndShowTheServerMessage() throws Exception {
        mPortal = startPortal();
        Activity main = accountTab();
        // The stub is expected to reject control code 9999 for this NIF and to name the bank field
        // as the cause.
        fill(main, "X1234567L", "9999", "luis@example.com", "luis@example.com", true);
        click(main, R.id.form_send_btn);

        waitUntil(main.findViewById(R.id.form_send_btn)::isEnabled);
        assertEquals("El código de control no corresponde al NIF", dialogMessage());
        assertMarked(main, R.id.form_bank_field);
        // Unlike a success, a server error keeps the typed values, including the rejected one.
        assertEquals("9999", ((TextView) main.findViewById(R.id.form_bank_field)).getText().toString());
    }

    @Test
    public void portalDownShowsTheConnectivityAlert() throws Exception {
        portalDown();
        Activity main = accountTab();
        fill(main, "X1234567L", "4321", "luis@example.com", "luis@example.com", true);
        click(main, R.id.form_send_btn);

        String alert = main.getString(R.string.error_no_connectivity_with_server);
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains(alert));
        // After the failure the form is usable again: the button is enabled and the progress bar
        // hidden.
        assertTrue(main.findViewById(R.id.form_send_btn).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar_info).getVisibility());
    }

    @Test
    public void passwordTabChangesThePassword() throws Exception {
        mPortal = startPortal();
        Activity main = accountTab();
        ((ViewGroup) main.findViewById(R.id.account_tabs)).getChildAt(1).performClick();
        // Sub-tab 1 turns the same four fields into the password-change form, which its message
        // label confirms.
        idle();
        assertEquals(main.getString(R.string.account_password_msg), texts(main.findViewById(R.id.form_msg_label)).get(0));
        // In this form, the third and fourth fields take the new password and its repeat.
        fill(main, "12345678Z", "1234", "Nueva.Clave1", "Nueva.Clave1", true);
        click(main, R.id.form_send_btn);

        waitUntil(main.findViewById(R.id.form_send_btn)::isEnabled);
        assertEquals(main.getString(R.string.account_password_done), dialogMessage());
        assertTrue(Files.readString(portalData.resolve("clients.tsv")).contains("ana@wifisfera\tNueva.Clave1\t"));
    }

    @Test
    public void processorMarksOnlyTheFirstBadFieldInScreenOrder() throws Exception {
        portalDown();
        Activity main = accountTab();

        // The cases are a four-character NIF, a control code containing a letter, an email with no
        // dot after the at sign, an empty repeat, and a repeat that differs only in letter case.
        // The last case has the terms unticked, which marks no field and shows the must-accept
        // label instead. Each is expected to stop before sending, so the send button stays
        // enabled.
        assertRejected(main, "1234", "1234", "a@b.es", "a@b.es", true, R.id.form_nif_field);
        assertRejected(main, "12345678Z", "12a4", "a@b.es", "a@b.es", true, R.id.form_bank_field);
        assertRejected(main, "12345678Z", "1234", "a@b", "a@b", true, R.id.form_mail_or_password_field);
        assertRejected(main, "12345678Z", "1234", "a@b.es", "", true, R.id.form_mail_or_password_repeat_field);
        assertRejected(main, "12345678Z", "1234", "a@b.es", "A@b.es", true, R.id.form_mail_or_password_repeat_field);
        assertRejected(main, "12345678Z", "1234", "a@b.es", "a@b.es", false, 0);
        assertTrue(main.findViewById(R.id.form_conditions_must_label).isShown());
    }

    @Test
    public void repeatFieldRefusesCopyAndPasteAndTheTermsLabelOpensTheTerms() throws Exception {
        Activity main = accountTab();
        StatefulEditText repeat = main.findViewById(R.id.form_mail_or_password_repeat_field);

        // Long click is off and both action-mode callbacks refuse to start, so the repeat field
        // offers no copy or paste menu.
        assertFalse(repeat.isLongClickable());
        assertFalse(repeat.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));
        assertFalse(repeat.getCustomInsertionActionModeCallback().onCreateActionMode(null, null));

        click(main, R.id.form_conditions_checkbox_label);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_title);
        assertEquals(main.getString(R.string.conditions_text_title), title.getText().toString());
    }

    private static Activity accountTab() throws Exception {
        // Marks setup as completed so the start reaches MainActivity and its subscription form.
        Login.setSetupCompleted(true);
        return start(new Intent(app(), MainActivity.class)
                .putExtra(MainActivity.ARG_DESTINATION, MainActivity.ARG_SUBSCRIPTION_FORM));
    }

    private static void fill(Activity main, String id, String control, String target, String repeat, boolean terms) {
        String[] values = {id, control, target, repeat};
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) main.findViewById(FIELDS[i])).setText(values[i]);
        }
        ((TermsOfUseCheckbox) main.findViewById(R.id.form_conditions_checkbox)).checkBox.setChecked(terms);
    }

    private static void assertRejected(Activity main, String id, String control, String target, String repeat,
                                       boolean terms, int field) {
        fill(main, id, control, target, repeat, terms);
        click(main, R.id.form_send_btn);
        // Exactly the given field shows an error, or no field does when field is 0.
        assertMarked(main, field);
        assertTrue(main.findViewById(R.id.form_send_btn).isEnabled());
    }

    private static void assertMarked(Activity main, int marked) {
        for (int field : FIELDS) {
            assertEquals(field == marked, ((StatefulEditText) main.findViewById(field)).hasError());
        }
    }

    /** The dialog can't be cancelled: its Cerrar button, whole inside the dialog, is its only way out. */
    private static void assertCloseButtonInsideTheDialog() {
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_close);
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible. Comparing the
        // visible rectangle with the view's full size then proves that no edge is clipped.
        assertTrue(close.isShown() && close.getGlobalVisibleRect(visible));
        assertEquals(close.getWidth(), visible.width());
        assertEquals(close.getHeight(), visible.height());
    }

    private static String dialogMessage() {
        // Reads only the most recent dialog, so callers check it right after the request ends.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialog_text_content)).getText().toString();
    }
}
