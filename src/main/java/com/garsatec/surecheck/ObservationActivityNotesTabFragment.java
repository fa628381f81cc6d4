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
*
* It is the Note Fragment used to get the user Notes.
*
*/
public class ObservationActivityNotesTabFragment  extends Fragment implements TextWatcher {
	private EditText edtNotes;

	
	/** To Create the view and initialize it
	 * @see android.app.Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_observation_notes, container,false);

		this.edtNotes = (EditText) view.findViewById(R.id.edtNotes);

		return view;
	}

	/** To Set the Note text, select mode and to add the TextwatcherListner to note field */

	@Override
	public void onStart()
	{


		// The text is set before the watcher is attached, so restoring the saved note does not
		// fire afterTextChanged and mark the observation as edited.
		this.edtNotes.removeTextChangedListener(this);
		this.edtNotes.setText(ObservationActivity.noteText);
		// To Set the cursor to end of the text
		this.edtNotes.setSelection(this.edtNotes.getText().toString().length());
		// onStart runs again after each onStop; the watcher was removed above, so it is attached
		// only once and afterTextChanged fires once per edit.
		this.edtNotes.addTextChangedListener(this);
		super.onStart();
	}
	
	/** TO get the user Note text on each character by character input 
	 * @see android.text.TextWatcher#afterTextChanged(Editable)*/
	@Override
	public void afterTextChanged(Editable s) {
		
		// The note lives in a static field of ObservationActivity so it outlives this fragment's
		// view; onStart reads it back from there.
		ObservationActivity.noteText = this.edtNotes.getText().toString();
		ObservationActivity.ownObj.showCheckOKButton=true;
		ObservationActivity.ownObj.setSmartBackMenu();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {}

	/** To Hide the Keyboard on the pause state of the activity. If we did not call 
	 * then keyboard will remain on next observation activity also */
	@Override
	public void onPause()
	{
		super.onPause();
		// The window token of the note field is used so the keyboard opened for this field is
		// closed before the next observation screen appears.
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hide the keyboard
		imm.hideSoftInputFromWindow(this.edtNotes.getWindowToken(), 0);
	}

}
