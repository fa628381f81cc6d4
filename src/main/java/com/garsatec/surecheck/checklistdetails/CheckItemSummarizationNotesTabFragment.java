package com.garsatec.surecheck.checklistdetails;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garsatec.surecheck.R;

/**
 * The Class CheckItemSummarizationNotesTabFragment. This class is used for
 * creating ChoiceTab Notes Fragment
 */
public class CheckItemSummarizationNotesTabFragment extends Fragment {

	/** The edt notes. */
	private EditText edtNotes;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		view = inflater.inflate(
				R.layout.fragment_observation_choicetype_notestab, container,
				false);

		// The note comes from a static field on the activity, so it shows whatever that field
		// holds when the view is built.
		edtNotes = (EditText) view.findViewById(R.id.edtNotes);

		/**
		 * @purpose : This will display the text given by user
		 */
		edtNotes.setText(CheckItemSummarizationActivity.noteText);
		/**
		 * @purpose : This will disable editText
		 */
		edtNotes.setKeyListener(null);

		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		// Only defers to the base class; the read-only notes are not saved.
		super.onPause();

	}

}
