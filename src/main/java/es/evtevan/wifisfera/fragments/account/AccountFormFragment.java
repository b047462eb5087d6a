/*
 * Hosts one form with two modes, subscription or password change, chosen by an int argument given
 * to newInstance and read in onCreate. View creation binds the fields, sets hints, input types and
 * button text for the mode, and creates the AccountFormProcessor. Pressing send runs the
 * processor's validation and, only if it passes, hands this fragment to a new
 * AccountFormApiHelper. That helper reads the fields through the AccountFormInterface getters and
 * calls setLoading around the request. The host activity is cast to ActivityWithLoadingIndicator
 * in onAttach, and loading state is reported to it by tag.
 */
package es.evtevan.wifisfera.fragments.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import es.evtevan.wifisfera.BaseSpiceFragment;
import es.evtevan.wifisfera.Constants;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.interfaces.ActivityWithLoadingIndicator;
import es.evtevan.wifisfera.utils.AlertDialogUtils;
import es.evtevan.wifisfera.utils.DisableCopyPaste;
import es.evtevan.wifisfera.views.StatefulEditText;
import es.evtevan.wifisfera.views.TermsOfUseCheckbox;

/**
 * Fragment for account subscription and password change.
 *
 * Will configure some internal fields depending on what view is desired.
 */
public class AccountFormFragment extends BaseSpiceFragment implements AccountFormInterface {

    /**
     * Only VIEW_PASSWORD is ever tested, so any other stored value, such as 2, behaves as
     * subscription.
     */
    public static final int VIEW_SUBSCRIPTION = 0;
    public static final int VIEW_PASSWORD = 1;

    // To identify the loading indicator we use an object.

    static final String LOADING_INDICATOR_TAG = "account-subscription-fragment";

    // Constants

    private static final String ARG_WHAT_VIEW = "arg-what-view";

    /**
     * Kept as constants so that ClickHandler can use them as switch labels.
     */
    public static final int SEND_BUTTON_ID = R.id.form_send_btn;
    public static final int CHECKBOX_LABEL_ID = R.id.form_conditions_checkbox_label;

    // Attributes

    public AccountFormProcessor formProcessor;

    /**
     * Set in onAttach and cleared in onDetach. setLoading dereferences it, so it can only be
     * called while the fragment is attached.
     */
    protected ActivityWithLoadingIndicator activity;
    private TextView mMessageLabel;
    private StatefulEditText mFieldId;
    private StatefulEditText mFieldBank;
    private StatefulEditText mFieldTarget;
    private StatefulEditText mFieldTargetRepeat;
    private TermsOfUseCheckbox mCheckboxConditions;
    private TextView mConditionsMessage;
    /**
     * Mode read in onCreate; isChangePasswordView compares it with VIEW_PASSWORD.
     */
    private int mView;
    private Button mButtonSend;

    // Constructors

    public AccountFormFragment() {
    }

    /**
     * Stores the mode in the arguments bundle, so a fragment recreated by the framework through
     * the empty constructor keeps the same mode.
     */
    public static AccountFormFragment newInstance(int whatView) {
        AccountFormFragment fragment = new AccountFormFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_WHAT_VIEW, whatView);
        fragment.setArguments(args);

