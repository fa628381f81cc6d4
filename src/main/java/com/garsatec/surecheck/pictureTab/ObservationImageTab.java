/*
 * Shows the images of one observation as a grid, read from ObservationImagesTable by
 * Global.checkItemInstanceID and the host intent's observationID extra. onCreateView wires the
 * views and listeners. onResume rebuilds the grid each time, so changes made in other screens show
 * on return. The trailing placeholder cell opens the camera activity, any other cell opens the
 * full-screen slider at that position, and the trash area asks to delete all images. The
 * HIDE_CAMERA_ICON extra makes the grid read-only: no placeholder and no trash area, and the flag
 * is passed on to the slider.
 */
package com.garsatec.surecheck.pictureTab;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;

import org.json.JSONException;

public class ObservationImageTab extends Fragment {

	private RelativeLayout trashLayout;
	private TextView txtImageDescription;
	private Intent intent;
	private Integer observationID;
	private ObservationImageGridViewAdapter gridAdapter;
	private GridView gridView;

	/**
	 * Static handle set in onStart and cleared in onDestroy only if it still points at this
	 * instance.
	 */
	public static ObservationImageTab observationImageTab;

	@Override
	public void onStart() {
		observationImageTab = this;
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (observationImageTab == this)
			observationImageTab = null;
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_observation_image, container, false);
		intent = getActivity().getIntent();
		gridView = (GridView) view.findViewById(R.id.gridView);
		txtImageDescription = (TextView) view.findViewById(R.id.txtImageDescription);
		trashLayout = (RelativeLayout) view.findViewById(R.id.trashLayout);
		// Falls back to 0 when the host intent has no observationID extra.
		observationID = intent.getIntExtra("observationID", 0);

		try {
			// The label depends on the read-only flag: the add/view/remove text when the flag is
			// absent, the added-photos text when it is present.
			txtImageDescription.setText(Global.currentLanguageOBJ.getString(!intent.hasExtra("HIDE_CAMERA_ICON") ? "LB_ADD_VIEW_OR_REMOVE_PHOTOS" : "LB_ADDED_PHOTOS"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		trashLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					DeleteAllImagesConfirmationDialog dialog = new DeleteAllImagesConfirmationDialog();
					Bundle clearDialogBundle = new Bundle();

					clearDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_CONFIRMATION"));
					clearDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_YOU_WANT_TO_DELETE__ALL_SELECTED_IMAGES"));
					clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_DELETE_IMAGES"));
					// The observation ID is passed to the dialog as a String, not an int.
					clearDialogBundle.putSerializable("observationID", "" + String.valueOf(observationID));
					clearDialogBundle.putSerializable("TextNegativeButton", Global.currentLanguageOBJ.getString("LB_CANCEL"));

					dialog.setArguments(clearDialogBundle);
					dialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					ObservationImageGridViewItemInfo item = (ObservationImageGridViewItemInfo) parent.getItemAtPosition(position);
					// An ID of -1 is the placeholder appended by getImageData; real records open
					// the slider instead.
					if (item.getImageID() == -1) {
						takePicture();
					} else {
						Intent i = new Intent(Global.globleActivityContext, ObservationImageFullSilderViewActivity.class);
						// The grid position is valid in the slider because both screens run the
						// same query and the placeholder, when present, comes after every real
						// image.
						i.putExtra("position", position);
						i.putExtra("observationID", observationID);
						// Forwarded so the slider hides its trash button as well.
						if (intent.hasExtra("HIDE_CAMERA_ICON"))
							i.putExtra("HIDE_CAMERA_ICON", "");

						startActivity(i);
					}
				} catch (Exception e) {
					// Any failure here is logged instead of propagating out of the click handler.
					String stackTrace = Log.getStackTraceString(e);
					String message = "Grid view onItemClick: " + stackTrace;

					PAREnumerations.log("v", "printStackTrace", message);
				}
			}
		});

		return view;
	}


	/**
	 * Each call runs a new query and sets a new adapter instead of updating the old one.
	 */
	void refreshGridView() {
		gridAdapter = new ObservationImageGridViewAdapter(Global.globleActivityContext, R.layout.layout_image_grid_item, getImageData());
		gridView.setAdapter(gridAdapter);
	}

	@Override
	public void onResume() {
		// Runs on every return to this fragment, so deletions made in the slider or the
		// confirmation dialog are reflected.
		refreshGridView();
		super.onResume();
	}

	private ArrayList<ObservationImageGridViewItemInfo> getImageData() {
		ObservationImageGridViewItemInfo item;

		ArrayList<ObservationImageGridViewItemInfo> imageItems = new ArrayList<>();
		Cursor cursor;

		cursor = ObservationImagesTable.getAllImageRecords(Global.checkItemInstanceID, observationID);

		// Besides building the list, this block sets the trash area's visibility: visible only
		// when rows exist and the read-only flag is absent; a null cursor leaves it unchanged.
		if (cursor != null) {
			//Check if the cursor has rows
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					item = new ObservationImageGridViewItemInfo(
							cursor.getString(cursor.getColumnIndex("imageTitle")),
							cursor.getInt(cursor.getColumnIndex("imageID")),
							cursor.getString(cursor.getColumnIndex("privImageid"))
					);
					imageItems.add(item);
				}

				//Hiding delete button when the camera icon is hidden
				if (intent.hasExtra("HIDE_CAMERA_ICON"))
					trashLayout.setVisibility(View.GONE);
				else
					trashLayout.setVisibility(View.VISIBLE);

			} else
				trashLayout.setVisibility(View.GONE);

			cursor.close();
		}

		// Example: with a limit of 5 and 3 images the grid gets 4 cells, the add cell last; with 5
		// images no add cell appears, which caps how many can be added from here.
		if (!intent.hasExtra("HIDE_CAMERA_ICON") && imageItems.size() < Global.maxImageNotesPerCheck) {
			// The ID -1 and the empty privImageid mark this item as a placeholder, not a stored
			// record.
			item = new ObservationImageGridViewItemInfo("Add_Image", -1, "");
			imageItems.add(item);
		}
		return imageItems;
	}

	private void takePicture() {
		Intent i = new Intent(Global.globleActivityContext, ObservationImageTabCameraActivity.class);
		startActivity(i);
	}
}
