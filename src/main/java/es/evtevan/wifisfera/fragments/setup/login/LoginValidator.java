/*
 * Checks the SetupLoginFragment login form in a fixed order: user, domain, password, then the
 * terms checkbox. It stops at the first failure, marks that field and shows one alert crouton, so
 * each attempt reports at most one problem.
 */
package es.evtevan.wifisfera.fragments.setup.login;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.utils.MoreTextUtils;

public class LoginValidator {

	private SetupLoginFragment mFragment;

	public LoginValidator(SetupLoginFragment fragment) {
		mFragment = fragment;
	}

	/**
	 * Returns true only when all four checks pass. Error flags from an earlier attempt are cleared
	 * before checking, so a field the user has corrected no longer shows as wrong.
	 */
	public boolean validate() {
		String user = mFragment.mUserTxt.getText().toString();
		String domain = mFragment.mDomainTxt.getText().toString();
		String pass = mFragment.mPasswordTxt.getText().toString();
		boolean conditions = mFragment.mConditionsChk.checkBox.isChecked();

		// Remove errors
		mFragment.mUserTxt.setHasError(false);
		mFragment.mDomainTxt.setHasError(false);
		mFragment.mPasswordTxt.setHasError(false);

		// Validate data
		if (MoreTextUtils.isEmpty(user)) {
			// Notify failure
			mFragment.mUserTxt.setHasError(true);
			Crouton.showText(mFragment.getActivity(),
					R.string.wizard_wrong_user, Style.ALERT);
			return false;
		}
		if (MoreTextUtils.isEmpty(domain)) {
			mFragment.mDomainTxt.setHasError(true);
			Crouton.showText(mFragment.getActivity(),
					R.string.wizard_wrong_domain, Style.ALERT);
			return false;
		}
		if (MoreTextUtils.isEmpty(pass)) {
			mFragment.mPasswordTxt.setHasError(true);
			Crouton.showText(mFragment.getActivity(),
					R.string.wizard_wrong_password, Style.ALERT);
			return false;
		}
		// Unlike the text fields, no field is flagged here; only the alert is shown.
		if (!conditions) {
			// Notify failure
			Crouton.showText(mFragment.getActivity(),
					R.string.wizard_wrong_conditions, Style.ALERT);
			return false;
		}

		return true;
	}
}
