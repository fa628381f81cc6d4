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
 * It is the Note Fragment used to get the user Notes.
 */
public class ObservationChoiceTypeActivityNotesTabFragment extends Fragment
		implements TextWatcher {
	private EditText edtNotes;

	/**
	 * To Create the view and initialize it
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_observation_choicetype_notestab, container,
				false);

		this.edtNotes = (EditText) view.findViewById(R.id.edtNotes);

		return view;
	}

	/**
	 * To Set the Note text, select mode and to add the TextwatcherListner to
	 * note field
	 * */
	@Override
	public void onStart() {

		// The text is set before the watcher is attached, so loading the saved note does not count
		// as a user edit.
		this.edtNotes.removeTextChangedListener(this);
		this.edtNotes.setText(ObservationChoiceTypeActivity.noteText);
		// To Set the cursor to end of the text
		this.edtNotes.setSelection(this.edtNotes.getText().toString().length());
		// onStart can run more than once, so the watcher is removed above before the text is set
		// and registered again here.
		this.edtNotes.addTextChangedListener(this);
		super.onStart();
	}

	/**
	 * TO get the user Note text on each character by character input
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Note Text
		ObservationChoiceTypeActivity.noteText = this.edtNotes.getText()
				.toString();
		// Unlike the plain observation notes tab, each change is also written to
		// Global.recordedObservation, so the recorded note always matches the field.
		Global.recordedObservation.setNotes(this.edtNotes.getText().toString());
		ObservationChoiceTypeActivity.ownObj.showCheckOKButton = true;
		ObservationChoiceTypeActivity.ownObj.setSmartBackMenu();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * To Hide the Keyboard on the pause state of the activity. If we did not
	 * call then keyboard will remain on next observation activity also
	 */
	@Override
	public void onPause() {

		super.onPause();
		// Hiding the keyboard with this field's window token stops it from staying open on the
		// next observation screen.
		InputMethodManager imm = (InputMethodManager) this.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hide the keyboard
		imm.hideSoftInputFromWindow(this.edtNotes.getWindowToken(), 0);
	}

}
