/*
 * Shows the images of one observation full screen, one per swipe page, and lets the user delete
 * the one on screen. It opens at the position given by the grid that launched it. onCreate wires
 * the buttons, then refresh reads the records from ObservationImagesTable into a list and a new
 * pager adapter, and only then selects the start page. The trash button opens a confirmation
 * dialog. deleteCurrentImage removes the record on screen, reloads the list and selects a page
 * that still exists.
 */
package com.garsatec.surecheck.pictureTab;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;

import org.json.JSONException;

public class ObservationImageFullSilderViewActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Rebuilt by refresh in the same order as the pager pages, so viewPager.getCurrentItem()
	 * indexes it directly.
	 */
	private ArrayList<ObservationImageGridViewItemInfo> observationImageGridViewItemInfo;
	private Button trashButton, backButton;
	private ActionBar actionBar;
	private ViewPager viewPager;
	private Intent intent;

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only if it
	 * still points here, so destroying an older instance never clears a newer one.
	 */
	public static ObservationImageFullSilderViewActivity viewActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		// The pull-in animation on entry is paired with the push-out animation in onPause.
		overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);

		intent = getIntent();
		// Falls back to page 0 when the caller passes no position.
		int position = intent.getIntExtra("position", 0);
		trashButton = (Button) findViewById(R.id.trashButton);
		backButton = (Button) findViewById(R.id.backButton);

		trashButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		actionBar = getActionBar();
		actionBar.hide();

		// The shared context supplies the fragment manager that the delete dialog is shown on
		// below.
		Global.globleActivityContext = this;
		viewActivity = this;

		// Only the presence of the extra matters, not its value; in read-only mode the trash
		// button is hidden and not clickable.
		if (intent.hasExtra("HIDE_CAMERA_ICON")) {
			trashButton.setClickable(false);
			trashButton.setVisibility(View.INVISIBLE);
		}

		// This replaces the listener set to this activity a few lines up, so the activity's
		// onClick only ever handles the back button.
		trashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					DeleteSingleImagesConfirmationDialog dialog = new DeleteSingleImagesConfirmationDialog();
					Bundle clearDialogBundle = new Bundle();

					// Dialog texts come from the current language JSON; if a key is missing,
					// JSONException is printed and no dialog is shown.
					clearDialogBundle.putSerializable("DialogTitle", Global.currentLanguageOBJ.getString("LB_CONFIRMATION"));
					clearDialogBundle.putSerializable("DialogMessage", Global.currentLanguageOBJ.getString("LB_YOU_WANT_TO_DELETE_SELECTED_IMAGE"));
					clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ.getString("LB_DELETE_IMAGE"));
					clearDialogBundle.putSerializable("TextNegativeButton", Global.currentLanguageOBJ.getString("LB_CANCEL"));

					dialog.setArguments(clearDialogBundle);
					dialog.show(Global.globleActivityContext.getSupportFragmentManager(), null);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		viewPager = (ViewPager) findViewById(R.id.pager);

		// The adapter must exist before setCurrentItem, or the start position would have no page
		// to select.
		refresh();

		viewPager.setCurrentItem(position);
	}

	/**
	 * Acts on the page on screen. Example: with three images and page 2 shown, two images remain
	 * after the delete, 2 is not below 2, so page 1 is selected; from page 0 the size also drops
	 * to 2 and page 0 stays.
	 */
	void deleteCurrentImage() {
		int position = viewPager.getCurrentItem();
		int imageID;

		imageID = observationImageGridViewItemInfo.get(position).getImageID();

		ObservationImagesTable.deleteSingleImageRecored(imageID);

		// Reloads from the table so the list and the adapter no longer hold the deleted record.
		refresh();

		int totelSize = observationImageGridViewItemInfo.size();

		//Go to previews if current page no longer exist,
		//stay in current page if it is somewhere in the middle of the count
		if (position < totelSize) {
			viewPager.setCurrentItem(position, true);
		} else {
			viewPager.setCurrentItem(position - 1, true);
		}
	}

	private void refresh() {
		observationImageGridViewItemInfo = getImageData();
		viewPager.setAdapter(new ObservationImageFullScreenAdapter(this, observationImageGridViewItemInfo));
	}

	private ArrayList<ObservationImageGridViewItemInfo> getImageData() {
		PAREnumerations.log("e", "getImageData", "loading images... 0% ");

		ObservationImageGridViewItemInfo item;

		ArrayList<ObservationImageGridViewItemInfo> imageItems = new ArrayList<>();
		Cursor cursor;

		// A missing observationID extra falls back to 0.
		cursor = ObservationImagesTable.getAllImageRecords(Global.checkItemInstanceID, intent.getIntExtra("observationID", 0));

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
			} else {
				// With no rows, for example after the last image is deleted, the viewer closes
				// itself and the method returns an empty list.
				cursor.close();
				this.onBackPressed();
			}

			cursor.close();
		}
		PAREnumerations.log("e", "getImageData", "loading images... 100% ");

		return imageItems;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Plays the slide-out animation when the viewer leaves the screen.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewActivity == this) {
			viewActivity = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backButton:
				this.onBackPressed();
				break;
			default:
				break;
		}
	}
}