        return fragment;
    }

    // Overridden

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Assign to a ActivityWithLoadingIndicator saves us a cast each
        // time we want to use it.
        this.activity = (ActivityWithLoadingIndicator) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Missing arguments and a missing key both fall back to subscription mode.
        if (args != null) {
            mView = args.getInt(ARG_WHAT_VIEW, VIEW_SUBSCRIPTION);
        } else {
            mView = VIEW_SUBSCRIPTION;
        }
    }

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_form, container, false);

        mMessageLabel = view.findViewById(R.id.form_msg_label);
        mFieldId = view.findViewById(R.id.form_nif_field);
        mFieldBank = view.findViewById(R.id.form_bank_field);
        mFieldTarget = view.findViewById(R.id.form_mail_or_password_field);
        mFieldTargetRepeat = view.findViewById(R.id.form_mail_or_password_repeat_field);
        mCheckboxConditions = view.findViewById(R.id.form_conditions_checkbox);
        mConditionsMessage = view.findViewById(R.id.form_conditions_must_label);
        mButtonSend = view.findViewById(R.id.form_send_btn);

        // The conditions label is built from HTML, with the service-conditions URL put into the
        // string resource.
        mCheckboxConditions.label.setText(Html.fromHtml(getActivity().getString(R.string.account_conditions, Constants.Urls.Browser.SERVICE_CONDITIONS)));

        // Must run after the lookups above, since it configures the fields they bind.
        setupViews();

        // A new processor is made each time the view is created, keeping this fragment as its
        // AccountFormInterface.
        formProcessor = new AccountFormProcessor(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to an activity it has left.
        activity = null;
    }

    // Private

    private void setupChangePasswordView() {
        // The password variation masks input in both target fields.
        mFieldTarget.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mFieldTarget.setHint(R.string.account_password);
        mFieldTargetRepeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mFieldTargetRepeat.setHint(R.string.account_password_repeat);
        mMessageLabel.setText(R.string.account_password_msg);
        mButtonSend.setText(R.string.btn_change_password);
    }

    private void setupChangeEmailView() {
        mFieldTarget.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mFieldTarget.setHint(R.string.account_mail);
        mFieldTargetRepeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mFieldTargetRepeat.setHint(R.string.account_mail_repeat);
        mMessageLabel.setText(R.string.account_subscription_msg);
        mButtonSend.setText(R.string.subscribe_btn);
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the send button and the conditions label use this listener; any other id does
            // nothing.
            switch (view.getId()) {
                case CHECKBOX_LABEL_ID:
                    showTermsOfUse(view);
                    break;
                case SEND_BUTTON_ID:
                    processAndSendForm();
                    break;
            }
        }
    }

    private class NextOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Focus moves from identifier to bank, then to target, then to repeat. Returning true
            // consumes the Next action; returning false leaves it to the keyboard's default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                View nextView = nextFocusFrom(textView);
                if (nextView == mFieldBank
                        || nextView == mFieldTarget
                        || nextView == mFieldTargetRepeat) {
                    nextView.requestFocus();
                    return true;
                }
            }

            return false;
        }
    }

    private void setupViews() {
        if (isChangePasswordView()) {
            setupChangePasswordView();
        } else {
            setupChangeEmailView();
        }

        // The terms warning starts hidden; AccountFormProcessor shows it only when the checkbox is
        // unchecked at send time.
        mConditionsMessage.setVisibility(View.GONE);

        DisableCopyPaste.on(mFieldTargetRepeat);

        ClickHandler clickHandler = new ClickHandler();
        mButtonSend.setOnClickListener(clickHandler);
        mCheckboxConditions.label.setOnClickListener(clickHandler);

        // The repeat field gets no listener, so Next there keeps the default behaviour.
        NextOnEditorActionListener onEditorActionListener = new NextOnEditorActionListener();
        mFieldId.setOnEditorActionListener(onEditorActionListener);
        mFieldBank.setOnEditorActionListener(onEditorActionListener);
        mFieldTarget.setOnEditorActionListener(onEditorActionListener);
    }

    private void showTermsOfUse(View view) {
        AlertDialogUtils.termsOfUseDialog(view.getContext()).show();
    }

    private void processAndSendForm() {
        // Validation marks the first failing field and stops. A new helper is made for each send,
        // so no request state is carried between sends.
        if (formProcessor.processForm()) {
            new AccountFormApiHelper(this).performRequest();
        }
    }

    public void setLoading(boolean value) {
        // Disabling the button while loading blocks a second send until the listener calls
        // setLoading(false).
        mButtonSend.setEnabled( ! value);

        if (value) {
            mButtonSend.setText(R.string.loading);

            // Register the loading indicator tag with the activity
            activity.addLoaderObject(LOADING_INDICATOR_TAG);
        } else {
            // Restores the mode-specific label that setupViews first set.
            mButtonSend.setText(isChangePasswordView() ? R.string.btn_change_password : R.string.subscribe_btn);

            // Unregister the loading indicator tag from the activity
            activity.removeLoaderObject(LOADING_INDICATOR_TAG);
        }
    }

    /**
     * Returns the next field in the fixed order, or null for the repeat field and any other view.
     */
    private View nextFocusFrom(View view) {
        if (view == mFieldId)
            return mFieldBank;

        if (view == mFieldBank)
            return mFieldTarget;

        if (view == mFieldTarget)
            return mFieldTargetRepeat;

        return null;
    }

    // AccountFormInterface methods

    @Override
    public boolean isChangePasswordView() {
        return mView == VIEW_PASSWORD;
    }

    @Override
    public StatefulEditText getFieldId() {
        return mFieldId;
    }

    @Override
    public StatefulEditText getFieldBank() {
        return mFieldBank;
    }

    @Override
    public StatefulEditText getFieldTarget() {
        return mFieldTarget;
    }

    @Override
    public StatefulEditText getFieldTargetRepeat() {
        return mFieldTargetRepeat;
    }

    @Override
    public TermsOfUseCheckbox getCheckBoxConditions() {
        return mCheckboxConditions;
    }

    @Override
    public TextView getConditionsMessage() {
        return mConditionsMessage;
    }
}
