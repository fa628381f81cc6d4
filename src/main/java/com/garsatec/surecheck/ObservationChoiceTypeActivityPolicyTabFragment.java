package com.garsatec.surecheck;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;

/**
 * 
 * 
 * It is the Fragment showing the policy text of the policy passed in the
 * Intent of the activity.
 */
public class ObservationChoiceTypeActivityPolicyTabFragment extends Fragment {

	// The Intent that started the activity
	private Intent intentPassedValue;

	/** TO create the view */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Get the intent passed value from the intent passed on Activity
		this.intentPassedValue = this.getActivity().getIntent();

		// The policyID extra is read from the host activity's Intent, so the activity must be
		// started with it.
		View view = inflater.inflate(
				R.layout.fragment_observation_choicetype_policytab, container,
				false);

		TextView txtPolicyDescription = (TextView) view
				.findViewById(R.id.txtPolicyDescription);

		// The extra is turned into a string by concatenation, so a missing extra produces the text
		// "null" as the lookup ID.
		String policyDescription = PolicyCultureTable
				.getDescriptionFromPolicyCultureTableViaID(""
						+ this.intentPassedValue.getSerializableExtra("policyID"));

		txtPolicyDescription.setText(policyDescription);

		return view;
	}

}
