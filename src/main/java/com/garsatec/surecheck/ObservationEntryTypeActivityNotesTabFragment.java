/*
 * Lets the user edit an observation note that lives in the static noteText field of
 * ObservationEntryTypeActivity, not in this fragment. onCreateView binds the EditText, and onStart
 * later fills it from noteText, puts the caret at the end and registers the fragment as its own
 * TextWatcher. After each edit, afterTextChanged copies the text back and asks the activity's
 * ownObj to refresh its menu with the OK button shown. The soft keyboard is toggled when the tab
 * starts and hidden when it pauses.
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

public class ObservationEntryTypeActivityNotesTabFragment extends Fragment implements TextWatcher {

    private EditText edtNotes;

    public ObservationEntryTypeActivityNotesTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_observation_entrytype_notestab, container, false);
        edtNotes = (EditText) rootView.findViewById(R.id.edtNotes);
        return rootView;
    }

    @Override
    public void onStart() {
        // setText would call afterTextChanged on a registered watcher, so restoring the saved note
        // would mark it edited and show the OK button.
        edtNotes.removeTextChangedListener(this);
        edtNotes.setText(ObservationEntryTypeActivity.noteText);
        // Puts the caret after the last character; for the note "abc" the selection index is 3.
        edtNotes.setSelection(edtNotes.getText().toString().length());
        // The listener is removed above and added again on every start, so the EditText holds a
        // single registration.
        edtNotes.addTextChangedListener(this);

        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        super.onStart();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Copies the whole current text into the shared static on every change, so the activity
        // always holds the latest note even if this tab is never paused.
        ObservationEntryTypeActivity.noteText = edtNotes.getText().toString();
        ObservationEntryTypeActivity.ownObj.showCheckOKButton = true;
        ObservationEntryTypeActivity.ownObj.setSmartBackMenu();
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
        // The EditText's window token identifies the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(edtNotes.getWindowToken(), 0);
    }

}
