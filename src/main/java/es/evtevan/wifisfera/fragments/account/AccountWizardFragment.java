/*
 * Shows one screen whose continue button starts SetupActivity with the ARG_SHOW_UP extra set to
 * true.
 */
package es.evtevan.wifisfera.fragments.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es.evtevan.wifisfera.BaseFragment;
import es.evtevan.wifisfera.R;
import es.evtevan.wifisfera.activities.SetupActivity;

/**
 * Account wizard.
 *
 */
public class AccountWizardFragment extends BaseFragment {

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_wizard, container, false);

        Button button = root.findViewById(R.id.btn_cont);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Intent is built on each click with the hosting activity as context, so the
                // fragment must still be attached when the button is pressed.
                Intent setupIntent = new Intent(getActivity(), SetupActivity.class);
                setupIntent.putExtra(SetupActivity.ARG_SHOW_UP, true);
                startActivity(setupIntent);
            }
        });

        return root;
    }

}
