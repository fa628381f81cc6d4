/*
 * Shows a reminder dialog for one checklist instance, from which the user can open that checklist
 * or snooze the reminder. DisplayDlg builds the dialog: it removes the title bar, binds the views,
 * fills in localized text and the checklist details loaded by instance ID, and offers only the
 * snooze lengths that fit before the end time. The spinner listener stores the chosen minutes, and
 * the snooze button passes them to LocalNotificationTable. Opening or snoozing first re-checks the
 * end time. Closing removes both IDs from the shared Global alert stacks and sends a broadcast
 * once those stacks are empty.
 */
package com.garsatec.surecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistInfo;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.LocalNotificationTable;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListActivity;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class DialogAlertNotification extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Context myMainUI = null;
	private final Activity currentActivity;
	private Button btnBack, btnSnooze;
	private RelativeLayout checklistItem;
	private ChecklistInfo checkListDetails;
	private TextView txtCheckListItemTitle, txtSOD, txtEOD, txtUserMessage, txtNotificationMSG, txtChkListAlertTitle,
			txtSnoozeMSG;
	private Spinner spinnerOfSnoozeTime;
	/**
	 * Parallel to snoozeOptionsG: entry i holds the minute count for label i. Both arrays are
	 * always replaced together, so the same spinner position indexes both.
	 */
	int[] snoozeOptionsTimeG;
	String[] snoozeOptionsG;
	/**
	 * Stays 0 until onItemSelected runs. It is read only when the snooze button is pressed.
	 */
	private int noOfMinutesToSnooze;
	final private int notificationID;
	final private int checkListInsatnceID;

	public DialogAlertNotification(Context aContext, Activity currentActivity, int notificationID,
			int checkListInsatnceID) {
		super(aContext);
		this.myMainUI = aContext;
		this.currentActivity = currentActivity;
		this.notificationID = notificationID;
		this.checkListInsatnceID = checkListInsatnceID;
		// Only taps outside the dialog are blocked. The dialog has to be closed through its own
		// buttons, which run dissmisDlg.
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * setProperty must run before setContentView, because Android requires window features to be
	 * requested before content is added.
	 */
	public void DisplayDlg() {
		this.setProperty();
		this.setContentView(R.layout.dialog_notification_alert);
		this.initializeUI();
		this.show();
	}

	/** Method to initializeUI */
	private void initializeUI() {
		// Any exception here, including a missing localized string, is logged and leaves the dialog
		// partly set up. Only the back button listener is then attached.
		try {
			btnBack = (Button) this.findViewById(R.id.btnBack);
			btnSnooze = (Button) this.findViewById(R.id.btnSnooze);
			checklistItem = (RelativeLayout) this.findViewById(R.id.checklistItem);
			spinnerOfSnoozeTime = (Spinner) this.findViewById(R.id.spinnerSnoozeTimer);

			txtCheckListItemTitle = (TextView) this.findViewById(R.id.txtCheckListItemTitle);
			txtSOD = (TextView) this.findViewById(R.id.txtSOD);
			txtEOD = (TextView) this.findViewById(R.id.txtEOD);
			txtSnoozeMSG = (TextView) this.findViewById(R.id.txtSnoozeMSG);
			txtUserMessage = (TextView) this.findViewById(R.id.txtUserMessage);
			txtNotificationMSG = (TextView) this.findViewById(R.id.txtNotificationMSG);
			txtChkListAlertTitle = (TextView) this.findViewById(R.id.txtChkListAlertTitle);

			/** Displaying localized texts of views */
			txtChkListAlertTitle.setText(Global.currentLanguageOBJ.getString("LB_CHECKLIST_DUE_SOON"));
			txtNotificationMSG
					.setText(Global.currentLanguageOBJ.getString("LB_CLICK_BELOW_TO_OPEN_THE_CHECKLIST_NOW"));
			txtUserMessage
					.setText(Global.currentLanguageOBJ.getString("LB_THIS_CHECK_IS_NOT_APPLICABLE_FOR_LOGGED_IN_USER"));
			txtSnoozeMSG.setText(Global.currentLanguageOBJ.getString("LB_TAP_SNOOZE_TO_BE_REMINDED_AGAIN_IN"));
			btnSnooze.setText(Global.currentLanguageOBJ.getString("LB_SNOOZE"));

			// A null result leaves the title and time fields empty, and the assignment check below
			// then disables the dialog.
			checkListDetails = CheckListInstanceSetTable.getChecklistInfoWhere(checkListInsatnceID);
			if (checkListDetails != null) {
				txtCheckListItemTitle.setText(checkListDetails.getCheckListTitle());
				txtSOD.setText("" + checkListDetails.getCheckListInstanceStartTime());
				txtEOD.setText("" + checkListDetails.getCheckListInstanceEndTime());
			}
			// There are three outcomes. An assigned checklist with details hides the
			// not-applicable message and offers snooze times. An assigned checklist without
			// details, or an unassigned one, goes to setUIdisabled, which leaves that message
			// showing.
			if (LocalNotificationTable.checkChecklistIsAssignedtoUserOrNot(checkListInsatnceID)) {
				if (checkListDetails != null) {

					txtUserMessage.setVisibility(View.GONE);
					displaySnoozeSuggestions();
				} else {
					setUIdisabled();
				}
			} else {
				setUIdisabled();
			}
			// The listeners are attached even in the disabled case. Disabled views receive no
			// clicks, so only back stays usable.
			btnBack.setOnClickListener(this);
			btnSnooze.setOnClickListener(this);
			checklistItem.setOnClickListener(this);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			if (btnBack != null)
				btnBack.setOnClickListener(this);
		}
	}

	/** Method to setUIdisabled */
	private void setUIdisabled() throws JSONException {
		// Fills the spinner with a single 5-minute entry so that position 0 is valid in
		// onItemSelected. A JSONException from the missing label is caught by initializeUI.
		final String LB_MINUTES = Global.currentLanguageOBJ.getString("LB_MINUTES");
		String[] snoozeOptions = { "5 " + LB_MINUTES };
		int[] snoozeOptionsTime = { 5 };
		this.snoozeOptionsG = snoozeOptions;
		this.snoozeOptionsTimeG = snoozeOptionsTime;
		spinnerOfSnoozeTime.setEnabled(false);
		btnSnooze.setEnabled(false);
		checklistItem.setEnabled(false);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(myMainUI, android.R.layout.simple_spinner_dropdown_item,
				snoozeOptionsG);
		spinnerOfSnoozeTime.setAdapter(adapter);
		spinnerOfSnoozeTime.setOnItemSelectedListener(this);
	}

	/**
	 * Offers snooze steps of 5 minutes, up to 25, each strictly less than the whole minutes left.
	 * Example: end 14:30, now 14:12:40, 17 minutes left, which is over 15, so the options are 5,
	 * 10 and 15. A parse failure is logged and no adapter is set.
	 */
	public void displaySnoozeSuggestions() {
		Calendar endtimeCalender = Calendar.getInstance();
		Calendar currentTimeCalender = Calendar.getInstance();
		currentTimeCalender.setTime(new Date());
		DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		DateFormat todaysDateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String dateStr = "";
		try {
			// An empty or missing end time means the checklist runs until 23:55 today. Otherwise
			// today's date is combined with the stored end time.
			if (checkListDetails.getCheckListInstanceEndTime() != null
					&& !checkListDetails.getCheckListInstanceEndTime().isEmpty()) {
				// Only the emptiness of the end time is checked on checkListDetails. The parsed
				// value comes from the table lookup and must match HH:mm.
				dateStr = todaysDateFormater.format(new Date()) + " "
						+ CheckListInstanceSetTable.getChecklistEndTimeWhere(checkListInsatnceID);
				endtimeCalender.setTime(dateFormater.parse(dateStr));
			} else {
				dateStr = todaysDateFormater.format(new Date()) + " " + "23:55";
				endtimeCalender.setTime(dateFormater.parse(dateStr));
			}
			// Integer division drops partial minutes. A past end time gives a negative value,
			// which falls to the final branch.
			long timeDifference = (endtimeCalender.getTimeInMillis() - currentTimeCalender.getTimeInMillis()) / 60000;
			PAREnumerations.log("v", "TimeDifference", timeDifference + "");
			PAREnumerations.log("v", "Currenttime", "" + currentTimeCalender.getTime());
			PAREnumerations.log("v", "EndTime", "" + endtimeCalender.getTime());
			final String LB_MINUTES = Global.currentLanguageOBJ.getString("LB_MINUTES");
			String[] snoozeOptions;
			if (timeDifference > 25) {
				snoozeOptions = new String[] { "5 " + LB_MINUTES, "10 " + LB_MINUTES, "15 " + LB_MINUTES,
						"20 " + LB_MINUTES, "25 " + LB_MINUTES };
				snoozeOptionsG = snoozeOptions;
				snoozeOptionsTimeG = new int[] { 5, 10, 15, 20, 25 };
			} else if (timeDifference > 20) {
				snoozeOptions = new String[] { "5 " + LB_MINUTES, "10 " + LB_MINUTES, "15 " + LB_MINUTES,
						"20 " + LB_MINUTES };
				snoozeOptionsG = snoozeOptions;
				snoozeOptionsTimeG = new int[] { 5, 10, 15, 20 };
			} else if (timeDifference > 15) {
				snoozeOptions = new String[] { "5 " + LB_MINUTES, "10 " + LB_MINUTES, "15 " + LB_MINUTES };
				snoozeOptionsG = snoozeOptions;
				snoozeOptionsTimeG = new int[] { 5, 10, 15 };
			} else if (timeDifference > 10) {
				snoozeOptions = new String[] { "5 " + LB_MINUTES, "10 " + LB_MINUTES };
				snoozeOptionsG = snoozeOptions;
				snoozeOptionsTimeG = new int[] { 5, 10 };
			} else if (timeDifference > 5) {
				snoozeOptions = new String[] { "5 " + LB_MINUTES };
				int[] snoozeOptionsTime = { 5 };
				snoozeOptionsG = snoozeOptions;
				snoozeOptionsTimeG = snoozeOptionsTime;
			} else {
				snoozeOptions = new String[] { "5 " + LB_MINUTES };
				int[] snoozeOptionsTime = { 5 };
				snoozeOptionsG = snoozeOptions;
				snoozeOptionsTimeG = snoozeOptionsTime;
				spinnerOfSnoozeTime.setEnabled(false);
				btnSnooze.setEnabled(false);
				txtSnoozeMSG.setText(Global.currentLanguageOBJ
						.getString("LB_SNOOZE_DISABLED_REMAINING_INSUFFICENT_DUE_TIME"));
				txtSnoozeMSG.setTextColor(Color.RED);
			}
			// Adapter rows follow the order of snoozeOptionsG, so a selected position maps
			// directly into snoozeOptionsTimeG.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(myMainUI,
					android.R.layout.simple_spinner_dropdown_item, snoozeOptionsG);
			spinnerOfSnoozeTime.setAdapter(adapter);
			spinnerOfSnoozeTime.setOnItemSelectedListener(this);
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	public void dissmisDlg() {
		// The Integer cast makes remove match the ID by value rather than treat it as a position.
		Global.stackedAlerstIDs.remove((Integer) notificationID);

		Global.stackedAlertCheckListIDs.remove((Integer) checkListInsatnceID);

		// Only the last open alert sends the broadcast, and it is sent through the host activity.
		if (Global.stackedAlerstIDs.size() == 0) {
			Intent alertSymbolStattusIntent = new Intent();
			alertSymbolStattusIntent.setAction("PAR_ACTION_CHECK_FOR_ALERT_REMAINING");
			currentActivity.sendBroadcast(alertSymbolStattusIntent);
		}
		dismiss();
	}

	/***
	 * Method to Set parameters of Dialog
	 */
	public void setProperty() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			dissmisDlg();
			break;
		case R.id.checklistItem:
			PAREnumerations.log("v", "checklistItem", "checklistItem");
			// The shared Global IDs are set before the due check, so they change even when the
			// checklist turns out to be closed.
			Global.checkListInstanceID = checkListDetails.getCheckListInstanceID();
			Global.checkListID = checkListDetails.getCheckListID();
			if (!checkforDueChecklist()) {
				Intent intent = new Intent(currentActivity, ChecklistItemActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int productID = CheckListInstanceSetTable.getProductID(Global.checkListInstanceID);
				// The product lookup screen replaces the checklist screen only when lookup is
				// enabled, the instance has no product (ID 0) and the checklist requires lookup.
				// This replacement intent does not carry the CLEAR_TOP flag.
				if (Global.pluAtChecklistLevelEnabled == 1 && productID == 0 && ChecklistTable.isProductLookUp((Global.checkListID)))
					intent = new Intent(currentActivity, ProductLookUpAtCheckListActivity.class);
				intent.putExtra("checkListType", "" + checkListDetails.getCheckListImgType());
				intent.putExtra("checkListName", "" + checkListDetails.getCheckListTitle());
				intent.putExtra("isComeFromAlert", "1");
				// The dialog is closed and the stacks are updated before the host activity starts
				// the next screen and finishes itself.
				dissmisDlg();
				currentActivity.startActivity(intent);
				currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				currentActivity.finish();
			}
			break;
		case R.id.btnSnooze:
			PAREnumerations.log("v", "SnoozeBTNClick", "SnoozeBTNClick");
			if (!checkforDueChecklist()) {
				// Reschedules this notification by the minutes last picked in the spinner, then
				// closes.
				LocalNotificationTable.updateAlertTime(notificationID, noOfMinutesToSnooze);
				dissmisDlg();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true and greys out the dialog once the end time has passed. It uses the same
	 * end-time rule as displaySnoozeSuggestions for a non-null end time. If the end time is null or cannot be parsed,
	 * endtimeCalender stays at now, the difference is 0, and the checklist is not treated as due.
	 */
	private boolean checkforDueChecklist() {
		boolean isDue = false;
		Calendar endtimeCalender = Calendar.getInstance();
		Calendar currentTimeCalender = Calendar.getInstance();
		currentTimeCalender.setTime(new Date());
		endtimeCalender.setTime(currentTimeCalender.getTime());
		DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		DateFormat todaysDateFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String dateStr = "";
		try {
			if (checkListDetails.getCheckListInstanceEndTime() != null) {
				if (!checkListDetails.getCheckListInstanceEndTime().isEmpty()) {
					dateStr = todaysDateFormater.format(new Date()) + " "
							+ CheckListInstanceSetTable.getChecklistEndTimeWhere(checkListInsatnceID);
					endtimeCalender.setTime(dateFormater.parse(dateStr));
				} else {
					dateStr = todaysDateFormater.format(new Date()) + " " + "23:55";
					endtimeCalender.setTime(dateFormater.parse(dateStr));
				}
			}
		} catch (ParseException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		long timeDifference = (endtimeCalender.getTimeInMillis() - currentTimeCalender.getTimeInMillis()) / 60000;
		PAREnumerations.log("v", "TimeDifference", timeDifference + "");
		PAREnumerations.log("v", "Currenttime", "" + currentTimeCalender.getTime());
		PAREnumerations.log("v", "EndTime", "" + endtimeCalender.getTime());
		// Strict comparison: an end time equal to now is not due. On a due checklist the dialog
		// stays open in greyed form, so the user has to leave with back.
		if (endtimeCalender.getTimeInMillis() < currentTimeCalender.getTimeInMillis()) {
			isDue = true;
			try {
				PAREnumerations.log("d", "",
						checkListDetails.getCheckListTitle() + " "
								+ "checklist is no longer available and has been closed.");
				txtCheckListItemTitle.setTextColor(Color.GRAY);
				btnSnooze.setTextColor(Color.GRAY);
				txtSOD.setTextColor(Color.GRAY);
				txtEOD.setTextColor(Color.GRAY);
				txtNotificationMSG.setVisibility(View.GONE);
				spinnerOfSnoozeTime.setEnabled(false);
				btnSnooze.setEnabled(false);
				checklistItem.setEnabled(false);
				txtUserMessage.setVisibility(View.VISIBLE);
				txtUserMessage.setText(Global.currentLanguageOBJ
						.getString("LB_THIS_CHECKLIST_IS_NO_LONGER_AVAILABLE_AND_HAS_BEEN_CLOSED"));

			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
		return isDue;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Uses the spinner's current position rather than the arg2 parameter. The index must be
		// within snoozeOptionsTimeG, which is why every path fills the two arrays with the same
		// length.
		int selectedPosition = spinnerOfSnoozeTime.getSelectedItemPosition();
		noOfMinutesToSnooze = snoozeOptionsTimeG[selectedPosition];

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
