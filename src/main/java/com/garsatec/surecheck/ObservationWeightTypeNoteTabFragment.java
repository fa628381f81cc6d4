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
 * Notes tab. Its text lives in the static ObservationWeightTypeActivity.noteText so it survives
 * recreation of the fragment.
 */
public class ObservationWeightTypeNoteTabFragment extends Fragment implements TextWatcher {
	private EditText edtNotes;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_observation_notes, container, false);
    	edtNotes = (EditText)view.findViewById(R.id.edtNotes);
        return view;
    }
    
    @Override
    public void onStart() {
    	// onStart can run more than once for the same view, so any watcher from an earlier start
    	// is detached first.
    	edtNotes.removeTextChangedListener(this);
    	// setText runs before the listener is attached, so restoring the note does not count as a
    	// user edit.
    	edtNotes.setText(ObservationWeightTypeActivity.noteText);
    	// The cursor is placed after setText runs, so it sits at the end of the restored content.
    	edtNotes.setSelection(edtNotes.getText().toString().length());
    	// The watcher is attached once per start.
    	edtNotes.addTextChangedListener(this);
    	super.onStart();
    }

	@Override
	public void afterTextChanged(Editable s) {
		ObservationWeightTypeActivity.noteText = edtNotes.getText().toString();
		// Any edit, even deleting text, turns on the Check OK button and refreshes the SmartBack
		// menu on the activity.
		ObservationWeightTypeActivity.ownObj.showCheckOKButton = true;
        ObservationWeightTypeActivity.ownObj.setSmartBackMenu();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
    public void onPause() {
        super.onPause();
        
        // Hides the keyboard when the tab loses focus so it does not stay open over other tabs.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtNotes.getWindowToken(), 0);
    }

}
