package es.evtevan.wifisfera.fragments.account;

import android.widget.TextView;

import es.evtevan.wifisfera.views.StatefulEditText;
import es.evtevan.wifisfera.views.TermsOfUseCheckbox;

/**
 * Defines how the AccountFormProcessor processes the AccountForm (AccountFormFragment should
 * implements this methods).
 */
public interface AccountFormInterface {

    StatefulEditText getFieldId();

    StatefulEditText getFieldBank();

    StatefulEditText getFieldTarget();

    StatefulEditText getFieldTargetRepeat();

    /**
     * True selects password validation and password requests; false selects mail.
     */
    boolean isChangePasswordView();

    TermsOfUseCheckbox getCheckBoxConditions();

    TextView getConditionsMessage();
}
