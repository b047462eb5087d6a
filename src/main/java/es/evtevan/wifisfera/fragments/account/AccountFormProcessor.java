/*
 * Validates the account form through AccountFormInterface before anything is sent. processForm
 * first clears every error mark and the terms warning, then checks the fields in a fixed order and
 * stops at the first failure, marking only that field. At most one problem is therefore shown per
 * attempt. The target field is checked as a password or as a mail address, depending on the form's
 * mode.
 */
package es.evtevan.wifisfera.fragments.account;

import android.view.View;
import android.widget.TextView;

import es.evtevan.wifisfera.WifisferaApplication;
import es.evtevan.wifisfera.utils.IdValidator;
import es.evtevan.wifisfera.utils.MailValidator;
import es.evtevan.wifisfera.utils.MoreTextUtils;
import es.evtevan.wifisfera.utils.PasswordValidator;
import es.evtevan.wifisfera.views.StatefulEditText;

public class AccountFormProcessor {

    // Attributes

    private AccountFormInterface mAccountForm;

    // Constructor

    public AccountFormProcessor(AccountFormInterface accountForm) {
        mAccountForm = accountForm;
    }

    // Public

    public boolean processForm() {
        StatefulEditText fieldId = mAccountForm.getFieldId();
        StatefulEditText fieldTarget = mAccountForm.getFieldTarget();
        StatefulEditText fieldTargetRepeat = mAccountForm.getFieldTargetRepeat();
        StatefulEditText fieldBank = mAccountForm.getFieldBank();
        TextView conditionsMessage = mAccountForm.getConditionsMessage();

        String fieldIdText = fieldId.getText().toString();
        String fieldTargetText = fieldTarget.getText().toString();
        String fieldTargetRepeatText = fieldTargetRepeat.getText().toString();
        String fieldBankText = fieldBank.getText().toString();

        // Reset error state

        fieldId.setHasError(false);
        fieldTarget.setHasError(false);
        fieldTargetRepeat.setHasError(false);
        fieldBank.setHasError(false);
        conditionsMessage.setVisibility(View.GONE);

        // Validations

        if (MoreTextUtils.isEmpty(fieldIdText)) {
            fieldId.setHasError(true);
            return false;
        }

        // The identifier is upper-cased with the Spanish locale before the check, so lower-case
        // letters are accepted; the field's own text is left unchanged.
        if ( ! IdValidator.isValid(fieldIdText.toUpperCase(WifisferaApplication.LOCALE_ES))) {
            fieldId.setHasError(true);
            return false;
        }

        // The whole text must be exactly four digits: "0123" passes, while "123" and "12345" fail.
        if (MoreTextUtils.isEmpty(fieldBankText) || ! fieldBankText.matches("[0-9]{4}")) {
            fieldBank.setHasError(true);
            return false;
        }

        if ( ! isValidTarget(fieldTargetText)) {
            fieldTarget.setHasError(true);
            return false;
        }

        if (MoreTextUtils.isEmpty(fieldTargetRepeatText)) {
            fieldTargetRepeat.setHasError(true);
            return false;
        }

        if ( ! fieldTargetText.equals(fieldTargetRepeatText)) {
            fieldTargetRepeat.setHasError(true);
            return false;
        }

        // The terms check comes last, so its warning appears only when every field is already
        // valid.
        if ( ! mAccountForm.getCheckBoxConditions().checkBox.isChecked()) {
            conditionsMessage.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    // Private

    private boolean isValidTarget(String target) {
        if (mAccountForm.isChangePasswordView()) {
            return PasswordValidator.isValid(target);
        } else {
            return MailValidator.isValid(target);
        }
    }
}
