/*
 * Lets the user edit the note kept in the static noteText field of ObservationSimpleTypeActivity.
 * onCreateView binds the EditText, and onStart then restores the note with the caret at the end
 * and registers the fragment as its TextWatcher. Each edit copies the text back, sets the
 * activity's showCheckOKButton and refreshes its menu through ownObj. The keyboard is hidden on
 * pause, but unlike the entry-type notes tab, nothing is toggled on start.
 */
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

public class ObservationSimpleTypeActivityNotesTabFragment extends Fragment implements TextWatcher {

    private EditText edtNotes;

    public ObservationSimpleTypeActivityNotesTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_observation_simpletype_notestab, container, false);
        edtNotes = (EditText) rootView.findViewById(R.id.edtNotes);

        return rootView;
    }

    @Override
    public void onStart() {
        edtNotes.removeTextChangedListener(this);
        edtNotes.setText(ObservationSimpleTypeActivity.noteText);
        // Moves the caret to the end; a note of length 5 gives selection index 5.
        edtNotes.setSelection(edtNotes.getText().toString().length());
        // The listener is removed before the restore and added again on every start, so only one
        // registration exists.
        edtNotes.addTextChangedListener(this);
        super.onStart();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the EditText, so the static field mirrors the full note after
        // every keystroke.
        ObservationSimpleTypeActivity.noteText = edtNotes.getText().toString();
        ObservationSimpleTypeActivity.ownObj.showCheckOKButton = true;
        ObservationSimpleTypeActivity.ownObj.setSmartBackMenu();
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
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the EditText's window so it does not stay open after the tab is
        // left.
        imm.hideSoftInputFromWindow(edtNotes.getWindowToken(), 0);
    }

}
