package com.garsatec.surecheck.checklistdetails;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CorrectiveActionsInfo;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.List;

/**
 * The Class CheckItemSummarizationCorrectiveActionTabFragment.
 * This class is used for creating ChoiceTab Corrective Fragment
 */
public class CheckItemSummarizationCorrectiveActionTabFragment extends Fragment {

	/** The txt observation msg. */
	private TextView txtObservationMsg;

	/** The list corrective action choice items. */
	private ListView listCorrectiveActionChoiceItems;

	/** The intent passed value. */
	private Intent intentPassedValue;

	/** The layout observed value. */
	private RelativeLayout layoutObservedValue;

	/** The is fragment already created. */
	private static boolean isFragmentAlreadyCreated = false;

	/** The all correctivi actions. */
	private static List<CorrectiveActionsInfo> allCorrectiviActions;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		intentPassedValue = getActivity().getIntent();
		// For initiating views
		View view = inflater.inflate(R.layout.fragment_corrective_action_choicetab, container, false);

		txtObservationMsg = (TextView) view.findViewById(R.id.txtCheckItemSummaryTitle);
		layoutObservedValue = (RelativeLayout) view.findViewById(R.id.layoutObservedValue);
		// The observed value row is never shown on this tab.
		layoutObservedValue.setVisibility(View.GONE);

		// For List of Corrective Action items
		listCorrectiveActionChoiceItems = (ListView) view.findViewById(R.id.listCorrectiveActionChoiceItems);

		listCorrectiveActionChoiceItems.setClickable(false);

		// To find all CorrectiveAction on Observed Choice
		if (!isFragmentAlreadyCreated) {
			// The list is loaded only once per fragment lifetime and kept in a static field, so
			// instances created while the flag is set reuse the earlier list; the actionID extra
			// is turned into a string, giving "null" when it is absent.
			allCorrectiviActions = ActionGroupTable.getObservedCorrectiveActions("" + intentPassedValue.getSerializableExtra("actionID"));
			isFragmentAlreadyCreated = true;
		}

		// The adapter gets the application-wide context from Global rather than this fragment's
		// activity, and the static list, which may come from an earlier load.
		CheckItemSummarizationCorrectiveActionListAdapter correctiveActionListApdater = new CheckItemSummarizationCorrectiveActionListAdapter(Global.globleActivityContext, allCorrectiviActions);
		listCorrectiveActionChoiceItems.setAdapter(correctiveActionListApdater);

		PAREnumerations.log("v", "actionID", "" + intentPassedValue.getSerializableExtra("actionID"));
		setTheUIElements();
		return view;

	}

	/**
	 * This will set UIElements .
	 */
	private void setTheUIElements() {
		try {
			// Any failure reading the language string is only logged, leaving the title as
			// inflated.
			txtObservationMsg.setText("" + Global.currentLanguageOBJ.getString("LB_CHOSEN_CORRECTIVE_ACTIONS"));

		} catch (Exception ex) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onDestroy()
	 * 
	 * Overriding to change 'isFragmentAlreadyCreated' to false
	 */
	@Override
	public void onDestroy() {
		// Clearing the flag here makes the next created instance query the corrective actions
		// again instead of reusing the static list.
		isFragmentAlreadyCreated = false;
		super.onDestroy();
	}
}
