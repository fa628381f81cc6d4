/*
 * Runs the observation-entry screen for one check item. It builds action-bar tabs for the entry
 * form (or its summary), notes, an optional policy text and an optional picture tab, and counts
 * how long the screen stays open. State is shared through Global and through static fields of this
 * class and of ObservationEntryTypeActivityObsTabFragment. Barcodes come from a scanner-plugin
 * broadcast, a ScanManager scanner or a camera scan result, and each is re-sent as a
 * PAR_BARCODE_FOR_ENTRY_TYPE_ACTION broadcast. StatusBarReceiver updates the footer status icons
 * and toasts and reacts to dialog and screen on/off broadcasts. onDestroy dismisses dialogs,
 * unregisters receivers, closes the scanner and saves the elapsed time.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.checklistdetails.CheckItemSummarizationObsTabFragment;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.pictureTab.ObservationImageTab;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.sensorback.SmartBackMessageDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;
import com.fenrozo.epx.scanning.api.ScanException;
import com.fenrozo.epx.scanning.api.ScanManager;
import com.fenrozo.epx.scanning.api.ScanStatus;
import com.fenrozo.epx.scanning.api.ScannerInfo;
import com.fenrozo.epx.scanning.api.Symbology;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

public class ObservationEntryTypeActivity extends FragmentActivity implements
		Animation.AnimationListener {

	/**
	 * Notification dialogs opened by showCheckListAlert are kept here so that onDestroy can
	 * dismiss all of them at once.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList<DialogAlertNotification>();
	/**
	 * Static reference to the most recently created instance, assigned in onCreate when the normal
	 * setup path runs.
	 */
	public static ObservationEntryTypeActivity ownObj;
	private Intent intentPassedValue;
	private TextView txtUserName, txtHandheldDevice, txtLocation;
	/**
	 * Becomes true when an OBSERVATION_IMAGE_UPDATED broadcast arrives. setCheckIcon shows the OK
	 * menu item only while this is true.
	 */
	boolean showCheckOKButton = false;
	private BroadcastReceiver statusBarReceiver;
	/**
	 * Menu passed to onCreateOptionsMenu. It stays null until the menu is created, and
	 * setSmartBackMenu keeps retrying until it is set.
	 */
	private Menu menu;
	// These are used for added Image Tab
	private ImageView imgTMDStatus, imgServerStatus, imgToastIcon;
	private LinearLayout customToastLayoutId;
	private TextView txtToastLable;
	private Animation animFadein;
	/**
	 * Static note text for the current check item. onCreate loads it, recordObservation and the
	 * summary save write it, and the back-press check compares it with the stored note.
	 */
	public static String noteText;
	/**
	 * Set by the image-updated broadcast. In onDestroy, together with a non-zero observationID
	 * extra, it triggers updateObservedRecordToNO.
	 */
	private boolean isImageDataUpdated = false;
	int observationType;

	/**
	 * Compared case-insensitively with the class name of the task's top activity, so that
	 * broadcasts and scanner callbacks act only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.ObservationEntryTypeActivity";
	private final String stringtag = "Searching... SmartBackScanner";

	/**
	 * Any touch or key event restarts the auto-logout timer by stopping it and then starting it,
	 * so the idle period counts from the last interaction.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	/**
	 * Drives UpdateTimeTask on a background thread. seconds, minutes and hours are written there
	 * and read on the main thread when they are saved, so every access holds the activity's
	 * monitor.
	 */
	private Timer trackTime;
	private int seconds, minutes, hours;

	/**
	 * Each call makes a new Timer and resets the counters to zero before scheduling, so counting
	 * restarts at 0:00:00. The first tick comes after 1000 ms and the next ones every 1000 ms. It
	 * is called from onCreate and when the screen turns on.
	 */
	public void setTheTimer() {
		trackTime = new Timer();
		synchronized (this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTime.schedule(new UpdateTimeTask(), 1000, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this branch runs, none of the fields below are set up. intentPassedValue, trackTime
		// and the receiver fields stay null, and onDestroy checks for those nulls.
		if (Global.isAppKillByOS == null) {
			// Restart from the loading activity if the OS has destroyed the app
			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			// showUnsavedDataWarning and broadcastBarcodeDataToFragment reach the activity through
			// Global.globleActivityContext, so it is set here and again in onResume.
			ownObj = this;
			// Cleared first so that a previous check item's note cannot carry over if a lookup
			// below throws before a note is loaded.
			noteText = "";
			Global.observationActivity = this;
			Global.globleActivityContext = this;

			this.overridePendingTransition(R.anim.pull_in_from_bottom,
					R.anim.hold);

			intentPassedValue = getIntent();

			setContentView(R.layout.activity_observation);

			// Tab navigation mode is set before any tab is added. Every TabListener creates its
			// fragment only when its tab is first selected.
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			// setting the footer

			txtUserName = (TextView) findViewById(R.id.txtUserName);
			txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
			txtLocation = (TextView) findViewById(R.id.txtLocation);

			txtUserName.setText(Global.userName);
			txtHandheldDevice.setText(Global.handHeald);
			txtLocation.setText(Global.locationname);

			ActionBar.Tab tab = actionBar.newTab();
			try {
				// check for summarisation state, if yes then the summary
				// observation tab is shown

				if (intentPassedValue
						.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
					// In summary mode the stored note for the check item instance is always
					// loaded.
					noteText = ObservationTable
							.getObservedItemNoteFromObservationTable(""
									+ Global.checkItemInstanceID);
					tab.setIcon(R.drawable.observation_btn_actionbar_icon);
					TabListener<CheckItemSummarizationObsTabFragment> tl = new TabListener<CheckItemSummarizationObsTabFragment>(
							this, "",
							CheckItemSummarizationObsTabFragment.class);
					tab.setTabListener(tl);
					actionBar.addTab(tab);
				} else {
					// In entry mode the note starts empty when image notes are enabled
					// (imageNotesEnabled == 1). Otherwise the stored note is loaded, just as in
					// summary mode.
					noteText = Global.imageNotesEnabled == 1 ? ""
							: ObservationTable
									.getObservedItemNoteFromObservationTable(""
											+ Global.checkItemInstanceID);
					tab.setIcon(R.drawable.observation_btn_actionbar_icon);
					TabListener<ObservationEntryTypeActivityObsTabFragment> tl = new TabListener<ObservationEntryTypeActivityObsTabFragment>(
							this, "", ObservationEntryTypeActivityObsTabFragment.class);
					tab.setTabListener(tl);
					actionBar.addTab(tab);
				}

				// add notes tab
				tab = actionBar.newTab();
				tab.setIcon(R.drawable.notes_btn_actionbar_icon);
				TabListener<ObservationEntryTypeActivityNotesTabFragment> tl2 = new TabListener<ObservationEntryTypeActivityNotesTabFragment>(
						this, "", ObservationEntryTypeActivityNotesTabFragment.class);
				tab.setTabListener(tl2);
				actionBar.addTab(tab);

				// add policy tab if description available
				Global.policyID = "" + intentPassedValue.getSerializableExtra("policyID");
				String policyDescription = PolicyCultureTable
						.getDescriptionFromPolicyCultureTableViaID(""
								+ intentPassedValue
										.getSerializableExtra("policyID"));

				// The policy tab is added only when the description has non-whitespace text, so
				// the screen shows two to four tabs depending on this and on imageNotesEnabled.
				if (!policyDescription.toString().trim().isEmpty()) {
					tab = actionBar.newTab();
					tab.setIcon(R.drawable.policy_btn_actionbar_icon);
					TabListener<ObservationEntryTypeActivityPolicyTabFragment> tl3 = new TabListener<ObservationEntryTypeActivityPolicyTabFragment>(
							this, "",
							ObservationEntryTypeActivityPolicyTabFragment.class);
					tab.setTabListener(tl3);
					actionBar.addTab(tab);
				}

				// settin up the status bar;
				initStatusBar();
				setTheTimer();
				actionBar.setTitle("" + intentPassedValue.getSerializableExtra("titel"));
				actionBar.setIcon(R.drawable.entry_type_actionbar_icon);

				// The picture tab is added after the policy tab, so when it is present it is
				// always the last tab.
				if (Global.imageNotesEnabled == 1) {
					tab = actionBar.newTab();
					tab.setIcon(R.drawable.picture_actionbar_icon);
					TabListener<ObservationImageTab> tl3 = new TabListener<ObservationImageTab>(
							this, "", ObservationImageTab.class);
					tab.setTabListener(tl3);
					actionBar.addTab(tab);
				}

			} catch (Exception e) {
				System.out.print(e);
				PAREnumerations.log("e", "", "" + e);
			}
			// Keep the tabs below the action bar instead of embedding them
			Class<?> actionBarClass = actionBar.getClass();

			try {
				Method method = actionBarClass.getDeclaredMethod(
						"setHasEmbeddedTabs", boolean.class);
				method.setAccessible(true);
				method.invoke(actionBar, false);
			} catch (Exception e) {
				System.out.print(e);
				PAREnumerations.log("e", "", "" + e);
			}

			// check for barcode entry check broadcast
			if (Global.barCodeAsEntryCheckEnabled == 1) {
				if (Global.isDatawedgeInstalled) {
					registerMC40BroadcastReceiver();
				} else if (Global.isSymbolPLConnected) {
					setupSmartBackImager();
				}
			}
		}
	}

	/**
	 * One listener per tab. On first selection it creates the fragment by class name and adds it
	 * to android.R.id.content. Later selections attach the same instance and unselection detaches
	 * it, so the fragment object and its fields survive tab switches. Every tab here uses the tag
	 * "".
	 */
	private class TabListener<T extends Fragment> implements ActionBar.TabListener {
		private Fragment mFragment;
		private final Activity mActivity;
		private final String mTag;
		private final Class<T> mClass;

		public TabListener(Activity activity1, String tag, Class<T> clz) {
			mActivity = activity1;
			mTag = tag;
			mClass = clz;
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment == null) {
				// Fragment.instantiate builds the fragment through its public no-argument
				// constructor.
				mFragment = Fragment.instantiate(mActivity, mClass.getName());
				ft.add(android.R.id.content, mFragment, mTag);
			} else {
				ft.attach(mFragment);
			}
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (mFragment != null) {
				ft.detach(mFragment);
			}
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}

	/**
	 * Picks the menu resource. For example, isNPA "1" outside summary mode gives the
	 * no-product-available menu. isNPA "0" with a PDA admin and allowOffTheFloor 1 gives the same
	 * menu. Every other case, including summary mode, gives the login menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// A missing isNPA extra becomes the text "null", which never equals "1", so the decision
		// falls to the later branches.
		String flag = "" + intentPassedValue.getSerializableExtra("isNPA");
		// Queried on every menu creation, so the off-the-floor rule follows the current database
		// value.
		int allowOffTheFloor = CheckItemInstancesTable
				.checkIsOffTheFloor(Global.checkItemInstanceID);
		PAREnumerations.log("e", "NPA ,allowOffTheFloor", "" + "NPA " + flag
				+ ",Allow OTF " + allowOffTheFloor);

		// hide menu item if its summarise mode
		boolean isNoSummeryscreen = intentPassedValue
				.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN") ? false : true;

		boolean onCreateOptionsMenu;

		if ("1".equals(flag) && isNoSummeryscreen) {
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
		}

		// else if the user is a PDA admin and off the floor is allowed then
		// show the menu (not in summarise mode)
		else if (Global.isPDAadmin == 1 && allowOffTheFloor == 1
				&& isNoSummeryscreen) {
			this.menu = menu;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.no_product_available_menu, menu);
			onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
		}

		else {
			this.menu = menu;
			getMenuInflater().inflate(R.menu.activity_login_menu, menu);
			onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
		}

		return onCreateOptionsMenu;
	}

	/**
	 * Shared by the hardware back key and the home button. ObservationTable decides whether
	 * noteText needs a save warning for the current check item instance. If it does, a dialog is
	 * shown instead of leaving.
	 */
	private void onBackPressAction() {
		// show warning if any unsaved notes available
		if (ObservationTable.checkForNoteNotSaveWarning(
				Global.checkItemInstanceID, noteText)) {
			showUnsavedDataWarning();
		} else {
			onBackPressActionActivityFinish();
		}
	}

	@Override
	public void onBackPressed() {
		onBackPressAction();
	}

	/**
	 * While the static isScaning flag is true, back presses are swallowed here and the activity
	 * stays open.
	 */
	private void onBackPressActionActivityFinish() {
		if (isScaning == false)
			super.onBackPressed();
	}

	// this function is used to show unsaved data warning using fragment
	private void showUnsavedDataWarning() {
		try {
			SmartBackMessageDialog showUnsavedDataWarningDialog = new SmartBackMessageDialog();

			Bundle clearDialogBundle = new Bundle();
			// actionbar title passed as the the dialog title
			clearDialogBundle.putSerializable("DialogTitle",
					"" + intentPassedValue.getSerializableExtra("titel"));
			// actionbar icon passed as the the dialog icon
			clearDialogBundle.putSerializable("DialogsIcon",
					"" + intentPassedValue.getSerializableExtra("type"));

			clearDialogBundle.putSerializable("DialogMessage",
					"There is unsaved data");
			// getString throws JSONException when the language object lacks LB_OK. That exception
			// is caught below, and the dialog is then not shown.
			clearDialogBundle.putSerializable("TextPositiveButton", Global.currentLanguageOBJ
					.getString("LB_OK") + " Save");
			clearDialogBundle.putSerializable("TextNegativeButton", "Ignore");
			showUnsavedDataWarningDialog.setArguments(clearDialogBundle);
			// The dialog is attached through Global's activity, which onCreate and onResume point
			// at this activity.
			showUnsavedDataWarningDialog.show(Global.globleActivityContext
					.getSupportFragmentManager(), null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static scan-in-progress flag. While it is true, the back action, the SmartBack menu item and
	 * the no-product-available menu item do nothing.
	 */
	public static boolean isScaning = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag;
		switch (item.getItemId()) {

		// Home behaves exactly like back, including the unsaved-note warning.
		case android.R.id.home:
			onBackPressAction();
			flag = true;
			break;
		case R.id.menu_SmartBack:
			if (isScaning == false) {
				Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
				this.startActivity(intent);
			}
			flag = true;
			break;
		// The corrective-action menu item is the OK button of this screen.
		case R.id.menu_select_corrective_action:
			onOKButtonSelection();
			flag = true;
			break;
		// recordObservation("") runs first so that Global.recordedObservation holds a
		// no-product-available record before NoProductAvailableActivity starts. The launch extras
		// are then forwarded as strings, and any missing extra arrives as "null".
		case R.id.menu_npa:
			if (isScaning == false) {

				recordObservation("");

				Intent intent = new Intent(this,
						NoProductAvailableActivity.class);
				intent.putExtra("flagForIsIdentified", ""
						+ ObservationEntryTypeActivityObsTabFragment.flagForIsIdentified);
				intent.putExtra("isItComeFromPickList", ""
						+ intentPassedValue
								.getSerializableExtra("isItComeFromPickList"));
				intent.putExtra("isNPA", ""
						+ intentPassedValue.getSerializableExtra("isNPA"));
				intent.putExtra("type", "" + intentPassedValue.getSerializableExtra("type"));
				intent.putExtra("msg", "" + intentPassedValue.getSerializableExtra("msg"));
				intent.putExtra("policyID", "" + intentPassedValue.getSerializableExtra("policyID"));
				intent.putExtra("RFIDStatus", "" + intentPassedValue.getSerializableExtra("RFIDStatus"));
				intent.putExtra("measurementUnitID", "" + intentPassedValue.getSerializableExtra("measurementUnitID"));
				intent.putExtra("pickListItemID", "" + intentPassedValue.getSerializableExtra("pickListItemID"));
				intent.putExtra("observedValue", "" + intentPassedValue.getSerializableExtra("observedValue"));
				intent.putExtra("entryCheckType", "" + intentPassedValue.getSerializableExtra("entryCheckType"));
				intent.putExtra("maxEntryCheckLength", ""+ intentPassedValue.getSerializableExtra("maxEntryCheckLength"));
				intent.putExtra("minEntryCheckLength","" + intentPassedValue.getSerializableExtra("minEntryCheckLength"));
				intent.putExtra("applicationIdentifier", ""+ intentPassedValue.getSerializableExtra("applicationIdentifier"));

				startActivity(intent);
			}
			flag = true;
			break;

		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;

	}

	/**
	 * Acts only when this activity is at the top of the task. A background thread sleeps 100 ms
	 * and then posts to the handler. If the menu does not exist yet, the posted code calls this
	 * method again, so it polls about every 100 ms until onCreateOptionsMenu has run. It then
	 * shows or hides the SmartBack item from Global.isSmartBack and refreshes the OK item.
	 */
	void setSmartBackMenu() {
		String className = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0)).topActivity
				.getClassName();

		if (activityPath.equalsIgnoreCase(className)) {

			// The Handler binds to the looper of the calling thread. When called from onResume
			// that is the main thread, so the posted menu changes run on the UI thread.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", ""
								+ e);
					}
					handler.post(new Runnable() {

						public void run() {
							// retry until the menu has been created
							if(menu != null){
							MenuItem itemDown = menu
									.findItem(R.id.menu_SmartBack);
							if (Global.isSmartBack) {
								itemDown.setVisible(true);
							} else {
								itemDown.setVisible(false);
							}
							// show the tick mark
							setCheckIcon();
							}else{
								setSmartBackMenu();
							}
						}

					});
				}
			}).start();

		}
	}

	/**
	 * In summary mode it plays sound 1, reassigns images to observationID when image notes are on,
	 * saves noteText to that observation and leaves through the back action. Otherwise the
	 * receivers are unregistered before recording, so no further status or barcode broadcasts
	 * reach this screen. The fragment's recordObservation then gets the alpha field for
	 * entryCheckType 1 or 2 and the other field for any other type. For example, "2" reads
	 * alphaEdtTxtObservedValue.
	 */
	private void onOKButtonSelection() {
		// if its summarised, then only save the notes across observation
		if (intentPassedValue.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN")) {
			PARDuplications.playSound(1);

			int observationID = intentPassedValue.getIntExtra("observationID",
					0);
			if (Global.imageNotesEnabled == 1) {
				ObservationImagesTable.updateAllObesrvationID(observationID);
			}
			ObservationTable.updateNote(observationID, noteText);
			onBackPressAction();
		} else {
			unregisterReceivers();
			ObservationEntryTypeActivityObsTabFragment.obsTabFragmentOwnObj
					.recordObservation(
							(Integer.parseInt(""
									+ intentPassedValue
											.getSerializableExtra("entryCheckType")) == 1 || Integer
									.parseInt(""
											+ intentPassedValue
													.getSerializableExtra("entryCheckType")) == 2) ? ObservationEntryTypeActivityObsTabFragment.obsTabFragmentOwnObj.alphaEdtTxtObservedValue
									.getText().toString().trim()
									: ObservationEntryTypeActivityObsTabFragment.obsTabFragmentOwnObj.edtTxtObservedValue
											.getText().toString().trim(), 0, 1);

		}

	}

	/**
	 * Only builds the record and stores it in Global.recordedObservation; nothing is written to a
	 * table here. The record is flagged no-product-available, not manually observed and not
	 * uploaded. It carries the current note, the given text as entry check and a fresh random
	 * UUID, so every call yields a distinct Privobsid.
	 */
	public void recordObservation(String observedValue) {
		final ObservationInfo observedRecord = new ObservationInfo();
		// Date format used for SQLite storage
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM-dd-yyyy hh:mm:ss a", Locale.US);
		// The type extra must be integer text. A missing extra becomes "null" and Integer.valueOf
		// throws.
		observedRecord.setObservationType(Integer
				.valueOf(""+intentPassedValue.getSerializableExtra("type")));
		observedRecord.setObservationValue(null);
		observedRecord.setObervationTime(dateFormat.format(new Date()));
		observedRecord.setChoiceItems(null);
		observedRecord.setChkListInstanceID(""+Global.checkListInstanceID);

		observedRecord
				.setIdentified(ObservationEntryTypeActivityObsTabFragment.isIdentified);

		observedRecord.setIsDeleted("false");

		observedRecord.setChkListID(Global.checkListID);
		observedRecord.setChkItemID(Global.checkItemID);
		observedRecord.setFollowUpTypeId(0);
		observedRecord.setObservationSourceId(1);
		observedRecord.setIsRecovery("No");

		// Whether the record counts as re-observed is read from ObservationTable for the current
		// check item instance.
		observedRecord.setIsReobserved((ObservationTable
				.isRecordReobserved("" + Global.checkItemInstanceID)));

		observedRecord
				.setLocationID(Integer.parseInt(Global.locationid));

		observedRecord.setLogicalDevID(""+Global.configDevID);
		observedRecord.setMeasurementUnitID(null);
		observedRecord.setPickListItemID(""+intentPassedValue.getSerializableExtra("pickListItemID"));

		observedRecord.setNotes(noteText);

		observedRecord.setProbID(0);
		// The fragment's static productCodeID must be integer text for Integer.valueOf to succeed.
		observedRecord
				.setProductCodeID(Integer.valueOf(ObservationEntryTypeActivityObsTabFragment.productCodeID));
		observedRecord.setUserID(Global.userID);

		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		observedRecord.setPrivobsid(""+UUID.randomUUID());
		observedRecord.setActionID("");

		observedRecord.setEntryCheck(""+observedValue);
		observedRecord.setViolationConditionInstanceID(0);
		observedRecord.setActionID("");

		observedRecord.setNoProductAvailable(1);
		observedRecord.setIsManualObserved(0);
		observedRecord.setUsedSensor(1);

		Global.recordedObservation = observedRecord;

	}

	// **function that are used to initialize status bar**
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.toast_animation);
		// The listener callbacks below are empty, so the animation runs with no follow-up action.
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		imgServerStatus
				.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if (Global.isTMDConnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}

		// /register the receiver for status bar
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter
				.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter
				.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");

		statusReceiverFilter
				.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter.addAction("PAR_POSITIVE_BUTTON_ACTION");
		statusReceiverFilter.addAction("PAR_SMARTBACK_DIALOG_FINISH");
		statusReceiverFilter.addAction("OBSERVATION_IMAGE_UPDATED");

		// Added the broadcast for imager start and stop
		statusReceiverFilter.addAction("DEVICE_BACK_CAMERA_START_SCAN");
		statusReceiverFilter
				.addAction("SMARTBACK_IMAGER_ENTRY_START_SCAN");
		statusReceiverFilter
				.addAction("SMARTBACK_IMAGER_ENTRY_STOP_SCAN");

		// Added to handle Screen on and off
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);

		// One receiver covers status, dialog, image, scan-control and screen on/off actions, and
		// each action is handled in its own branch.
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	// ---------------------------------inner
		// class-Start---------------------------------------
		public class StatusBarReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("OBSERVATION_IMAGE_UPDATED")) {

					PAREnumerations.log("d", "StatusBarReceiver",
							"OBSERVATION_IMAGE_UPDATED");
					// Marks images as changed for onDestroy and makes the OK item eligible to
					// show.
					isImageDataUpdated = true;
					showCheckOKButton = true;
					setCheckIcon();
				} else if (action.equals(("PAR_POSITIVE_BUTTON_ACTION"))) {

					String className = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
							.getSystemService(Context.ACTIVITY_SERVICE))
							.getRunningTasks(1).get(0)).topActivity
							.getClassName();

					if (activityPath.equalsIgnoreCase(className)) {
						// The note is saved into the latest observation before finishing. If
						// isScaning is true the note is still saved but the activity stays open.
						ObservationTable.updateNoteInLastObservation(
								Global.checkItemInstanceID, noteText);
						onBackPressActionActivityFinish();
					}
				} else if (action.equals(("PAR_SMARTBACK_DIALOG_FINISH"))) {

					String className = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
							.getSystemService(Context.ACTIVITY_SERVICE))
							.getRunningTasks(1).get(0)).topActivity
							.getClassName();
					if (activityPath.equalsIgnoreCase(className)) {
						onBackPressActionActivityFinish();
					}
				}

				// open the CaptureActivity to scan with the device camera
				else if (action.equals(("DEVICE_BACK_CAMERA_START_SCAN"))) {
					PAREnumerations.log("d", "StatusBarReceiver",
							"DEVICE_BACK_CAMERA_START_SCAN");
					startCaptureActivityScaning();
				} else if (action
						.equals(("SMARTBACK_IMAGER_ENTRY_START_SCAN"))) {
					PAREnumerations.log("d", "StatusBarReceiver",
							"PAR_SMARTBACK_SYMBOL_PL_START_SCAN");
					try {
						// easyScanner is null until connectToScanner succeeds. The resulting
						// exception is caught by the generic catch and only logged, as it is for
						// stopScan below.
						easyScanner.startScan();

					} catch (Exception e) {
						PAREnumerations.log("e", "", "Exception: " + e);
					}
				}

				else if (action
						.equals(("SMARTBACK_IMAGER_ENTRY_STOP_SCAN"))) {
					PAREnumerations.log("d", "StatusBarReceiver",
							"PAR_SMARTBACK_SYMBOL_PL_STOP_SCAN");

					try {
						easyScanner.stopScan();

					} catch (Exception e) {
						PAREnumerations.log("e", "", "Exception: " + e);
					}

				}

				else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE"
						.equals(action)) {

					String className = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
							.getSystemService(Context.ACTIVITY_SERVICE))
							.getRunningTasks(1).get(0)).topActivity
							.getClassName();

					if (activityPath.equalsIgnoreCase(className)) {
						// The probe dialog is shown only while this screen is in front.
						SmartBackShowProbeDialog.showDialogNotification();
					}
				}

				else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT"
						.equals(action)) {
					// Loading the value from intent ,this will use to display
					// the Check List details
					int notificationID = Integer
							.parseInt(""
									+ intent.getSerializableExtra("ID"));
					int checkListInsatnceID = Integer
							.parseInt(""
									+ intent.getSerializableExtra("checkListInsatnceID"));

					showCheckListAlert(notificationID, checkListInsatnceID);
				} else if ((action.equals(Intent.ACTION_SCREEN_ON))) {
					PAREnumerations.log("e", "ACTION_SCREEN_Status::",
							"ACTION_SCREEN_ON");
					// A new Timer starts and the counters reset to zero.
					setTheTimer();
				} else if ((action.equals(Intent.ACTION_SCREEN_OFF))) {
					PAREnumerations.log("e", "ACTION_SCREEN_Status::",
							"ACTION_SCREEN_OFF");
					// The timer is cancelled and the counters are saved under the monitor, so a
					// tick running at that moment finishes before the values are read.
					trackTime.cancel();
					synchronized (ObservationEntryTypeActivity.this) {
						CheckItemInstancesTable.updateCheckItemTimeSpent(hours,
								minutes, seconds, Global.checkItemInstanceID);
					}
				} else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE"
						.equals(action)
						|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE"
								.equals(action)) {
					// Loading the value from intent, this is used to display
					// the network status
					int iConID = Integer
							.parseInt(""
									+ intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
					String networkConnectivityMessage = ""
							+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
					imgServerStatus.setBackgroundResource(iConID);
					showToast(iConID, networkConnectivityMessage);
				} else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
					// Loading the value from intent, this is used to display
					// the TMD status
					int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer.parseInt(""
							+ intent.getSerializableExtra("status_message_show_flag"));

					imgTMDStatus.setBackgroundResource(tmdState);
					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);
					}

					if (Global.isTMDConnected) {
						Intent intentTMDStatus = new Intent();
						intentTMDStatus
								.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
						sendBroadcast(intentTMDStatus);
					}

				} else if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE"
						.equals(action)) {
					PAREnumerations.log("v", "INSIDE::",
							"PAR_ACTION_SET_PARTMD_BATTERY_STATE");
					// The icon is set from Global.tmdBatteryState, not from the intent. The intent
					// extras are used only for the optional toast.
					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

					imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);

					int tmdState = Integer.parseInt(""
							+ intent.getSerializableExtra("status_symbol_id"));
					String tmdStateMessage = ""
							+ intent.getSerializableExtra("status_message");
					int tmdStateMessageFlag = Integer.parseInt(""
							+ intent.getSerializableExtra("status_message_show_flag"));

					if (tmdStateMessageFlag == 1) {
						showToast(tmdState, tmdStateMessage);
					}

				}

			}
		}

		// ---------------------------------inner
		// class-End---------------------------------------

		private void setCheckIcon() {

			String editboxTxt = "";

			try {

				// Concatenating with "" turns the Editable into its current text.
				editboxTxt = ""
						+ ((Integer.parseInt(""
								+ intentPassedValue
										.getSerializableExtra("entryCheckType")) == 1 || Integer
								.parseInt(""
										+ intentPassedValue
												.getSerializableExtra("entryCheckType")) == 2) ? ObservationEntryTypeActivityObsTabFragment.obsTabFragmentOwnObj.alphaEdtTxtObservedValue
								.getText()
								: ObservationEntryTypeActivityObsTabFragment.obsTabFragmentOwnObj.edtTxtObservedValue
										.getText());

			} catch (Exception e) {
			}

			// the OK button is shown only when showCheckOKButton is set and
			// either editboxTxt is not empty or this is the summary screen;
			// otherwise it is hidden
			if (showCheckOKButton && (!editboxTxt.isEmpty()
					|| intentPassedValue
							.hasExtra("SHOW_OBSERVATION_SUMMARY_SCREEN"))) {
				MenuItem itemDown = menu
						.findItem(R.id.menu_select_corrective_action);
				itemDown.setVisible(true);
			}

			else
				menu.findItem(R.id.menu_select_corrective_action).setVisible(
						false);
		}

		/**
		 * Shown only while this screen is in front. Each dialog goes into dlgList so that
		 * onDestroy can dismiss it.
		 */
		public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
			String className = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningTasks(1).get(0)).topActivity
					.getClassName();

			if (activityPath.equalsIgnoreCase(className)) {
				DialogAlertNotification dlg = new DialogAlertNotification(this,
						this, notificationID, checkListInsatnceID);
				dlgList.add(dlg);
				dlg.DisplayDlg();
			}

		}

		/**
		 * Acts only while this screen is in front. It sets the icon and text, makes the toast
		 * layout visible and starts the fade animation loaded in initStatusBar.
		 */
		public void showToast(int imgID, String toastMSG) {
			String className = ((ActivityManager.RunningTaskInfo) ((ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningTasks(1).get(0)).topActivity
					.getClassName();

			if (activityPath.equalsIgnoreCase(className)) {
				imgToastIcon.setImageResource(imgID);
				txtToastLable.setText(toastMSG);
				customToastLayoutId.setVisibility(View.VISIBLE);
				customToastLayoutId.startAnimation(animFadein);
			}

		}

		@Override
		public void onAnimationEnd(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		// These are method override by the Android life Cycle

		@Override
		protected void onPause() {
			super.onPause();
			overridePendingTransition(R.anim.hold,
					R.anim.push_out_to_bottom);

		}

		@Override
		protected void onResume() {
			super.onResume();

			// There is no return after finish, so the global references and the menu polling below
			// still run.
			if (Global.gotoLogin) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}

			// Re-pointed here so that after returning from another screen the global activity
			// references refer to this activity again.
			Global.observationActivity = this;
			Global.globleActivityContext = this;
			setSmartBackMenu();

		}

		/**
		 * Dialogs are dismissed both before and after super.onDestroy. The image-update mark is
		 * applied before receivers are unregistered and the scanner is closed. The elapsed time is
		 * saved last.
		 */
		@Override
		protected void onDestroy() {
			// dismiss all dialog
			PARDuplications.dissmissAllDialogs(dlgList);
			// intentPassedValue is null when onCreate took the relaunch path. observationID is
			// then 0 and the record update is skipped.
			int observationID = intentPassedValue != null ? intentPassedValue
					.getIntExtra("observationID", 0) : 0;
			// if any image data is updated, then make the observation record as
			// 'NO'
			if (isImageDataUpdated
					&& observationID != 0) {
				String className1 = "com.garsatec.surecheck.ObservationEntryTypeActivity";
				PAREnumerations.log("I", className1,
						"updateObservedRecordToNO id = " + observationID);
				ObservationTable.updateObservedRecordToNO(observationID);
			}
			super.onDestroy();
			PARDuplications.dissmissAllDialogs(dlgList);

			unregisterReceivers();

			if (Global.isDatawedgeInstalled) {
				ProductLookUpAtCheckImagerScannerActivity
						.disableScannerInputPlugin();
			}
			// Closed and nulled so that no later scan-control broadcast path reaches a closed
			// scanner.
			if(easyScanner != null){
				easyScanner.close();
				easyScanner = null;
			}

			//time spent on check item
			if (trackTime != null) {
				trackTime.cancel();
				synchronized (this) {
					CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes,
							seconds, Global.checkItemInstanceID);
				}
			}
		}

		/**
		 * Each receiver field is nulled after unregistering, so a second call from onDestroy after
		 * the OK action skips it. Unregistering a receiver that was never registered throws
		 * IllegalArgumentException, which is caught and logged. The plugin receiver field is never
		 * null at creation, so that catch covers the case where it was not registered.
		 */
		private void unregisterReceivers() {
			try {
				if (statusBarReceiver != null) {
					unregisterReceiver(statusBarReceiver);
					statusBarReceiver = null;
				}
			} catch (IllegalArgumentException e) {
				PAREnumerations.log(
						"I",
						"com.garsatec.surecheck.ObservationEntryTypeActivity",
						"1 IllegalArgumentException" + e);
			}
			try {
				if (broadCastMC40Receiver != null && Global.isDatawedgeInstalled) {
					unregisterReceiver(broadCastMC40Receiver);
					broadCastMC40Receiver = null;
				}
			} catch (IllegalArgumentException e) {
				PAREnumerations.log(
						"I",
						"com.garsatec.surecheck.ObservationEntryTypeActivity",
						"4 IllegalArgumentException" + e);
			}
		}

		/**
		 * Each footer area shows a toast with its icon and the matching global value. Any other
		 * view ID is only logged.
		 */
		public void onFooterItemClick(View v) {
			switch (v.getId()) {

			case R.id.layoutUserName:
				showToast(R.drawable.icon_user, Global.userName);
				break;
			case R.id.layoutHandheldName:
				showToast(R.drawable.icon_handheld, Global.handHeald);
				break;
			case R.id.layoutLocationName:

				showToast(R.drawable.icon_location, "" + Global.locationname);

				break;
			default: // Execute this code
				PAREnumerations.log("d", "",
						"The clause shouldn't take appropriate action");
				break;
			}
		}

		/**
		 * Launches the external scan activity with request code 104, which onActivityResult
		 * matches. A missing msg_camera_status key or no activity handling the intent throws, and
		 * the exception is logged without starting a scan.
		 */
		private void startCaptureActivityScaning() {
			try {
				String msg_camera_status = Global.currentLanguageOBJ
						.getString("msg_camera_status");
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("ASSUME_GS1", true);
				intent.putExtra("msg_camera_status", "" + msg_camera_status);
				intent.putExtra("LB_Scan_Barcode", "Scan Barcode");
				intent.putExtra("isNPA", "0");
				intent.putExtra("allowOffTheFloor", "0");
				intent.putExtra("isadmin", "" + Global.isPDAadmin);
				startActivityForResult(intent, 104);
			} catch (Exception e) {
				PAREnumerations.log("e", "startCaptureActivityScaning", "" + e);
			}

		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent intent) {

			PAREnumerations.log("e", "onActivityResult::",
					"onActivityResult..... ObservationEntryTypeActivity"
							+ requestCode);

			// Only the camera scan result is handled. Other request codes are logged and ignored.
			if (requestCode == 104) {
				utilizeCaptureActivityData(resultCode, intent);
			}

		}

		// *********************SmartBack imager (Psion)*********************
		protected ScanManager scanManager;
		/**
		 * Maps list positions 0..n-1 to the scanners found. updateScannerChoice clears it and
		 * refills it in order.
		 */
		protected HashMap<Integer, ScannerInfo> posToScannerInfo = new HashMap<Integer, ScannerInfo>();
		/**
		 * Wraps the open scanner. StatusBarReceiver starts and stops scans through it,
		 * connectToScanner replaces it and onDestroy closes it.
		 */
		ScanManager.EasyScanner easyScanner;
		protected ScanManager.Scanner scanner;
		protected boolean connected = false;

		/**
		 * Creates the ScanManager with a callback. When scanners become available, the position
		 * map is refreshed and each listed scanner is logged. A non-null scanner other than the
		 * one already open is connected if its name equals the fixed name below, ignoring case.
		 * ScanException and SecurityException from construction are only logged.
		 */
		private void setupSmartBackImager() {
			try {
				// Create the scan manager
				scanManager = new ScanManager(this);
				scanManager.setCallback(new ScanManager.ApiCallback() {
					public void onConnected(boolean isConnected) {
						if (isConnected) {
							PAREnumerations.log("e", "",
									"Connected to scanner service");
						} else {
							PAREnumerations.log("e", "",
									"Lost connection to scanner service");
						}
					}

					// this method gets all the available scanners
					public void onScannersAvailable(List<ScannerInfo> scanners) {
						updateScannerChoice();
						// Keys are read as 0 to size-1, matching the consecutive positions that
						// updateScannerChoice assigns.
						for (int i = 0; i < posToScannerInfo.size(); i++) {
							ScannerInfo si = posToScannerInfo.get(i);
							PAREnumerations.log("d",
									stringtag,
									"onItemSelected(" + i + ") scanner="
											+ si);

							PAREnumerations.log("w", "Manufacturer Name", ""
									+ si.getManufacturerName());
							PAREnumerations.log("w", "Model Number", ""
									+ si.getModelNumber());
							PAREnumerations.log("w", "Name", "" + si.getName());
							PAREnumerations.log("w", "Product Id", ""
									+ si.getProductId());
							PAREnumerations.log("w", "Product Name", ""
									+ si.getProductName());
							PAREnumerations.log("w", "Serial Number", ""
									+ si.getSerialNumber());
							PAREnumerations.log("w", "Vendor Id", ""
									+ si.getVendorId());

							// here we check whether scanner is not null and
							// scanner with name "Symbol PL" is present in
							// scanner list, then connect with that scanner.
							if (si != null && si != getScannerInfo()) {
								if (si.getName().equalsIgnoreCase("Symbol PL")) {
									Global.isSymbolPLConnected = true;
									connectToScanner(si);

								}
							}
						}
					}

				});
			} catch (SecurityException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			} catch (ScanException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}

		// removes the trailing check digit from UPC-A and EAN codes
		private String handleSmartBackBarCodeDecodeData(
				String scanResultFormate, String Scan_Code) {

			String EAN128StartCode = "]C1" ;

			if((!Scan_Code.contains(EAN128StartCode)) &&  !Scan_Code.matches("(?s).*\\p{C}.*"))	{
			if ((scanResultFormate.contains("UPC-A") && Scan_Code.length() >= 12)
					|| (scanResultFormate.contains("EAN") && Scan_Code.length() >= 13)) {
				Scan_Code = Scan_Code.substring(0, Scan_Code.length() - 1);
				PAREnumerations.log("e", "CheckSum Removed", "Updated Data:: "
						+ Scan_Code);
			}
			}
			return Scan_Code;
		}

		/**
		 * The finish extra is checked first. Any of the four known values is only logged.
		 * Otherwise a RESULT_OK result forwards SCAN_RESULT and its format with source 6. A null
		 * intent or a missing finish extra throws inside the try, so nothing is forwarded.
		 */
		private void utilizeCaptureActivityData(int resultCode, Intent intent) {
			try {

				if (intent.getStringExtra("finish").equals("finish_type_it")) {
					PAREnumerations.log("e", "Position::",
							"checkListItemScreen  (Back Button)");

				} else if (intent.getStringExtra("finish").equals(
						"Stop_Button_Action")) {
					PAREnumerations.log("e", "Position::",
							"PLU screen  (Stop Button Selected...)");

				} else if (intent.getStringExtra("finish").equals(
						"Start_type_it")) {
					PAREnumerations.log("e", "Position::",
							"PLU screen  (type-it Button Selected...)");
				} else if (intent.getStringExtra("finish").equals(
						"Device_back_button_type_it")) {
					PAREnumerations.log("e", "Position::",
							"PLU screen  (type-it Button Selected...)");
				}

				else if (resultCode == RESULT_OK) {

					String Scannedcode = intent
							.getStringExtra("SCAN_RESULT");
					String scanResultFormate = intent
							.getStringExtra("SCAN_RESULT_FORMAT");
					PAREnumerations.log("d", "Provided BarCode",
							"--->" + Scannedcode);
					PAREnumerations.log("d", "Provided BarCode Formate",
							"--->" + scanResultFormate);

					String captureActivityData = Scannedcode;
					broadcastBarcodeDataToFragment(captureActivityData,
							scanResultFormate,
							6);
				}
			} catch (Exception e) {
				PAREnumerations.log("v", "Exception::", "" + e);
			}
		}

		// Receives the DataWedge barcode broadcast
		private BroadcastReceiver broadCastMC40Receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ActivityManager am = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				String TopActivityNameIs = ((ActivityManager.RunningTaskInfo) am
						.getRunningTasks(1).get(0)).topActivity.getClassName();
				if (activityPath
						.equalsIgnoreCase(TopActivityNameIs)) {
					PAREnumerations.log("I", "",
							"In broadCastMC40Receiver");
					if (intent != null) {
						handleMC40BarCodeDecodeData(intent);
					} else {
						PAREnumerations.log("I", "", "No data found");
					}
				}
			}
		};

		/**
		 * The action and category come from ProductLookUpAtCheckImagerScannerActivity, so this
		 * screen receives the same plugin broadcasts as that activity.
		 */
		private void registerMC40BroadcastReceiver() {

			// register for the DataWedge barcode broadcast
			IntentFilter intentFilter = new IntentFilter(
					ProductLookUpAtCheckImagerScannerActivity.ourIntentAction);
			intentFilter
					.addCategory(ProductLookUpAtCheckImagerScannerActivity.ourIntentCategory);
			registerReceiver(broadCastMC40Receiver, intentFilter);

			PAREnumerations.log("I", "",
					"Inside registerBroadcastReceiver::Enabled broadcast receiver");

		}

		// Here we handle the DataWedge barcode data
		private void handleMC40BarCodeDecodeData(Intent i) {

			PAREnumerations.log("e", "Imager Hacked data", "Action");
			String out = "";
			final String SOURCE_TAG = "com.motorolasolutions.emdk.datawedge.source";
			final String LABEL_TYPE_TAG = "com.motorolasolutions.emdk.datawedge.label_type";
			final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";

			String source = i.getStringExtra(SOURCE_TAG);
			if (source == null)
				source = "scanner";
			String data = i.getStringExtra(DATA_STRING_TAG);
			String sLabelType = "";
			Integer dataLen = 0;

			if (data != null)
				dataLen = data.length();
			if (source.equalsIgnoreCase("scanner")
					&& (data != null && data.length() > 0)) {
				sLabelType = i.getStringExtra(LABEL_TYPE_TAG);
				if (sLabelType != null && sLabelType.length() > 0)
					sLabelType = sLabelType.substring(11);
				else
					sLabelType = "Unknown";
				out = " Source: Scanner, \n Symbology: " + sLabelType
						+ ",\n Length: " + dataLen.toString() + ",\n Data: ...";
			}
			if (source.equalsIgnoreCase("msr"))
				out = " Source: MSR,\n Length: " + dataLen.toString()
						+ ", Data: ...";

			PAREnumerations.log("e", "Imager Hacked data", out + " " + data);

			String mc40ImagerData = data;
			if (mc40ImagerData != null) {
				PAREnumerations.log("I", "Process Capture Data",
						"Final Capture Data:: " + mc40ImagerData);
				broadcastBarcodeDataToFragment(mc40ImagerData, sLabelType,
						5);
			}

		}

		/**
		 * Runs on the UI thread. It rebuilds posToScannerInfo from getScanners, numbering
		 * positions from 0 in list order. The name list is built but not read afterward.
		 */
		void updateScannerChoice() {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Get all scanners found
						PAREnumerations.log("d", stringtag,
								"updateScannerChoice()");
						List<ScannerInfo> scanners = getScanners();
						List<String> scannerNames = new ArrayList<String>();

						// Map positions to scanners in order to find out which
						// scanner was selected
						int pos = 0;
						posToScannerInfo.clear();
						for (ScannerInfo si : scanners) {
							PAREnumerations.log("d",
									stringtag,
									"getScannerNames() adding " + si);
							scannerNames.add(si.getName());
							posToScannerInfo.put(pos++, si);
						}
						PAREnumerations.log("d", stringtag,
								"posToScannerInfo size ="
										+ posToScannerInfo.size());

					} catch (Exception e) {
						PAREnumerations.log("e", stringtag,
								"Exception in updateScannerChoice:" + e);
					}
				}
			});

		}

		/**
		 * Copies the manager's available scanners into a new list, logging each one.
		 */
		protected List<ScannerInfo> getScanners() {
			PAREnumerations.log("d", stringtag,
					"getScanners()");
			List<ScannerInfo> list = new ArrayList<ScannerInfo>();
			for (ScannerInfo si : scanManager.getAvailableScanners()) {
				PAREnumerations.log("d", stringtag,
						"getScanners() adding " + si);
				list.add(si);
			}
			return list;
		}

		/**
		 * Returns null when no scanner is open, so the comparison in onScannersAvailable treats
		 * every listed scanner as a new one.
		 */
		protected ScannerInfo getScannerInfo() {
			return (scanner != null ? scanner.getScannerInfo() : null);
		}

		/**
		 * Opens the scanner and sets the shared callback. Any previous easyScanner is closed
		 * before the new one replaces it, and the scan buttons are then enabled. If opening fails,
		 * the method returns and keeps the previous scanner. Each beep setting is applied in its
		 * own try, so a failure disabling one beep still lets the other be disabled.
		 */
		protected void connectToScanner(ScannerInfo si) {
			try {
				// Desired scanner found, connect to it
				// Open scanner and set callback

				ScanManager.Scanner newScanner = null;
				newScanner = scanManager.openScanner(si);
				newScanner.setCallback(scannerCallback);

				PAREnumerations.log("d", stringtag,
						"Connected to scanner " + si);

				if (easyScanner != null) {
					easyScanner.close();
				}

				scanner = newScanner;

				easyScanner = new ScanManager.EasyScanner(newScanner);

				enableButtons(true);
			} catch (ScanException e) {
				PAREnumerations.log("e", stringtag,
						"Could not connect to scanner " + si);
				return;
			}

			// Disable beeps using easy scanner
			try {
				easyScanner.setSuccessBeepEnabled(false);
			} catch (ScanException e) {
			}
			try {
				easyScanner.setFailureBeepEnabled(false);
			} catch (ScanException e) {
			}
		}

		/**
		 * Broadcasts whether the scan start button should be enabled.
		 * 
		 * @param enable
		 *            If TRUE the scan start button is enabled, if FALSE the scan
		 *            start button is disabled.
		 */
		void enableButtons(final boolean enable) {
			// Called from connectToScanner with true and from onScannerReady with the reported
			// readiness. The change runs on the UI thread as one of two broadcast actions.
			runOnUiThread(new Runnable() {
				public void run() {
					if (enable) {
						Intent intent = new Intent();
						intent.setAction("PAR_SMARTBACK_SYMBOL_PL_ENABLE_BUTTON");
						sendBroadcast(intent);
					} else {

						Intent intent = new Intent();
						intent.setAction("PAR_SMARTBACK_SYMBOL_PL_DISABLE_BUTTON");
						sendBroadcast(intent);

					}

				}
			});
		}

		/**
		 * Scan status is handled on the UI thread and only while this screen is in front. A
		 * successful scan forwards its barcode and symbology description with source 5, the same
		 * source the plugin path uses. A failure plays sound 3 and broadcasts the failed action. A
		 * stopped scan only plays sound 3.
		 */
		ScanManager.ScannerCallback scannerCallback = new ScanManager.ScannerCallback() {
			public void onScannerReady(boolean isReady) {
				enableButtons(isReady);
			}

			public void onScanStatus(final ScanStatus scanStatus) {

			runOnUiThread(new Runnable() {

					public void run() {

						ActivityManager am = (ActivityManager) getApplicationContext()
								.getSystemService(Context.ACTIVITY_SERVICE);
						String TopActivityNameIs = ((ActivityManager.RunningTaskInfo) am
								.getRunningTasks(1).get(0)).topActivity
								.getClassName();
						if (activityPath
								.equalsIgnoreCase(TopActivityNameIs)) {
							// status 1: success, 2: failure, 3: stopped
							if (scanStatus.getStatus() == 1) {
								// Get barcode from scan
								String barcode = scanStatus.getBarcode();

								// Get symbology from scan
								Symbology symbology = scanStatus.getSymbology();
								PAREnumerations
										.log("e", stringtag,
												"Barcode  :" + barcode);
								PAREnumerations.log("e",
										stringtag,
										"symbology:" + symbology
												.getDescription());
								broadcastBarcodeDataToFragment(
										barcode,
										symbology
												.getDescription(),
										5);

							} else if (scanStatus.getStatus() == 2) {
								PARDuplications.playSound(3);
								Intent intent = new Intent();
								intent.setAction("PAR_SMARTBACK_SYMBOL_PL_STATUS_FAILED");
								sendBroadcast(intent);
								PAREnumerations.log("e", "", "Scan failed");
							} else if (scanStatus.getStatus() == 3) {
								PARDuplications.playSound(3);
								PAREnumerations.log("e", "", "Scan stopped");
							}
						}

					}
				});
			}
		};

		/**
		 * The camera and R1 keys are consumed on both down and up, since the method returns true,
		 * so they never reach the views or the system. Only the key-up broadcasts
		 * PAR_CAMERA_BUTTON_ACTION_UP_FOR_ENTRY, and only when barcode entry is enabled.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			int action = event.getAction();
			int keyCode = event.getKeyCode();
			PAREnumerations.log("e", "keyCode", "keyCode - :: " + keyCode
					+ " action - :: " + action);

			switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_BUTTON_R1:
				if (action == KeyEvent.ACTION_UP) {
					// it checks where barcode broadcast for entry check flag
					if (Global.barCodeAsEntryCheckEnabled == 1) {
						Intent intent = new Intent();
						intent.setAction("PAR_CAMERA_BUTTON_ACTION_UP_FOR_ENTRY");
						Global.globleActivityContext.sendBroadcast(intent);
					}
				}
				return true;
			default:
				return super.dispatchKeyEvent(event);
			}
		}

		/**
		 * Each control or format character (\p{C}) in the barcode becomes '*'. For example, "AB"
		 * then U+001D then "CD" is sent as "AB*CD". The symbology text and the numeric source go
		 * along as TAG_TYPE and TAG_SOURCE, and the broadcast is sent through Global's activity
		 * context.
		 */
		private void broadcastBarcodeDataToFragment(final String barcode,
				final String symbology, final int sensingModeBarcode) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(
					"TAG_DATA",
					barcode.replaceAll("\\p{C}",
							"*"));
			returnIntent.putExtra("TAG_TYPE", symbology);
			returnIntent.putExtra("TAG_SOURCE", sensingModeBarcode);

			returnIntent
					.setAction("PAR_BARCODE_FOR_ENTRY_TYPE_ACTION");
			Global.globleActivityContext.sendBroadcast(returnIntent);
		}

		/**
		 * Each one-second tick adds one second. When seconds reaches 60 it resets to 0 and minutes
		 * rises by 1, and when minutes reaches 60 it resets and hours rises by 1. For example,
		 * 0:59:59 becomes 1:00:00 in one tick.
		 */
		class UpdateTimeTask extends TimerTask {

			public void run() {

				synchronized (ObservationEntryTypeActivity.this) {
					seconds = seconds + 1;
					if (seconds == 60) {
						minutes = minutes + 1;
						seconds = 0;
					}
					if (minutes == 60) {
						hours = hours + 1;
						minutes = 0;
					}
				}
			}

		}

	}
