/*
 * Shows a read-only policy description. The description is looked up in PolicyCultureTable using
 * the policyID extra of the host activity's intent, and the result is put into a TextView when the
 * view is created.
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

public class ObservationEntryTypeActivityPolicyTabFragment extends Fragment {

    private Intent intentPassedValue;

    public ObservationEntryTypeActivityPolicyTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read on each onCreateView, so the description follows the activity's current intent.
        intentPassedValue = getActivity().getIntent();
        View rootView = inflater.inflate(
                R.layout.fragment_observation_entrytype_policytab, container, false);
        TextView txtPolicyDescription = (TextView) rootView.findViewById(R.id.txtPolicyDescription);
        // Concatenating with an empty string turns the extra into text; a missing extra becomes
        // the string "null".
        String policyDescription = PolicyCultureTable.getDescriptionFromPolicyCultureTableViaID(""
                + intentPassedValue.getSerializableExtra("policyID"));
        txtPolicyDescription.setText(policyDescription);
        return rootView;

    }
}
