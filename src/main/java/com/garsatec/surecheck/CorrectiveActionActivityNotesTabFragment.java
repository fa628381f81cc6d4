package com.garsatec.surecheck;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * It is the Note Fragment of the corrective action screen. It edits the notes
 * of Global.recordedObservation, the observation that is saved there.
 */
public class CorrectiveActionActivityNotesTabFragment extends Fragment
		implements TextWatcher {
	private EditText edtNotes;

	/**
	 * To Create the view and initialize it
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_corrective_action_notestab, container,
				false);

		this.edtNotes = (EditText) view.findViewById(R.id.edtNotes);

		return view;
	}

	/**
	 * To Set the Note text of the recorded observation, select mode and to add
	 * the TextwatcherListner to note field
	 * */
	@Override
	public void onStart() {

		// The text is set before the watcher is attached, so loading the note
		// does not count as a user edit.
		this.edtNotes.setText(Global.recordedObservation.getNotes());
		// To Set the cursor to end of the text
		this.edtNotes.setSelection(this.edtNotes.getText().toString().length());
		// The watcher is removed first, so repeated starts do not add it twice.
		this.edtNotes.removeTextChangedListener(this);
		this.edtNotes.addTextChangedListener(this);
		super.onStart();
	}

	/**
	 * TO write the user Note text to the recorded observation on each input
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Global.recordedObservation.setNotes(this.edtNotes.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * To Hide the Keyboard on the pause state of the activity.
	 */
	@Override
	public void onPause() {

		super.onPause();
		InputMethodManager imm = (InputMethodManager) this.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hide the keyboard
		imm.hideSoftInputFromWindow(this.edtNotes.getWindowToken(), 0);
	}

}
