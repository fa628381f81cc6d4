/*
 * Shows the policy text on the observation screen. It reads the "policyID" extra from the host
 * activity's Intent, looks up its description in PolicyCultureTable, and puts it into the layout's
 * description TextView.
 */
package com.garsatec.surecheck;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;

public class ObservationActivityPolicyTabFragment extends Fragment {

    private Intent intentPassedValue;

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // get the intents
        intentPassedValue = getActivity().getIntent();

        View view = inflater.inflate(
                R.layout.fragment_observation_policy, container,
                false);

        TextView txtPolicyDescription = (TextView) view.findViewById(R.id.txtPolicyDescription);

        // The extra is turned into a String by concatenation, so a missing "policyID" is passed to
        // the lookup as the text "null".
        String policyDescription = PolicyCultureTable.getDescriptionFromPolicyCultureTableViaID("" + intentPassedValue.getSerializableExtra("policyID"));

        txtPolicyDescription.setText(policyDescription);


        return view;
    }

}
