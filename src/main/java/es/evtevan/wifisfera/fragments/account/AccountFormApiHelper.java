/*
 * Sends an already validated account form to the server and turns the reply into feedback on
 * screen. performRequest reads the identifier, target and control-code fields from the fragment,
 * picks a password-change or subscription request by the fragment's mode, and runs it on the
 * fragment's SpiceManager with a listener. The listener marks failing fields, shows a dialog or
 * Crouton, and clears the fields on success. Every outcome ends in onFinish, which undoes the
 * setLoading(true) made before the request was sent.
 */
package es.evtevan.wifisfera.fragments.account;

import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.api.modelo.ApiResponse;
import es.evtevan.wifisfera.api.requests.ChangePasswordRequest;
import es.evtevan.wifisfera.api.requests.SubscribeRequest;
import es.evtevan.wifisfera.helpers.EvtevanCroutonStyle;
import es.evtevan.wifisfera.utils.AlertDialogUtils;
import es.evtevan.wifisfera.utils.Log;

public class AccountFormApiHelper {

    // Attributes

    private AccountFormFragment mAccountForm;

    // Constructor

    public AccountFormApiHelper(AccountFormFragment accountForm) {
        mAccountForm = accountForm;
    }

    // Public

    public void performRequest() {
        // Loading is switched on before the request starts and switched off by every listener
        // outcome, so the send button stays disabled while the request is in flight.
        mAccountForm.setLoading(true);

        String nif = mAccountForm.getFieldId().getText().toString();
        String target = mAccountForm.getFieldTarget().getText().toString();
        // The bank field holds the control code, which AccountFormProcessor requires to be exactly
        // four digits.
        String controlCode = mAccountForm.getFieldBank().getText().toString();

        SpiceRequest<ApiResponse> request;

        if (mAccountForm.isChangePasswordView()) {
            request = new ChangePasswordRequest(nif, target, controlCode);
        } else {
            // Only the subscription mail is lower-cased; a password is sent exactly as typed.
            request = new SubscribeRequest(nif, target.toLowerCase(), controlCode);
        }

        mAccountForm.getSpiceManager().execute(request, new MyRequestListener());
    }

    // Private

    private class MyRequestListener implements RequestListener<ApiResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.w(this, spiceException);

            Crouton
                    .makeText(mAccountForm.getActivity(), R.string.error_no_connectivity_with_server, EvtevanCroutonStyle.ALERT)
                    .show();

            onFinish();
        }

        @Override
        public void onRequestSuccess(ApiResponse response) {
            Log.d(this, "Server responded with success=" + response.success);

            // A reply with success false is still a successful request to RoboSpice, so
            // server-side rejections are handled here and not in onRequestFailure.
            if ( ! response.success) {
                formErrorHandler(response);
                return;
            }

            // Empty form fields

            mAccountForm.getFieldBank().setText("");
            mAccountForm.getFieldTarget().setText("");
            mAccountForm.getFieldTargetRepeat().setText("");
            mAccountForm.getFieldId().setText("");

            formSuccessHandler(response);
        }

        private void formErrorHandler(ApiResponse response) {
            // Each error key marks its field: "nif" marks the identifier, "control" marks the bank
            // field, and "mail" or "password" marks both target fields. Any other key marks
            // nothing.
            for (String key : response.errors.keySet()) {
                if (key.equals("nif")) mAccountForm.getFieldId().setHasError(true);
                if (key.equals("control")) mAccountForm.getFieldBank().setHasError(true);
                if (key.equals("mail") || key.equals("password")) {
                    mAccountForm.getFieldTarget().setHasError(true);
                    mAccountForm.getFieldTargetRepeat().setHasError(true);
                }
            }

            // If the server message is null or empty, a local string chosen by the form's mode is
            // shown; otherwise the server's own text is shown, titled "ERROR".
            if (TextUtils.isEmpty(response.message)) {
                AlertDialogUtils
                        .messageDialog(mAccountForm.isChangePasswordView()
                                               ? R.string.account_password_error
                                               : R.string.account_error,
                                       mAccountForm.getActivity(), "ERROR")
                        .show();

                onFinish();
            } else {
                AlertDialogUtils
                        .messageDialog(response.message, mAccountForm.getActivity(), "ERROR")
                        .show();

                onFinish();
            }
        }

        private void formSuccessHandler(ApiResponse response) {
            // Uses the same fallback as the error path, but with the success strings and the title
            // "OK".
            if (TextUtils.isEmpty(response.message)) {
                AlertDialogUtils
                        .messageDialog(mAccountForm.isChangePasswordView()
                                               ? R.string.account_password_done
                                               : R.string.account_subscription_done,
                                       mAccountForm.getActivity(), "OK")
                        .show();

                onFinish();
            } else {
                AlertDialogUtils
                        .messageDialog(response.message, mAccountForm.getActivity(), "OK")
                        .show();

                onFinish();
            }
        }

        private void onFinish() {
            mAccountForm.setLoading(false);
        }
    }
}
