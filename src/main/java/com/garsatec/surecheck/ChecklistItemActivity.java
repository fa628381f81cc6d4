/*
 * Runs the screen that lists the check items of one checklist instance and sends each item to the
 * right observation step. Items are loaded from CheckItemInstancesTable as a
 * 'ShowRecords'/'HideRecords' split held in hashMapRecordSet. That split is copied into the static
 * allShowRecords list behind the adapter, and btnState decides whether hidden rows are appended.
 * Tag readings from a TMD broadcast, NFC foreground dispatch or a barcode-checkpoint broadcast are
 * matched against the items: no match opens RFIDTagActivity, one match opens or directly records
 * that item, and several matches filter the list. refreshList recomputes and stores completion,
 * and a Timer counts time spent, which is saved on screen-off and on leaving.
 */
package com.garsatec.surecheck;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsatec.surecheck.adapters.ChecklistItemAdapter;
import com.garsatec.surecheck.barcodecheckpoint.ScanCheckpointIDActivity;
import com.garsatec.surecheck.barcodecheckpoint.TypeBarCodeCheckpointIDActivity;
import com.garsatec.surecheck.dbtables.ActionGroupTable;
import com.garsatec.surecheck.dbtables.CheckItemInfo;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.CheckPointTable;
import com.garsatec.surecheck.dbtables.ChecklistTable;
import com.garsatec.surecheck.dbtables.MeasurementHistoryTable;
import com.garsatec.surecheck.dbtables.ObservationImagesTable;
import com.garsatec.surecheck.dbtables.ObservationInfo;
import com.garsatec.surecheck.dbtables.ObservationTable;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesInfo;
import com.garsatec.surecheck.dbtables.ViolationConditionInstancesTable;
import com.garsatec.surecheck.gs128decoder.GS128ScannerForCheckListActivity;
import com.garsatec.surecheck.multilingual.MultiLingualChangeAlertDialog;
import com.garsatec.surecheck.partmd.PARTMDStatus;
import com.garsatec.surecheck.partmd.TMDResponse;
import com.garsatec.surecheck.partmd.TMDResponseParser;
import com.garsatec.surecheck.productlookup.ProductLookUpActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity;
import com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListRescanDialog;
import com.garsatec.surecheck.productlookup.ProductLookUpConfirmationDialog;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;

/**
 * Implements the media-completion, list-scroll and animation callbacks itself; the animation-end
 * callback hides the status toast once its fade finishes.
 */
public class ChecklistItemActivity extends FragmentActivity implements
		MediaPlayer.OnCompletionListener, AbsListView.OnScrollListener, Animation.AnimationListener {

	/**
	 * Footer labels filled from Global in setTheUIElements, plus the status-toast text and the
	 * completion percentage label.
	 */
	private TextView txtUserName, txtHandheldDevice, txtLocation,
			txtToastLable, txtPercentageComplete;
	private ListView listOfChecklistItem;
	private ChecklistItemAdapter adapter;
	private boolean btnState;
	/**
	 * Static so other classes can reach them. After onCreate, allShowRecords is only cleared and
	 * refilled, never replaced, so references to it stay valid. currentShowRecord and
	 * currentHideRecord are snapshots taken in onResume so the split lists can be edited while
	 * those copies are walked.
	 */
	public static List<CheckItemInfo> allShowRecords, currentShowRecord,
			currentHideRecord, allShowRecordsForCheck;
	private ProgressBar progressbar;
	/**
	 * percentageComplete is the required-check progress on the bar and percentageComplete1 the
	 * share of all items observed. seconds, minutes and hours are written by the timer thread and
	 * read under the activity's lock. receivedRFIDtype is the tag type of the last matched
	 * reading.
	 */
	private int percentageComplete, percentageComplete1, seconds, minutes, hours,
			observedRecordCount, totalRecordsCount, productID, receivedRFIDtype;
	private MediaPlayer mPlayer;
	/**
	 * Row the list scrolls to after refreshList: set to the matched item's index when an item is
	 * opened, or to the first hidden row by refreshRecordSet.
	 */
	public static int listposition;
	private Intent intentPassedValue;
	private ActionBar actionBar;
	private MenuItem mBarcodeMenuItem, mCheckPointMenuItem, mSmartBackMenuItem,
			mViewMenuItem, mSettingMenuItem;

	/**
	 * Number of checks with a checkpoint for the current role; RFID mode is requested from the TMD
	 * only when this is above zero.
	 */
	int countOfCheckpoint;
	private Timer trackTime;
	private ImageView imgTMDStatus, imgServerStatus, imgToastIcon;

	private LinearLayout customToastLayoutId;

	private Animation animFadein;
	/**
	 * isOnNewIntent, when true, makes the next processForCheckPointScan call only clear it, and
	 * stops onResume from reopening the checkpoint scanner; tag readings set it.
	 */
	public static boolean isAlredyClicked, isOnNewIntent;
	/**
	 * isComeFromScanCheckpointIDActivity lets tag results through even when this activity is not
	 * on top. isShowingRFIDMachedItems means the list is filtered to items matching
	 * receivedRFIDtag. isActivityResume lets setSmartBackMenu run once after a resume even if the
	 * top-activity check fails.
	 */
	private boolean isComeFromScanCheckpointIDActivity, isMenuCheckpointShow,
			isShowingRFIDMachedItems, isActivityResume;
	/**
	 * Tag value of the last reading; refreshRecordSetOnRFIDTagReceived filters by it together with
	 * receivedRFIDtype.
	 */
	private String receivedRFIDtag;
	private NfcAdapter mNfcAdapter;
	public boolean isScaning;
	/**
	 * Foreground-dispatch configuration, rebuilt on each startNfcScan call.
	 */
	static IntentFilter filter;
	private static PendingIntent mPendingIntent;
	private static String[][] mNFCTechLists;
	private static IntentFilter[] mIntentFilters;
	private Menu menu;
	/**
	 * One-shot guard so the GS1 scanner check from onStart runs once per activity instance.
	 */
	private boolean processForGS1;
	/**
	 * Compared case-insensitively with the TAG_METHOD extra to tell NFC readings from TMD
	 * readings.
	 */
	private final String stringTMD = "TMD", stringNFC = "NFC";

	/**
	 * Full item split loaded by refreshRecordSet under the keys 'ShowRecords' and 'HideRecords'.
	 * The availability handlers and onResume move items between the two lists in place, and
	 * allShowRecords is rebuilt from it. The tag handlers use a local map of the same name
	 * instead.
	 */
	private HashMap<String, List<CheckItemInfo>> hashMapRecordSet;
	/**
	 * Dialogs opened by showCheckListAlert, kept so onDestroy can dismiss every one still open.
	 */
	private final List<DialogAlertNotification> dlgList = new ArrayList();

	/**
	 * Every touch or key press restarts the auto-logout countdown by stopping it and starting it
	 * again.
	 */
	@Override
	public void onUserInteraction() {
		PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
		super.onUserInteraction();
		ParAutoLogout.stopAutoLogoutTimer();
		ParAutoLogout.startAutoLogoutTimer();
	}

	/**
	 * Resets per-instance flags first; listposition and isOnNewIntent are static and would
	 * otherwise keep values from an earlier instance. When Global.isAppKillByOS is null, the
	 * screen is not built: LoadingActivity starts with CLEAR_TOP and this activity finishes.
	 * Otherwise order matters. allShowRecords must exist before refreshRecordSet clears it.
	 * initStatusBar registers the receiver whose screen-off branch cancels the timer that
	 * setTheTimer creates.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countOfCheckpoint = 0;
		listposition = 0;
		processForGS1 = true;
		mCurrentX = 0;
		mCurrentY = 0;
		mSavedX = 0;
		mSavedY = 0;
		isScaning = false;
		isMenuCheckpointShow = false;
		isComeFromScanCheckpointIDActivity = false;
		isActivityResume = true;
		isOnNewIntent = false;
		btnState = true;
		isShowingRFIDMachedItems = false;

		if (Global.isAppKillByOS == null) {

			Intent reLaunchMain = new Intent(this, LoadingActivity.class);
			reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reLaunchMain);
			finish();
		} else {
			setContentView(com.garsatec.surecheck.R.layout.activity_checklist_item);

			intentPassedValue = getIntent();
			// Product chosen for this instance; 0 means none, which hides the rescan menu item and
			// the product subtitle.
			productID = CheckListInstanceSetTable
					.getProductID(Global.checkListInstanceID);
			isAlredyClicked = false;
			initStatusBar();
			setTheTimer();

			txtPercentageComplete = (TextView) findViewById(R.id.txtPercentageComplete);
			progressbar = (ProgressBar) findViewById(R.id.progressbar);
			listOfChecklistItem = (ListView) findViewById(R.id.listOfChecklistItem);
			// Published globally: the static refresh helpers and the adapter built in refreshList
			// reach this instance through Global.checklistItemContext.
			Global.checklistItemContext = this;
			Global.globleActivityContext = this;
			allShowRecords = new ArrayList();
			// false loads only the shown records, matching the initial btnState of true.
			refreshRecordSet(false);
			progressbar.setMax(100);

			mPlayer = MediaPlayer.create(getBaseContext(), R.raw.observed_right);

			mPlayer.setOnCompletionListener(this);

			// Fills countOfCheckpoint and requests a TMD connection or RFID mode; later
			// setTheTMDModeToRFID calls depend on that count.
			connectToTheTMD();
			listOfChecklistItem.setOnScrollListener(this);
			showLocaleChangeDialog();
		}
	}

	/**
	 * Shows the product look-up confirmation only when all of these hold:
	 * Global.showPLUConfirmationDialog is set, the checklist asks for confirmation and uses
	 * look-up, the feature is enabled, and a product is chosen. Otherwise it runs the GS1 entry
	 * check. The global flag is cleared afterwards so the dialog appears once per request. Extras
	 * are passed as concatenated strings, so a missing one arrives as "null".
	 */
	@Override
	protected void onStart() {
		PAREnumerations.log("e", "CheckListItem Activity", "onStart");
		// Product Look Up
		if (Global.showPLUConfirmationDialog
				&& ChecklistTable.isConfirmProductLookup(Global.checkListID)
				&& Global.pluAtChecklistLevelEnabled == 1 && productID != 0
				&& ChecklistTable.isProductLookUp(Global.checkListID)) {

			PAREnumerations.log("e", "CheckListItem Activity",
					"Show product LookUp Confirmation Dialog");
			ProductLookUpConfirmationDialog productLookUpConfirmationDialog = new ProductLookUpConfirmationDialog();
			Bundle dialogbundle = new Bundle();
			PAREnumerations.log("e", "CheckListItem Activity", "PRODUCT_ID - "
					+ productID);
			dialogbundle.putSerializable("PRODUCT_ID", ""
					+ productID);
			dialogbundle.putSerializable("checkListType", ""
					+ intentPassedValue.getSerializableExtra("checkListType"));
			dialogbundle.putSerializable("checkListName", ""
					+ intentPassedValue.getSerializableExtra("checkListName"));
			productLookUpConfirmationDialog.setArguments(dialogbundle);
			productLookUpConfirmationDialog
					.show(getSupportFragmentManager(), null);
		} else {
			processForGS1EntryCheck();
		}
		Global.showPLUConfirmationDialog = false;
		super.onStart();
	}

	/**
	 * Opens the GS1-128 scanner at most once per instance, and only when data barcodes are enabled
	 * and the instance has items that need it.
	 */
	public void processForGS1EntryCheck() {

		if (processForGS1) {
			processForGS1 = false;

			if (Global.dataBarcodeEnabled == 1
					&& CheckItemInstancesTable
							.isHaveToOpenGS128Scanner(Global.checkListInstanceID)) {
				openActivityForGS128Scanner();
			}
		}
	}

	/**
	 * Forwards the checklist type and name extras to the scanner and slides it in from the right.
	 */
	public void openActivityForGS128Scanner() {
		Intent intent = new Intent(Global.globleActivityContext,
				GS128ScannerForCheckListActivity.class);
		intent.putExtra("checkListType", ""
				+ intentPassedValue.getSerializableExtra("checkListType"));
		intent.putExtra("checkListName", ""
				+ intentPassedValue.getSerializableExtra("checkListName"));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Offers a language change only when the server is reachable and the screen was opened from
	 * login with IS_COME_FROM_LOGIN equal to 1. The user's stored culture code must also differ
	 * from the current one. The extra must hold digits, since Integer.parseInt throws
	 * NumberFormatException on other text.
	 */
	private void showLocaleChangeDialog() {
		Intent intent = getIntent();
		if (Global.serverStatus
				&& intent.hasExtra("IS_COME_FROM_LOGIN")
				&& Integer.parseInt(intent.getSerializableExtra(
						"IS_COME_FROM_LOGIN").toString()) == 1
				&& UserTable.getUserCultureCodeID(Global.userID) != Global.langCultureCode) {

			MultiLingualChangeAlertDialog alertDialog = new MultiLingualChangeAlertDialog(
					this);
			alertDialog.displayDlg();
		}
	}

	/**
	 * Keeps references to the items and to the menu itself; setSmartBackMenu polls the menu field
	 * before it changes item visibility.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(
				com.garsatec.surecheck.R.menu.activity_checklist_item_menu, menu);

		mBarcodeMenuItem = menu.findItem(com.garsatec.surecheck.R.id.menu_barCode);
		mCheckPointMenuItem = menu
				.findItem(com.garsatec.surecheck.R.id.menu_Checkpoint);
		mSmartBackMenuItem = menu
				.findItem(com.garsatec.surecheck.R.id.menu_SmartBack);
		mViewMenuItem = menu.findItem(com.garsatec.surecheck.R.id.menu_view);
		mSettingMenuItem = menu.findItem(com.garsatec.surecheck.R.id.menu_settings);

		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Retitles items from the current language JSON each time the menu is prepared. A missing key
	 * throws JSONException, which skips the remaining titles but still lets setSmartBackMenu run.
	 * The view item names the action a tap would take: with btnState true only active items are
	 * listed, so its title offers all items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		try {

			mBarcodeMenuItem = menu
					.findItem(com.garsatec.surecheck.R.id.menu_barCode)
					.setTitle(
							""
									+ Global.currentLanguageOBJ
											.getString("LB_RESCAN_PRODUCT_MENU"));
			mCheckPointMenuItem = menu
					.findItem(com.garsatec.surecheck.R.id.menu_Checkpoint)
					.setTitle(
							""
									+ Global.currentLanguageOBJ
											.getString("LB_SCAN_A_CHECKPOINT_ID"));
			mSmartBackMenuItem = menu
					.findItem(com.garsatec.surecheck.R.id.menu_SmartBack)
					.setTitle(
							""
									+ Global.currentLanguageOBJ
											.getString("LB_SENSORBACK_MODE"));
			mSettingMenuItem = menu
					.findItem(com.garsatec.surecheck.R.id.menu_settings).setTitle(
							""
									+ Global.currentLanguageOBJ
											.getString("LB_SETTINGS"));

			if (!btnState) {
				mViewMenuItem.setTitle(
								""
										+ Global.currentLanguageOBJ
												.getString("LB_SHOW_ACTIVE_ITEMS"));
			} else {
				mViewMenuItem.setTitle(
								""
										+ Global.currentLanguageOBJ
												.getString("LB_SHOW_ALL_ITEMS"));
			}

		} catch (JSONException e1) {
			PAREnumerations.log("e", "", "onCreateOptionsMenu");
		}

		setSmartBackMenu();

		return true;
	}

	/**
	 * Home behaves like the back key. The rescan item opens a confirmation dialog built from
	 * language strings. The checkpoint item clears isOnNewIntent and
	 * RFIDTagActivity.isDoNothingHere so processForCheckPointScan cannot skip.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag = true;
		Intent intent;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedAction();
			break;

		case com.garsatec.surecheck.R.id.menu_barCode:
			ProductLookUpAtCheckListRescanDialog setDialog = new ProductLookUpAtCheckListRescanDialog();
			Bundle clearDialogBundle = new Bundle();
			try {
				clearDialogBundle.putSerializable("DialogTitle", ""
						+ intentPassedValue.getSerializableExtra("checkListName"));
				clearDialogBundle.putSerializable("DialogMessage", ""
						+ Global.currentLanguageOBJ
								.getString("LB_RESET_OBERVATION_PLU"));
				clearDialogBundle.putSerializable("TextPositiveButton",
						Global.currentLanguageOBJ.getString("LB_OK"));
				clearDialogBundle.putSerializable("TextNegativeButton",
						Global.currentLanguageOBJ.getString("LB_CANCEL"));
				clearDialogBundle.putSerializable("checkListType", ""
						+ intentPassedValue
								.getSerializableExtra("checkListType"));
				clearDialogBundle.putSerializable("checkListName", ""
						+ intentPassedValue
								.getSerializableExtra("checkListName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setDialog.setArguments(clearDialogBundle);

			setDialog.show(getSupportFragmentManager(), null);
			break;

		case com.garsatec.surecheck.R.id.menu_Checkpoint:
			isOnNewIntent = false;
			RFIDTagActivity.isDoNothingHere = false;
			processForCheckPointScan();
			break;

		// The current btnState is passed as the show-all argument before it is flipped. When true,
		// the list reloads with hidden items appended and btnState becomes false; when false, the
		// reverse. While the list is filtered by a tag, the reload keeps that filter.
		case com.garsatec.surecheck.R.id.menu_view:

			if (btnState) {
				if (isShowingRFIDMachedItems) {
					refreshRecordSetOnRFIDTagReceived(btnState);
				} else {
					refreshRecordSet(btnState);
				}
				refreshList();
				btnState = false;
				mViewMenuItem.setIcon(com.garsatec.surecheck.R.drawable.view_btn_down);
				break;
			} else {

				if (isShowingRFIDMachedItems) {
					refreshRecordSetOnRFIDTagReceived(btnState);
				} else {
					refreshRecordSet(btnState);
				}
				refreshList();
				btnState = true;
				mViewMenuItem.setIcon(com.garsatec.surecheck.R.drawable.view_btn);
				break;
			}

		case com.garsatec.surecheck.R.id.menu_SmartBack:
			intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;
		case com.garsatec.surecheck.R.id.menu_settings:
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;

		default:
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	/**
	 * Acts only when this activity is on top or right after a resume. A background thread waits
	 * 100 ms and posts back to the main thread. If onCreateOptionsMenu has stored the menu by
	 * then, the items are updated; otherwise the whole method is retried. isActivityResume is
	 * cleared on the first pass, so retries continue only while this activity stays on top of the
	 * task.
	 */
	private void setSmartBackMenu() {
		PAREnumerations.log("d", "ChecklistItemActivity",
				"setSmartBackMenu.....");
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (this.getClass().getName().equalsIgnoreCase(strName)
				|| isActivityResume) {
			isActivityResume = false;

			// Created on the calling thread so the posted runnable touches the menu items on that
			// thread's looper.
			final Handler handler = new Handler();
			// Wait briefly and retry until the options menu has been created
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						PAREnumerations.log("d", "InterruptedException", "" + e);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							PAREnumerations.log("d",
									"ChecklistItemActivity", "setSmartBackMenu");
							if (menu != null) {
								actionbarItemUpdation();
							} else {
								setSmartBackMenu();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Sets visibility from current state. The SmartBack item follows Global.isSmartBack. The
	 * checkpoint item follows the table query and also sets isMenuCheckpointShow, which gates the
	 * hardware scan key. The rescan item needs a product, PLU at checklist level and look-up on
	 * the checklist.
	 */
	private void actionbarItemUpdation() {
		PAREnumerations.log("d", "Running...", ""
				+ CheckItemInstancesTable
						.isHaveToShowCheckPointMenu(Global.checkListInstanceID));

		if (Global.isSmartBack) {
			mSmartBackMenuItem.setVisible(true);
		} else {
			mSmartBackMenuItem.setVisible(false);
		}

		if (CheckItemInstancesTable
				.isHaveToShowCheckPointMenu(Global.checkListInstanceID)) {
			mCheckPointMenuItem.setVisible(true);
			isMenuCheckpointShow = true;
		} else {
			mCheckPointMenuItem.setVisible(false);
			isMenuCheckpointShow = false;
		}

		if (productID != 0
				&& Global.pluAtChecklistLevelEnabled == 1
				&& ChecklistTable.isProductLookUp(Global.checkListID))
			mBarcodeMenuItem.setVisible(true);
		else
			mBarcodeMenuItem.setVisible(false);
	}

	/**
	 * The camera key and key code 103 are consumed on both press and release. Only the release
	 * starts a checkpoint scan, and only while the checkpoint menu item is visible. Every other
	 * key goes to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean flag = true;
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		PAREnumerations.log("e", "keyCode", "keyCode:: " + keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
		case 103:

			if (action == KeyEvent.ACTION_UP && isMenuCheckpointShow) {
				isOnNewIntent = false;
				RFIDTagActivity.isDoNothingHere = false;
				processForCheckPointScan();
			}

			break;

		default:
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * Returns at once unless this activity is on top of the task. Otherwise it sets isScaning and
	 * enables foreground dispatch for tag, tech and NDEF discoveries, with NfcV as the tech list.
	 * The pending intent targets this class with SINGLE_TOP, so a tag is delivered to onNewIntent
	 * of the running instance rather than to a new one.
	 */
	public void startNfcScan() {
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (!this.getClass().getName().equalsIgnoreCase(strName)) {
			return;
		}

		isScaning = true;
		PAREnumerations.log("e", "", "StartNfcScan");
		mNfcAdapter = NfcAdapter.getDefaultAdapter(Global.globleActivityContext);

		filter = new IntentFilter();
		filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
		filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
		filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);

		mIntentFilters = new IntentFilter[] { filter, };
		mNFCTechLists = new String[][] { new String[] { NfcV.class.getName(), } };

		mPendingIntent = PendingIntent.getActivity(
				Global.globleActivityContext,
				0,
				new Intent(Global.globleActivityContext, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		mNfcAdapter.enableForegroundDispatch(Global.globleActivityContext,
				mPendingIntent, mIntentFilters, mNFCTechLists);
	}

	public NfcAdapter getmNfcAdapter() {
		return mNfcAdapter;
	}

	
	/**
	 * isScaning is cleared in every case, but dispatch is disabled only when an adapter was
	 * obtained and this activity is on top.
	 */
	public void stopNfsScan() {

		PAREnumerations.log("e", "", "StopNfsScan");
		isScaning = false;
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (mNfcAdapter != null
				&& this.getClass().getName().equalsIgnoreCase(strName)) {
			isScaning = false;
			mNfcAdapter.disableForegroundDispatch(Global.globleActivityContext);
		}
	}

	/**
	 * Seventeen characters stripped from each technology class name, so 'android.nfc.tech.NfcV'
	 * becomes 'NfcV'.
	 */
	private final String prefix = "android.nfc.tech.";

	/**
	 * Handles the foreground-dispatch intents. An intent carrying NDEF messages ends at the early
	 * return. For other intents, the tag UID is turned into hex text and the tech names are joined
	 * with the prefix removed. For example, NfcV and NdefFormatable give 'NfcV, NdefFormatable, '.
	 * These are passed with the Tag to StandAloneSmartBackActivity.getTempFromCard.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onNewIntent(Intent intent) {

		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (rawMsgs != null) {
				NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
				}
				return;
			}

			StringBuilder sb = new StringBuilder();
			Parcelable parcelable = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			Tag tag = (Tag) parcelable;
			byte[] id = tag.getId();
			String TagUID = StandAloneSmartBackActivity.getHex(id);
			sb.append("TAG => " + TagUID);
			sb.append("\n");
			sb.append("TAG TYPE => ");
			String TagName = "";
			for (String tech : tag.getTechList()) {
				sb.append(tech.substring(prefix.length()));
				sb.append(", ");
				TagName = TagName + tech.substring(prefix.length());
				TagName = TagName + ", ";
			}
			sb.deleteCharAt(sb.lastIndexOf(","));
			StandAloneSmartBackActivity.getTempFromCard(TagUID, tag, TagName);
		}
	}

	/**
	 * Called with a card reading from the PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK branch of
	 * StatusBarReceiver. A non-empty temperature is rounded to one decimal with US symbols ('3.26'
	 * becomes '3.3'), then converted to Fahrenheit when selected before it goes into measurement
	 * history. The one-decimal text before that conversion goes to rfidTAGResponseReceivedfromNFC,
	 * which converts it there. isOnNewIntent is set so the next checkpoint-scan attempt is
	 * skipped.
	 */
	private void processCompiledNFCdata(String Temprature, String TagUID,
			String TagName) {

		PAREnumerations.log("e", "NFC_TAG", "" + TagUID);
		PAREnumerations.log("e", "NFC_Detail", "" + TagName);
		PAREnumerations.log("e", "Temprature", "" + Temprature);

		PAREnumerations.log("d", "", "PAR_SMARTBACK_NFC_DATA");
		PAREnumerations.log("d", "", "NFC_Temprature" + Temprature);
		DecimalFormat dec = new DecimalFormat("########0.0");

		dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		String TempToshowOnEditBox = Temprature;
		if (!Temprature.isEmpty()) {
			Temprature = "" + dec.format(Float.parseFloat(Temprature));
			if (Global.isFahrenheit) {
				Temprature = PAREnumerations.celsiusToFahrenheit(Temprature);
			}
		}

		MeasurementHistoryTable.insertInMeasurementHistory(4, TagUID,
				Temprature, 0);

		isOnNewIntent = true;

		if (!TempToshowOnEditBox.isEmpty()) {
			TempToshowOnEditBox = "" + dec.format(Float.parseFloat(TempToshowOnEditBox));
			rfidTAGResponseReceivedfromNFC(TempToshowOnEditBox, TagUID, 1);
		} else {
			rfidTAGResponseReceivedfromNFC("", TagUID, 1);
		}
	}

	/**
	 * When isOnNewIntent is set, the call only clears it. Otherwise ScanCheckpointIDActivity gets
	 * flags for tag type 2 (stored as barcode visibility) and tag type 1 (RFID). With both kinds
	 * present and RFIDTagActivity.isDoNothingHere true, the flag is cleared and the screen opens.
	 * With one or both kinds present and the flag false, it also opens. Cases: both kinds, flag
	 * false → opens; one kind, flag true → nothing; neither kind → nothing.
	 */
	private void processForCheckPointScan() {

		if (isOnNewIntent) {
			isOnNewIntent = false;
		} else {
			Intent intent = new Intent(this, ScanCheckpointIDActivity.class);

			boolean barcode_Visibility = CheckItemInstancesTable
					.checkPointVisibilityByTagType(Global.checkListInstanceID,
							2);
			intent.putExtra("BARCODE_VISIBLE", barcode_Visibility ? 1 : 0);
			boolean RFID_Visibility = CheckItemInstancesTable
					.checkPointVisibilityByTagType(Global.checkListInstanceID,
							1);
			intent.putExtra("RFID_VISIBLE", RFID_Visibility ? 1 : 0);

			if (RFID_Visibility && barcode_Visibility
					&& RFIDTagActivity.isDoNothingHere == true) {

				RFIDTagActivity.isDoNothingHere = false;

				startActivity(intent);
			} else if (RFID_Visibility || barcode_Visibility) {

				if (!RFIDTagActivity.isDoNothingHere)
					startActivity(intent);
			}
		}
	}

	/**
	 * Fed by the PAR_BARCODE_AS_CHECK_POINT_ACTION broadcast, not by the framework. Only request
	 * code 102 with a TAG_TYPE extra and RESULT_OK is handled, and it marks the reading so the tag
	 * handlers skip their top-activity check. TAG_TYPE 5 opens manual checkpoint entry. TAG_TYPE 2
	 * passes TAG_DATA as a type-2 tag with no temperature. TAG_TYPE 1 splits by TAG_METHOD into an
	 * NFC reading with an optional TAG_TEMP or a TMD response.
	 */
	private void onActivityResultCustom(int requestCode, int resultCode,
			Intent intent) {

		PAREnumerations.log("I", "onActivityResult","onActivityResult requestCode :: " + requestCode
						+ ", resultCode :: " + resultCode);
		if (intent != null) {
			if (intent.hasExtra("TAG_TYPE") && requestCode == 102) {

				if (resultCode == Activity.RESULT_OK) {
					isComeFromScanCheckpointIDActivity = true;

					if (intent.getIntExtra("TAG_TYPE",
							-1) == 5) {

						Intent calling_intent = new Intent(this,
								TypeBarCodeCheckpointIDActivity.class);
						startActivity(calling_intent);

					} else if (intent.getIntExtra(
							"TAG_TYPE", -1) == 2) {
						String data = ""
								+ intent.getSerializableExtra("TAG_DATA");

						PAREnumerations.log("I", "onActivityResult","Recived Capture Data :: " + data);
						isOnNewIntent = false;
						rfidTAGResponseReceivedfromNFC("", data, 2);
					} else if (intent.getIntExtra(
							"TAG_TYPE", -1) == 1) {
						if (stringNFC
								.equalsIgnoreCase(""
										+ intent.getSerializableExtra("TAG_METHOD"))) {

							String nFC_Temprature = "";
							if (intent
									.hasExtra("TAG_TEMP")) {
								nFC_Temprature = ""
										+ intent.getSerializableExtra("TAG_TEMP");
							}

							String tagUID = ""
									+ intent.getSerializableExtra("TAG_UID");
							rfidTAGResponseReceivedfromNFC(nFC_Temprature,
									tagUID, 1);

						} else if (stringTMD
								.equalsIgnoreCase(""
										+ intent.getSerializableExtra("TAG_METHOD"))) {

							String response = ""
									+ intent.getSerializableExtra("TAG_TEMP_RESPONCE");

							String currentTempResponse = ""
									+ intent.getSerializableExtra("TAG_TEMP");

							String currentTempUnit = ""
									+ intent.getSerializableExtra("TAG_TEMP_UNIT");
							rfidTAGResponseReceived(response,
									currentTempResponse, currentTempUnit);
						}
					}
				}
			}
		}
	}

	/**
	 * First counts checks with a checkpoint for the admin or non-admin role into
	 * countOfCheckpoint. With the TMD enabled, a stored MAC address and no connection, it
	 * broadcasts a connect request with the stored name and address. When already connected and
	 * checkpoints exist, it broadcasts RFID mode with tempUnit '0' for Fahrenheit and '1'
	 * otherwise. With no stored address and no connection, nothing is sent.
	 */
	public void connectToTheTMD() {

		if (Global.isPDAadmin == 1) {
			countOfCheckpoint = CheckPointTable
					.getChecksCountWithCheckpointAssignToAdminUser();
		} else {
			countOfCheckpoint = CheckPointTable
					.getChecksCountWithCheckpointAssignToNonAdminUser();
		}

		if (Global.isTMDEnabled) {
			SharedPreferences prefs = this.getSharedPreferences(
					"PAR_Device_UUID_FILE", Context.MODE_PRIVATE);
			String PAR_TMD_NAME = prefs.getString("PAR_TMD_NAME", null);
			String PAR_TMD_MAC_ADDRESS = prefs.getString(
					"PAR_TMD_MAC_ADDRESS", null);

			if (PAR_TMD_MAC_ADDRESS != null && !Global.isTMDConnected) {

				// this code for Thread Array
				Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
				Thread[] threadArray = threadSet.toArray(new Thread[threadSet
						.size()]);
				PAREnumerations.log("w", "Thread Array", "#-->" + threadArray);

				Intent intentConnectToTMD = new Intent();
				intentConnectToTMD
						.setAction("PAR_ACTION_CONNECT_PARTMD");
				intentConnectToTMD.putExtra("PAR_TMD_NAME", PAR_TMD_NAME);
				intentConnectToTMD.putExtra("PAR_TMD_MAC_ADDRESS",
						PAR_TMD_MAC_ADDRESS);

				this.sendBroadcast(intentConnectToTMD);

			} else if (Global.isTMDConnected && countOfCheckpoint > 0) {

				Intent intentSetTMDMOde = new Intent();
				intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");

				if (Global.isFahrenheit) {
					intentSetTMDMOde.putExtra("tempUnit", "0");
				} else {
					intentSetTMDMOde.putExtra("tempUnit", "1");
				}
				this.sendBroadcast(intentSetTMDMOde);
			}
		}
	}

	/**
	 * Builds a new receiver on each call and registers it for TMD responses, RFID confirmation,
	 * battery state and sync-id updates. onResume calls this, and onPause unregisters the receiver
	 * and nulls the field, so each registration pairs with one resume.
	 */
	public void initTMDBroadcastReceiver() {
		PAREnumerations.log("v", "INSIDE::0", "initTMDBroadcastReceiver");
		IntentFilter responseReceiver = new IntentFilter();
		responseReceiver
				.addAction("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
		responseReceiver
				.addAction("PAR_ACTION_RFID_CONFIRMED");
		responseReceiver
				.addAction("PAR_ACTION_SET_PARTMD_BATTERY_STATE");
		responseReceiver
				.addAction("UPDATE_SYNC_IDS");
		tmdCommunicationReceiver = new TMDBroadcastReceiver();
		PAREnumerations.registerAppReceiver(this, tmdCommunicationReceiver, responseReceiver);
	}

	/**
	 * Accepts a TMD reading only when this activity is on top or the reading came through the
	 * checkpoint scan screen; a null parse result is ignored. The tag is looked up as type 1 and
	 * remembered for later filtered refreshes. No match opens RFIDTagActivity in admin or
	 * non-admin unknown-tag mode. One match sets isOnNewIntent and goes to
	 * singleItemMatchWithRFIDTag with observation source 2. Several matches filter the list,
	 * honouring btnState.
	 */
	public void rfidTAGResponseReceived(String response,
			String currentTempResponse, String currentTempUnit) {

		PAREnumerations.log("v", "INSIDE::3",
						"com.garsatec.surecheck.ChecklistItemActivity");
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (ChecklistItemActivity.class.getName().equalsIgnoreCase(strName)
				|| isComeFromScanCheckpointIDActivity) {

			PAREnumerations
					.log("v", "INSIDE::4",
							"com.garsatec.surecheck.ChecklistItemActivity");
			TMDResponse tmdObject = TMDResponseParser.parseTMDResponse(
					response, currentTempResponse, currentTempUnit);

			if (tmdObject != null) {
				// Local map shadowing the field, so the full split in hashMapRecordSet stays
				// untouched by a tag lookup.
				HashMap<String, List<CheckItemInfo>> hashMapRecordSet = CheckItemInstancesTable
						.getAllRecordsWhereChklistInstanceIdandRFID(
								Global.checkListInstanceID, ""
										+ tmdObject.getTagID(), 1);
				int TotalRecordsCount = hashMapRecordSet.get("ShowRecords").size();
				receivedRFIDtag = "" + tmdObject.getTagID();
				receivedRFIDtype = 1;
				if (TotalRecordsCount == 0) {
					// no records match the tag: let RFIDTagActivity handle the
					// unknown tag with the admin or non-admin screen
					Intent callRFIDActivity = new Intent(this, RFIDTagActivity.class);
					if (Global.isPDAadmin == 1) {
						callRFIDActivity.putExtra("SCREEN_TYPE","UNKNOWN_RFID_TAG_ADMIN");
					} else {
						callRFIDActivity.putExtra("SCREEN_TYPE","UNKNOWN_RFID_TAG_NON_ADMIN");
					}
					callRFIDActivity.putExtra("TAG_TYPE", 1);
					startActivity(callRFIDActivity);
				} else if (TotalRecordsCount == 1) {
					// means we have 1 records that matches the RFIDTag received
					// from TMD.
					// So we will move to the appropriate Activity to perform
					// Operation on this Record.
					isOnNewIntent = true;
					singleItemMatchWithRFIDTag(hashMapRecordSet.get("ShowRecords").get(0), tmdObject, 2);
				} else {
					// means number of records found are greater than 1.
					// so now we will show the record in List of
					// ChecklistItemActivity
					isShowingRFIDMachedItems = true;
					refreshRecordSetOnRFIDTagReceived(!btnState);
					refreshList();
				}
			}
		}
	}

	/**
	 * Matching as in the TMD path, for NFC (tag type 1) and barcode (tag type 2) readings, using
	 * observation source 3 for a single match and passing tag_Type on to RFIDTagActivity. It
	 * clears isComeFromScanCheckpointIDActivity once used. The TMDResponse is built here: a
	 * non-empty temperature is rounded to one decimal with US symbols ('4' becomes '4.0') and
	 * labelled '°F' after conversion or '°C', with sensor mode RFID. Barcode readings arrive with
	 * an empty temperature, which skips the rounding.
	 */
	@SuppressLint("NewApi")
	private void rfidTAGResponseReceivedfromNFC(String nFC_Temprature,
			String tagUID, int tag_Type) {

		PAREnumerations
				.log("v", "INSIDE::3",
						"com.garsatec.surecheck.ChecklistItemActivity");
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if ((ChecklistItemActivity.class.getName().equalsIgnoreCase(strName) || isComeFromScanCheckpointIDActivity)) {
			isComeFromScanCheckpointIDActivity = false;
			PAREnumerations.log("v", "INSIDE::4","com.garsatec.surecheck.ChecklistItemActivity");
			TMDResponse tmdObject = new TMDResponse();

			tmdObject.setTagID(tagUID);

			DecimalFormat dec = new DecimalFormat("########0.0");

			dec.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
			if (!nFC_Temprature.isEmpty()) {
				nFC_Temprature = ""+ dec.format(Float.parseFloat(nFC_Temprature));
			}

			if (Global.isFahrenheit) {
				tmdObject.setTemperature(PAREnumerations.celsiusToFahrenheit(nFC_Temprature));
				tmdObject.setTempUnit("°F");
			} else {
				tmdObject.setTemperature(nFC_Temprature);
				tmdObject.setTempUnit("°C");
			}
			tmdObject.setTempSensorMode("RFID");

			if (tmdObject != null) {
				HashMap<String, List<CheckItemInfo>> hashMapRecordSet = CheckItemInstancesTable.getAllRecordsWhereChklistInstanceIdandRFID(Global.checkListInstanceID,
								"" + tmdObject.getTagID(), tag_Type);
				int TotalRecordsCount = hashMapRecordSet.get("ShowRecords").size();
				receivedRFIDtag = "" + tmdObject.getTagID();
				receivedRFIDtype = tag_Type;
				if (TotalRecordsCount == 0) {
					// no records match the tag: let RFIDTagActivity handle the
					// unknown tag with the admin or non-admin screen
					Intent callRFIDActivity = new Intent(this,RFIDTagActivity.class);
					if (Global.isPDAadmin == 1) {
						callRFIDActivity.putExtra("SCREEN_TYPE","UNKNOWN_RFID_TAG_ADMIN");
					} else {
						callRFIDActivity.putExtra("SCREEN_TYPE","UNKNOWN_RFID_TAG_NON_ADMIN");
					}
					callRFIDActivity.putExtra("TAG_TYPE", tag_Type);
					startActivity(callRFIDActivity);
				} else if (TotalRecordsCount == 1) {
					// means we have 1 records that matches the received tag.
					// So we will move to the appropriate Activity to perform
					// Operation on this Record.
					singleItemMatchWithRFIDTag(
							hashMapRecordSet.get("ShowRecords").get(0),
							tmdObject, 3);
				} else {
					// means number of records found are greater than 1.
					// so now we will show the record in List of
					// ChecklistItemActivity
					isShowingRFIDMachedItems = true;
					refreshRecordSetOnRFIDTagReceived(!btnState);
					refreshList();
				}
			}
		}
	}

	/*
	 * this method will identify the type of Activity to move according to
	 * checkItem and will perform the appropriate action as expected
	 */
	public void singleItemMatchWithRFIDTag(CheckItemInfo itemInfo,
			TMDResponse tmdObject, Integer observationSource) {
		// Picks the screen. An item needing product look-up while no product is chosen goes to
		// ProductLookUpActivity. Otherwise type 1 goes to the simple screen, 2 to the choice
		// screen, 7 to the pick list, and 5 to the weight screen only while weight unit selection
		// is not disabled. Anything else goes to ObservationActivity. A type 3 item with a
		// non-empty temperature is recorded directly by recordObservation and opens no screen
		// here.
		Intent intent = null;
		CheckItemInfo chkItemInfo = itemInfo;
		boolean hasTemperature = false;
		if (chkItemInfo.getIsproductlookup() == 1 && productID == 0) {
			intent = new Intent(Global.checklistItemContext,
					ProductLookUpActivity.class);
		} else {

			// checked -> 1
			if ("1".equals(chkItemInfo.getCheckItemType().toString())) {

				intent = new Intent(this, ObservationSimpleTypeActivity.class);

			}// choice -> 2
			else if ("2".equals(chkItemInfo.getCheckItemType().toString())) {

				intent = new Intent(this, ObservationChoiceTypeActivity.class);
			}// Weight -> 5
			else if ("5".equals(chkItemInfo.getCheckItemType().toString()) && Global.disableWeightMeasurementUnitSelection == 0) {

				intent = new Intent(this, ObservationWeightTypeActivity.class);
			}// pickListItem -> 7
			else if ("7".equals(chkItemInfo.getCheckItemType().toString())) {

				intent = new Intent(this, PicklistActivity.class);
				Global.checkCall = false;
			} else if ("3".equals(chkItemInfo.getCheckItemType().toString())) {

				if (tmdObject.getTemperature().length() > 0) {

					hasTemperature = true;

				} else {
					intent = new Intent(this, ObservationActivity.class);
				}

			} else {
				intent = new Intent(this, ObservationActivity.class);
			}

		}

		// Both branches publish the item through Global.checkItemID and
		// Global.checkItemInstanceID. They also search allShowRecords by instance id to set
		// Global.updatedCheckItem and listposition; if the item is not in the visible list, those
		// two keep their previous values.
		if (hasTemperature) {

			Global.checkItemID = chkItemInfo.getCheckItemID();
			Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();

			for (int i = 0; i < allShowRecords.size(); i++) {
				if (allShowRecords.get(i).getCheckItemInstanceId() == itemInfo
						.getCheckItemInstanceId()) {
					Global.updatedCheckItem = allShowRecords.get(i);

					listposition = i;
					break;
				}
			}

			recordObservation(tmdObject, chkItemInfo, observationSource);

		} else {

			String titleString = "" + chkItemInfo.getCheckItemTitle();
			// With a product chosen, the title gets the product code name appended in brackets,
			// e.g. 'Fridge (ABC)', and the product id is passed as an extra.
			if (productID != 0) {
				titleString = chkItemInfo.getCheckItemTitle()
						+ " ("
						+ ProductLookUpTable.getProductCodeName(productID)
						+ ")";
				intent.putExtra("productCodeID", ""
						+ productID);
			}
			intent.putExtra("titel", titleString);

			intent.putExtra("isItComeFromPickList", "0");
			intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
			intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
			intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
			intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
			intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
			intent.putExtra("RFIDStatus", ""
					+ chkItemInfo.getCheckItemInstanceRFIDStatus());
			intent.putExtra(
					"measurementUnitID",
					""
							+ chkItemInfo
									.getCheckItemInstanceMeasurementUnitId());
			intent.putExtra(
					"pickListItemID",
					""
							+ chkItemInfo
									.getCheckItemInstancePicklistInstanceId());
			intent.putExtra("observedValue", ""
					+ chkItemInfo.getCheckItemInstanceObservalue());

			Global.checkItemID = chkItemInfo.getCheckItemID();
			Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();

			for (int i = 0; i < allShowRecords.size(); i++) {
				if (allShowRecords.get(i).getCheckItemInstanceId() == itemInfo
						.getCheckItemInstanceId()) {
					Global.updatedCheckItem = allShowRecords.get(i);
					listposition = i;
					break;
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * Builds an identified type-3 observation for the item in
	 * Global.checkItemID/checkItemInstanceID. It is stamped with the device clock in US
	 * month-day-year 12-hour form and gets a fresh random private id and upload flag 'No'. The
	 * unit id is 1 for '°C' and 0 for '°F' or any other label. What happens next depends on the
	 * violation conditions tested below.
	 */
	public void recordObservation(TMDResponse tmdObject,CheckItemInfo chkItemInfo, Integer observationSource) {
		int measurementUnitID;
		String obsValue;
		obsValue = tmdObject.getTemperature();
		ObservationInfo observedRecord = new ObservationInfo();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
		observedRecord.setObservationType(3);
		observedRecord.setObservationValue(obsValue);
		observedRecord.setObervationTime(dateFormat.format(new Date()));
		observedRecord.setChoiceItems(null);
		observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
		observedRecord.setIdentified("true");
		observedRecord.setIsDeleted("false");
		observedRecord.setChkListID(Global.checkListID);

		observedRecord.setChkItemID(Global.checkItemID);

		if (productID != 0) {
			observedRecord.setProductCodeID(productID);
		} else {
			observedRecord.setProductCodeID(0);
		}

		// A non-zero value means the item has a re-observe sensor; null or 0 rules out both the
		// automatic follow-up type and the re-observe screen.
		Integer ReObserveSensorId = CheckItemInstancesTable
				.getReObserveSensorIdViaCheckItemInstanceID(Global.checkItemInstanceID);

		// this field related to the reobservation logic.
		observedRecord.setObservationSourceId(observationSource);
		observedRecord.setIsRecovery("No");
		observedRecord.setIsReobserved(ObservationTable
				.isRecordReobserved("" + Global.checkItemInstanceID));
		observedRecord.setLocationID(Integer.parseInt(Global.locationid));
		observedRecord.setLogicalDevID("" + Global.configDevID);

		measurementUnitID = 0;
		if (tmdObject.getTempUnit().equals("°C")) {
			measurementUnitID = 1;
		}
		if (tmdObject.getTempUnit().equals("°F")) {
			measurementUnitID = 0;
		}

		observedRecord.setMeasurementUnitID("" + measurementUnitID);
		observedRecord.setPickListItemID("" + chkItemInfo.getCheckItemInstancePicklistInstanceId());
		observedRecord.setNotes("");
		observedRecord
				.setProbID(2);
		observedRecord.setUserID(Global.userID);
		observedRecord.setChkItemInstanceID(Global.checkItemInstanceID);
		observedRecord.setIsUploaded("No");
		observedRecord.setPrivobsid("" + UUID.randomUUID());
		observedRecord.setActionID("");
		observedRecord.setIsManualObserved(1);
		observedRecord.setUsedSensor(4);

		// this funtion getViolationConditionInstancesWhere will return specific
		// list on given query
		List<ViolationConditionInstancesInfo> allViolationInstances = ViolationConditionInstancesTable
				.getViolationConditionInstancesWhere("" + Global.checkItemInstanceID);
		// Each condition is tested with checkForViolation. A match stores its condition and
		// action-group ids on the record, so a later match overwrites an earlier one unless the
		// loop stops first. It stops at the first match whose group id is not '0' and whose group
		// has corrective actions; that sets showCorrectiveActionScreen, which is then never reset.
		boolean showCorrectiveActionScreen = false;
		if (allViolationInstances.size() == 0) {
			observedRecord.setViolationConditionInstanceID(0);
			observedRecord.setActionID("");
		} else {
			for (int i = 0; i < allViolationInstances.size(); i++) {
				PAREnumerations
						.log("v", "ViolationID",
								""
										+ allViolationInstances
												.get(i)
												.getViolationConditionInstanceID());
				PAREnumerations.log(
						"v",
						"Group ActionID",
						""
								+ allViolationInstances.get(i)
										.getCorrectiveActionGroupId());
				PAREnumerations
						.log("v", "MeasurementUnitID", ""+ allViolationInstances.get(i).getMeasurementUnitID());

				String id = checkForViolation(
						allViolationInstances.get(i).getOperatorID(),
						allViolationInstances.get(i).getMinValue(),
						allViolationInstances.get(i).getMaxValue(),
						obsValue,
						allViolationInstances.get(i)
								.getMeasurementUnitID(),
						tmdObject.getTempUnit());

				if (id.equals("Yes")) {
					observedRecord
							.setViolationConditionInstanceID(allViolationInstances
									.get(i)
									.getViolationConditionInstanceID());
					observedRecord
							.setCorrectiveActionGroupID(allViolationInstances
									.get(i)
									.getCorrectiveActionGroupId());

					id = allViolationInstances.get(i)
							.getCorrectiveActionGroupId();
					int isHavingActions = ActionGroupTable.getCorrectiveActionsCount(allViolationInstances.get(i)
									.getCorrectiveActionGroupId());
					PAREnumerations.log("v", "CorrectiveActionScreen",
							"isAction IDs ::1" + isHavingActions);
					if (id.equals("0")) {
						showCorrectiveActionScreen = false;
					} else {
						if (isHavingActions != 0) {
							showCorrectiveActionScreen = true;
							break;
						} else {
							showCorrectiveActionScreen = false;
						}
					}

				}

			}
		}

		// Follow-up type 3 is stored only with auto re-observe on, a re-observe sensor and a
		// corrective match; every other case stores 0.
		if (Global.autoReobserveEnabled != 0
				&& ReObserveSensorId != null
				&& ReObserveSensorId.intValue() != 0) {

			if (showCorrectiveActionScreen) {
				observedRecord
						.setFollowUpTypeId(3);
			} else {
				observedRecord
						.setFollowUpTypeId(0);
			}

		} else {
			observedRecord
					.setFollowUpTypeId(0);
		}

		// In blind-back mode, probe availability comes from whether NFC is enabled instead of from
		// Global.isSmartBack.
		boolean isTempSmartBack = Global.isSmartBack;

		if (Global.isBlindBack) {

			if (CheckIsNFCEnable() == false) {
				isTempSmartBack = false;
			} else {
				isTempSmartBack = true;
			}
		}

			// Three outcomes. With a re-observe sensor, a corrective match, a probe or connected
			// TMD, auto re-observe equal to 1 and a type '3' item, ObservationActivity opens with
			// hasTemperature 1, and the reading and record are left in Global. With only a
			// corrective match, sound 2 plays and CorrectiveActionActivity gets the record through
			// Global.recordedObservation. Otherwise sound 1 plays, the record is inserted, the
			// item is marked observed and the list refreshes.
			if (ReObserveSensorId != null
				&& ReObserveSensorId.intValue() != 0
				&& showCorrectiveActionScreen
				&& (isTempSmartBack || Global.isTMDConnected)
				&& Global.autoReobserveEnabled == 1
				&& "3".equals(chkItemInfo.getCheckItemType().toString())) {

			Intent intent = new Intent(this, ObservationActivity.class);
			intent.putExtra("isItComeFromPickList", "0");
			intent.putExtra("isNPA", "" + chkItemInfo.getIsNPA());
			intent.putExtra("type", "" + chkItemInfo.getCheckItemType());
			intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
			intent.putExtra("msg", "" + chkItemInfo.getCheckItemDescription());
			intent.putExtra("sensorID", "" + chkItemInfo.getSensorID());
			intent.putExtra("policyID", "" + chkItemInfo.getCheckItemPolicyID());
			intent.putExtra("RFIDStatus", ""
					+ chkItemInfo.getCheckItemInstanceRFIDStatus());
			intent.putExtra(
					"measurementUnitID",
					""
							+ chkItemInfo
									.getCheckItemInstanceMeasurementUnitId());
			intent.putExtra(
					"pickListItemID",
					""
							+ chkItemInfo
									.getCheckItemInstancePicklistInstanceId());
			intent.putExtra("observedValue", ""
					+ chkItemInfo.getCheckItemInstanceObservalue());

			Global.checkItemID = chkItemInfo.getCheckItemID();
			Global.checkItemInstanceID = chkItemInfo.getCheckItemInstanceId();

			for (int i = 0; i < allShowRecords.size(); i++) {
				if (allShowRecords.get(i).getCheckItemInstanceId() == chkItemInfo
						.getCheckItemInstanceId()) {
					Global.updatedCheckItem = allShowRecords.get(i);
					listposition = i;
					break;
				}
			}

			intent.putExtra("hasTemperature", 1);

			Global.tmdObject = tmdObject;
			Global.prevRecordedObservation = observedRecord;

			startActivity(intent);
		} else if (showCorrectiveActionScreen) {

			PAREnumerations.log("v", "CorrectiveActionScreen", "YES");
			PARDuplications.playSound(2);
			Intent intent = new Intent(this, CorrectiveActionActivity.class);

			Global.recordedObservation = observedRecord;
			intent.putExtra("isItComeFromPickList", "0");
			intent.putExtra("pickListItemID", ""+ chkItemInfo.getCheckItemInstancePicklistInstanceId());
			intent.putExtra("type", "3");
			intent.putExtra("temptype", tmdObject.getTempUnit());
			intent.putExtra("titel", "" + chkItemInfo.getCheckItemTitle());
			intent.putExtra("flagForIsIdentified", "1");

			startActivity(intent);
		} else {
			PAREnumerations.log("v", "CorrectiveActionScreen", "NO");
			PARDuplications.playSound(1);
			ObservationTable.insertRecordInObservationTable(observedRecord,false, true);
			CheckItemInstancesTable.updateObservedStatus("Yes",1, Global.checkItemInstanceID);
			refreshListForShortcutButton();
		}
	}

	/**
	 * Any exception leads to false, including a device with no NFC adapter, where
	 * getDefaultAdapter yields null and isEnabled throws.
	 */
	private boolean CheckIsNFCEnable() {
		NfcAdapter adapter;
		try {
			adapter = NfcAdapter.getDefaultAdapter(this);
			if (!adapter.isEnabled()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Returns "Yes" when the reading meets the condition. A '°F' reading is converted for
	 * condition unit 1, and a '°C' reading for unit 0. Operators 1–4, 6 and 7 compare against
	 * minValue only; 5 tests the closed range from minValue to maxValue. Example: '5.0' labelled
	 * '°C', unit 1, operator 5, range 2–8 needs no conversion and lies inside, so "Yes". With
	 * operator 2 and minValue 2, it gives "No". An unknown operator returns "No"; non-numeric text
	 * makes parseDouble throw NumberFormatException.
	 */
	public static String checkForViolation(String operatorId, double minValue,
			double maxValue, String obsValue, int measurementUnitID,
			String tempUnit) {

		// measurement Unit Id 1 is for Celsius, 0 is for Fahrenheit
		if (tempUnit.equals("°F") && 1 == measurementUnitID)
			obsValue = PAREnumerations.fahrenheitToCelsius(obsValue);
		else if (tempUnit.equals("°C") && measurementUnitID == 0)
			obsValue = PAREnumerations.celsiusToFahrenheit(obsValue);

		double observedValue = Double.parseDouble(obsValue);

		PAREnumerations.log("v", "operatorId", "" + operatorId);
		PAREnumerations.log("v", "minValue", "" + minValue);
		PAREnumerations.log("v", "maxValue", "" + maxValue);
		PAREnumerations.log("v", "observedValue", "" + observedValue);

		if ("1".equals(operatorId)) // >=
			return observedValue >= minValue ? "Yes" : "No";
		else if ("2".equals(operatorId)) // <=
			return observedValue <= minValue ? "Yes" : "No";
		else if ("3".equals(operatorId)) // >
			return observedValue > minValue ? "Yes" : "No";
		else if ("4".equals(operatorId)) // <
			return observedValue < minValue ? "Yes" : "No";
		else if ("5".equals(operatorId)) // Range
			return (observedValue >= minValue && observedValue <= maxValue) ? "Yes"
					: "No";
		else if ("6".equals(operatorId)) // ==
			return observedValue == minValue ? "Yes" : "No";
		else if ("7".equals(operatorId)) // <>
			return observedValue != minValue ? "Yes" : "No";

		return "No";
	}

	/* this method will get the records from database and will assign it to list */
	public void refreshRecordSetOnRFIDTagReceived(boolean ShowHideItems) {

		// Reloads from the database only the items matching receivedRFIDtag and receivedRFIDtype,
		// so it must follow a tag lookup that set them. true appends hidden matches after shown
		// ones. Unlike refreshRecordSet, it leaves listposition, totalRecordsCount and
		// hashMapRecordSet unchanged.
		allShowRecords.clear();

		HashMap<String, List<CheckItemInfo>> hashMapRecordSet = CheckItemInstancesTable.getAllRecordsWhereChklistInstanceIdandRFID(Global.checkListInstanceID,
						receivedRFIDtag, receivedRFIDtype);

		if (ShowHideItems) {
			PAREnumerations.log("e", "if(ShowHideItems)",
					"refreshRecordSetOnRFIDTagReceived");

			allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
			allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));

		} else {
			PAREnumerations.log("e", "else", "refreshRecordSetOnRFIDTagReceived");
			allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
		}

	}

	/* setting the Timer to calculate the time */
	public void setTheTimer() {
		// Each call creates a new Timer and restarts the counters at zero; the first tick comes
		// after one second, then one every second. The reset uses the same lock as the task
		// because the task runs on the Timer's own thread.
		trackTime = new Timer();
		synchronized (ChecklistItemActivity.this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTime.schedule(new UpdateTimeTask(), 1000, 1000);
	}

	/**
	 * Adds one second per tick with carry: the tick after 59 s gives 60, which becomes one more
	 * minute and 0 s; 60 minutes roll into an hour the same way. Hours have no upper bound.
	 */
	class UpdateTimeTask extends TimerTask {

		public void run() {
			synchronized (ChecklistItemActivity.this) {
				seconds++;
				if (seconds == 60) {
					minutes++;
					seconds = 0;
				}

				if (minutes == 60) {
					hours++;
					minutes = 0;
				}
			}
		}
	};

	/**
	 * Binds a new adapter over allShowRecords and scrolls to listposition. It then recomputes
	 * progress from the table counts and stores both percentages on the checklist instance.
	 */
	public void refreshList() {
		PAREnumerations.log("e", "refreshList", "list refreshed");

		adapter = new ChecklistItemAdapter(Global.checklistItemContext,
				allShowRecords);
		listOfChecklistItem.setAdapter(adapter);
		listOfChecklistItem.setSelection(listposition);

		View v = listOfChecklistItem.getChildAt(0);
		int top = 0;
		if (v != null) {
			top = v.getTop();
		}

		PAREnumerations.log("v", "top", "" + top);
		PAREnumerations.log("v", "List Position", "" + listposition);

		// Get Total observed checks.
		observedRecordCount = CheckItemInstancesTable
				.getAllObservedChecksCount("" + Global.checkListInstanceID);
		// Get observed required checks.
		int observedReqChecksCount = CheckItemInstancesTable
				.getTotalReqChecksObserved("" + Global.checkListInstanceID);
		// Get Total Required checks available in checklist.
		int totalRequiredChecks = CheckItemInstancesTable
				.getTotalReqChecksCount("" + Global.checkListInstanceID);
		// get Checklist Required check value
		int requiredChecksCount = CheckListInstanceSetTable
				.getRequiredCheckCountWherechklistInstanceID(""
						+ Global.checkListInstanceID);

		// Optional observations count only up to the slots not covered by required checks.
		// Example: the checklist needs 10 and has 6 required checks, with 9 observed, 4 of them
		// required. The 5 optional ones are capped at 10 − 6 = 4, so 4 + 4 = 8 of 10 gives 80.
		// Reaching or passing the needed count gives 100.
		int totalOptionalObserved = observedRecordCount
				- observedReqChecksCount;
		int totalUsuableOptionalObserved = 0;
		if (totalOptionalObserved > requiredChecksCount - totalRequiredChecks) {
			totalUsuableOptionalObserved = requiredChecksCount
					- totalRequiredChecks;
		} else {
			totalUsuableOptionalObserved = totalOptionalObserved;
		}

		PAREnumerations.log("I", "ObservedRecordCount",
						"Total Observed Checks count:: " + observedRecordCount);
		PAREnumerations.log("I", "observedReqChecksCount",
						"Total Observed Required Checks count:: "+ observedReqChecksCount);
		PAREnumerations.log("I", "totalRequiredChecks",
						"Total Required Checks available in checklist count:: "+ totalRequiredChecks);
		PAREnumerations.log("I", "requiredChecksCount", "Checklist Required checks count:: "+ requiredChecksCount);
		PAREnumerations.log("I", "totalOptionalObserved", "Total optional obsereved count:: "+ totalOptionalObserved);
		PAREnumerations.log("I", "totalUsuableOptionalObserved","Total optional check required:: "+ totalUsuableOptionalObserved);

		float percentage;

		if (totalUsuableOptionalObserved + observedReqChecksCount >= requiredChecksCount) {

			PAREnumerations.log("I", "percentageComplete",
					"CheckList 100% Completed...");

			percentage = 100.0F;
		} else {

			// The float is truncated by the int cast at the assignment below, e.g. 2 of 3 gives
			// 66.66… and shows 66%. A negative result is raised to 0.
			percentage = (float) (((float) totalUsuableOptionalObserved + observedReqChecksCount) / requiredChecksCount * 100.0);
			percentageComplete = (int) percentage;

			PAREnumerations.log("I", "percentageComplete",
					"CheckList not Completed yet...");
		}
		PAREnumerations.log("I", "progressbar", "progressbar :: " + percentage);

		percentageComplete = (int) percentage;

		if (percentageComplete < 0) {
			percentageComplete = 0;
		}

		progressbar.setProgress(percentageComplete);

		CheckListInstanceSetTable.updatePercentageComplete(percentageComplete,
				Global.checkListInstanceID);
		txtPercentageComplete.setText(percentageComplete + "%");

		// Observed items over all items, e.g. 7 of 20 gives 35. totalRecordsCount comes from the
		// last refreshRecordSet call; with nothing observed the figure is 0.
		if (observedRecordCount > 0) {
			percentageComplete1 = (int) ((float) observedRecordCount / totalRecordsCount * 100.0F);
		} else {
			percentageComplete1 = 0;
		}
		CheckListInstanceSetTable.updatePercentageCompleteCacheChkListInstanceSetTable(
				percentageComplete1, Global.checkListInstanceID);

	}

	/**
	 * Reloads the full split into hashMapRecordSet. The total is shown plus hidden, and
	 * observedRecordCount starts as the hidden count until refreshList replaces it with the table
	 * figure. With true, hidden items follow shown ones and listposition points at the first
	 * hidden row (5 shown and 3 hidden gives 5). With false, or with nothing hidden, the position
	 * is 0.
	 */
	public void refreshRecordSet(boolean ShowHideItems) {
		allShowRecords.clear();

		PAREnumerations.log("v", "Global.checkListInstanceID", ""
				+ Global.checkListInstanceID);
		hashMapRecordSet = CheckItemInstancesTable
				.getAllRecordsWhereChklistInstanceId(Global.checkListInstanceID);
		int size = hashMapRecordSet.get("ShowRecords").size();
		totalRecordsCount = size + hashMapRecordSet.get("HideRecords").size();
		observedRecordCount = hashMapRecordSet.get("HideRecords").size();
		if (ShowHideItems) {
			if (hashMapRecordSet.get("HideRecords").size() > 0) {
				listposition = hashMapRecordSet.get("ShowRecords").size();
			} else {
				listposition = 0;
			}
			allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
			allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));

		} else {
			listposition = 0;
			allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
		}

	}

	/**
	 * Static entry points for other screens. They act on the instance held in
	 * Global.checklistItemContext, so they rely on onCreate having stored one.
	 */
	public static void refresgListFromShortcutButtonClick() {

		Global.checklistItemContext.refreshListForShortcutButton();
	}

	public static void refreshListOnClickOfUnavailableuntilFurtherNotice(
			String isItComeFromPickList, int ChkItemId) {
		Global.checklistItemContext
				.refreshListForClickOfUnavailableuntilFurtherNotice(
						isItComeFromPickList, ChkItemId);
	}

	public static void refreshListOnClickOfMarkAsAvailable(
			String isItComeFromPickList, int ChkItemId) {
		Global.checklistItemContext
				.refreshListForClickOfMarkAsAvailable(isItComeFromPickList,
						ChkItemId);
	}

	/**
	 * Writes back the item last opened, then recounts observed checks before redrawing; with no
	 * such item only the redraw happens.
	 */
	public void refreshListForShortcutButton() {

		if (Global.updatedCheckItem != null) {
			CheckItemInstancesTable.updateValues(Global.updatedCheckItem);
			observedRecordCount = CheckItemInstancesTable
					.getAllObservedChecksCount("" + Global.checkListInstanceID);
		}

		refreshList();
	}

	/**
	 * Moves the item with ChkItemId out of the shown list after it is marked unavailable, then
	 * redraws. With Global.updatedCheckItem null, only the redraw happens. Outside a pick list,
	 * the edited item is written back first. In tag-filtered mode, the filtered set is reloaded
	 * instead of edited.
	 */
	public void refreshListForClickOfUnavailableuntilFurtherNotice(
			String isItComeFromPickList, int ChkItemId) {

		if (Global.updatedCheckItem != null) {

			if (!isItComeFromPickList.equalsIgnoreCase("1")) {
				PAREnumerations.log("v", "INSIDE::", "isOTF->to change");
				CheckItemInstancesTable
						.updateValuesforOTFunctions(Global.updatedCheckItem);
			}

			observedRecordCount = CheckItemInstancesTable
					.getAllObservedChecksCount("" + Global.checkListInstanceID);

			if (isShowingRFIDMachedItems) {
				PAREnumerations.log("e",
						"btnState if(isShowingRFIDMachedItems)", "" + btnState);
				refreshRecordSetOnRFIDTagReceived(btnState ? false : true);
			} else {

				// From a pick list, each non-type-7 item with that check item id is written back
				// and added to the hidden list. Any hidden copy is then removed from the shown
				// list; type 7 items stay where they are.
				if (isItComeFromPickList.equalsIgnoreCase("1")) {

					PAREnumerations.log("v", "INSIDE",
							"isItComeFromPickList.equalsIgnoreCase(1)");

					for (int i = 0; i < hashMapRecordSet.get("ShowRecords")
							.size(); i++) {
						if (hashMapRecordSet.get("ShowRecords").get(i)
								.getCheckItemID() == ChkItemId
								&& !hashMapRecordSet.get("ShowRecords").get(i)
										.getCheckItemType()
										.equalsIgnoreCase("7")) {
							allShowRecords.clear();
							Global.updatedCheckItem = hashMapRecordSet.get(
									"ShowRecords").get(i);
							CheckItemInstancesTable
									.updateValuesforOTFunctions(Global.updatedCheckItem);
							hashMapRecordSet.get("HideRecords").add(
									Global.updatedCheckItem);
						}
					}

					for (int i = 0; i < hashMapRecordSet.get("HideRecords")
							.size(); i++) {
						if (hashMapRecordSet.get("HideRecords").get(i)
								.getCheckItemID() == ChkItemId
								&& !hashMapRecordSet.get("HideRecords").get(i)
										.getCheckItemType()
										.equalsIgnoreCase("7")) {
							allShowRecords.clear();
							Global.updatedCheckItem = hashMapRecordSet.get(
									"HideRecords").get(i);

							hashMapRecordSet.get("ShowRecords").remove(
									Global.updatedCheckItem);
						}
					}

					allShowRecords.clear();
					allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
					// if Hide button Active then show all Records
					if (!btnState) {

						// also add HideRecords list to new List.
						allShowRecords.addAll(hashMapRecordSet
								.get("HideRecords"));
					}
				} else {

					// Outside a pick list, the move happens only when the updated item is now off
					// the floor; otherwise allShowRecords stays as it was. Neither loop changes
					// the list it walks: the first adds to hidden while walking shown, and the
					// second removes from shown while walking hidden.
					if (Global.updatedCheckItem.getIsOffTheFloor() == 1) {

						allShowRecords.clear();

						PAREnumerations.log("v", "INSIDE::", "isOTF->1");
						allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));

						if (!btnState) {
							allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));
						}

						for (int i = 0; i < hashMapRecordSet.get("ShowRecords").size(); i++) {
							if (hashMapRecordSet.get("ShowRecords").get(i).getCheckItemID() == ChkItemId) {

								PAREnumerations.log("v", "INSIDE::", "isOTF->2");
								allShowRecords.clear();
								Global.updatedCheckItem = hashMapRecordSet.get(
												"ShowRecords").get(i);
								CheckItemInstancesTable.updateValuesforOTFunctions(Global.updatedCheckItem);
								PAREnumerations.log("e", "from ShowRecords HideRecords ADD ::", "CheckItemName = "+ Global.updatedCheckItem.getCheckItemTitle());
								hashMapRecordSet.get("HideRecords").add(Global.updatedCheckItem);
							}
						}

						for (int i = 0; i < hashMapRecordSet.get("HideRecords")
								.size(); i++) {
							if (hashMapRecordSet.get("HideRecords").get(i)
									.getCheckItemID() == ChkItemId) {
								PAREnumerations.log("v", "INSIDE::", "isOTF->3");

								allShowRecords.clear();
								Global.updatedCheckItem = hashMapRecordSet.get(
												"HideRecords").get(i);

								PAREnumerations.log("e", "from HideRecords ShowRecords remove ::","CheckItemName = "+ Global.updatedCheckItem.getCheckItemTitle());
								hashMapRecordSet.get("ShowRecords").remove(Global.updatedCheckItem);
							}
						}

						allShowRecords.clear();
						allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));

						if (!btnState) {
							allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));
						}

					}

				}
			}

		}

		refreshList();

	}

	/**
	 * The reverse move, back into the shown list, with the same null, write-back and tag-filtered
	 * rules. PreviousStatusOTF keeps the off-the-floor flag as it was on entry so the type 7 case
	 * can tell whether it changed.
	 */
	public void refreshListForClickOfMarkAsAvailable(
			String isItComeFromPickList, int ChkItemId) {

		if (Global.updatedCheckItem != null) {

			int PreviousStatusOTF = Global.updatedCheckItem.getIsOffTheFloor();

			if (!isItComeFromPickList.equalsIgnoreCase("1")) {

				CheckItemInstancesTable
						.updateValuesforOTFunctions(Global.updatedCheckItem);
			}

			observedRecordCount = CheckItemInstancesTable
					.getAllObservedChecksCount("" + Global.checkListInstanceID);

			if (isShowingRFIDMachedItems) {
				PAREnumerations.log("e",
						"btnState if(isShowingRFIDMachedItems)", "" + btnState);
				refreshRecordSetOnRFIDTagReceived(!btnState);
			} else {
				if (isItComeFromPickList.equalsIgnoreCase("1")) {

					PAREnumerations.log("v", "INSIDE",
							"isItComeFromPickList.equalsIgnoreCase(1)");
					for (int i = 0; i < hashMapRecordSet.get("HideRecords")
							.size(); i++) {
						if (hashMapRecordSet.get("HideRecords").get(i)
								.getCheckItemID() == ChkItemId
								&& !hashMapRecordSet.get("HideRecords").get(i)
										.getCheckItemType()
										.equalsIgnoreCase("7")) {
							allShowRecords.clear();
							Global.updatedCheckItem = hashMapRecordSet.get(
									"HideRecords").get(i);
							CheckItemInstancesTable
									.updateValuesforOTFunctions(Global.updatedCheckItem);
							hashMapRecordSet.get("ShowRecords").add(
									Global.updatedCheckItem);
						}
					}

					for (int i = 0; i < hashMapRecordSet.get("ShowRecords")
							.size(); i++) {

						if (hashMapRecordSet.get("ShowRecords").get(i)
								.getCheckItemID() == ChkItemId
								&& !hashMapRecordSet.get("ShowRecords").get(i)
										.getCheckItemType()
										.equalsIgnoreCase("7")) {
							allShowRecords.clear();
							Global.updatedCheckItem = hashMapRecordSet.get(
									"ShowRecords").get(i);
							hashMapRecordSet.get("HideRecords").remove(
									Global.updatedCheckItem);
						}
					}

					allShowRecords.clear();
					allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
					// if Hide button Active then show all Records

					if (!btnState) {
						// also add HideRecords list to new List.
						allShowRecords.addAll(hashMapRecordSet
								.get("HideRecords"));
					}
				} else {

					// A non-type-7 item now on the floor is written back. It returns to the shown
					// list only if its observation status is 'No', so an observed item stays
					// hidden. Any copy in the hidden list is then removed.
					if (Global.updatedCheckItem.getIsOffTheFloor() == 0
							&& !Global.updatedCheckItem.getCheckItemType()
									.equalsIgnoreCase("7")) {

						for (int i = 0; i < hashMapRecordSet.get("HideRecords")
								.size(); i++) {

							allShowRecords.clear();
							if (hashMapRecordSet.get("HideRecords").get(i)
									.getCheckItemID() == ChkItemId) {

								allShowRecords.clear();
								Global.updatedCheckItem = hashMapRecordSet.get(
										"HideRecords").get(i);

								CheckItemInstancesTable
										.updateValuesforOTFunctions(Global.updatedCheckItem);

								if (Global.updatedCheckItem
										.getCheckItemInstanceObservationStatus()
										.equalsIgnoreCase("No")) {
									hashMapRecordSet.get("ShowRecords").add(
											Global.updatedCheckItem);
								}

							}
						}

						for (int i = 0; i < hashMapRecordSet.get("ShowRecords")
								.size(); i++) {

							if (hashMapRecordSet.get("ShowRecords").get(i)
									.getCheckItemID() == ChkItemId) {
								allShowRecords.clear();
								Global.updatedCheckItem = hashMapRecordSet.get(
										"ShowRecords").get(i);

								hashMapRecordSet.get("HideRecords").remove(
										Global.updatedCheckItem);

							}
						}

						allShowRecords.clear();
						allShowRecords.addAll(hashMapRecordSet.get(
								"ShowRecords"));
						// if Hide button Active then show all Records

						if (!btnState) {
							// also add HideRecords list to new List.
							allShowRecords.addAll(hashMapRecordSet
									.get("HideRecords"));
						}

					} else {

						// A type 7 item whose flag changed moves from hidden to shown, and the
						// list then holds both lists regardless of btnState.
						if ((Global.updatedCheckItem.getIsOffTheFloor() != PreviousStatusOTF)
								&& Global.updatedCheckItem.getCheckItemType()
										.equalsIgnoreCase("7")) {
							PAREnumerations.log("e", "Cond::",
									"------>  2");
							allShowRecords.clear();
							hashMapRecordSet.get("HideRecords").remove(Global.updatedCheckItem);
							hashMapRecordSet.get("ShowRecords").add(Global.updatedCheckItem);

							allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
							allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));
						}
					}
				}
			}
		}
		refreshList();
	}

	/**
	 * Runs on each resume. It sets the title from checkListName and the product subtitle under the
	 * same conditions as the rescan item. It also fills the footer texts and picks an icon by
	 * checkListType; any other type keeps the current icon.
	 */
	public void setTheUIElements() {

		txtUserName = (TextView) findViewById(com.garsatec.surecheck.R.id.txtUserName);
		txtHandheldDevice = (TextView) findViewById(com.garsatec.surecheck.R.id.txtHandheldDevice);
		txtLocation = (TextView) findViewById(com.garsatec.surecheck.R.id.txtLocation);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(""+ intentPassedValue.getSerializableExtra("checkListName"));
		if (Global.pluAtChecklistLevelEnabled == 1 && productID != 0
				&& ChecklistTable.isProductLookUp(Global.checkListID))
			actionBar.setSubtitle(ProductLookUpTable.getProductCodeName(productID));

		txtUserName.setText(Global.userName);
		txtHandheldDevice.setText(Global.handHeald);
		txtLocation.setText(Global.locationname);

		String checkListType = "" + intentPassedValue.getSerializableExtra("checkListType");

		if (checkListType.equals("CHECKED")) {
			actionBar.setIcon(R.drawable.checked_actionbar_icon);
		} else if (checkListType.equals("SCHEDULED")) {
			actionBar.setIcon(R.drawable.scheduled_actionbar_icon);
		} else if (checkListType.equals("ANYTIME")) {
			actionBar.setIcon(R.drawable.anytime_actionbar_icon);
		}

	}

	/**
	 * Wires the status strip and registers StatusBarReceiver; initStatusBar is called from
	 * onCreate, and onDestroy unregisters the receiver. A connected TMD shows its battery icon
	 * unless that icon is the disconnected drawable.
	 */
	public void initStatusBar() {

		customToastLayoutId = (LinearLayout) findViewById(com.garsatec.surecheck.R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(com.garsatec.surecheck.R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(com.garsatec.surecheck.R.id.txtToastLable);

		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),com.garsatec.surecheck.R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);

		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if (Global.isTMDConnected && Global.tmdBatteryState != com.garsatec.surecheck.R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		}
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");

		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusReceiverFilter
				.addAction("PAR_BARCODE_AS_CHECK_POINT_ACTION");
		statusReceiverFilter.addAction("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK");
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);

	}

	private BroadcastReceiver statusBarReceiver;
	private BroadcastReceiver tmdCommunicationReceiver;
	private final String activityPath = "com.garsatec.surecheck.ChecklistItemActivity";

	public void showCheckListAlert(int notificationID, int checkListInsatnceID) {

		/*
		 * The alert dialog is only created while CheckListItemActivity is the
		 * top activity.
		 */
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		if (this.getClass().getName().equalsIgnoreCase(strName)) {

			DialogAlertNotification dlg = new DialogAlertNotification(this,
					this, notificationID, checkListInsatnceID);
			dlgList.add(dlg);
			dlg.DisplayDlg();
		}
	}

	/**
	 * Stays registered for the whole life of the activity, so several branches check that this
	 * activity is on top before acting.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PAR_SMARTBACK_GET_TEMP_FROM_CARD_TASK".equals(action)) {

				// A card temperature result is processed only while this activity is on top.
				ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
						.getClassName();
				if (ChecklistItemActivity.class.getName().equalsIgnoreCase(
						strName)) {

					String Temprature = "" + intent.getSerializableExtra("Temprature");
					String TagUID = "" + intent.getSerializableExtra("Tag_UID");
					String TagName = "" + intent.getSerializableExtra("Tag_Name");
					processCompiledNFCdata(Temprature, TagUID, TagName);
				}
			} else if (action.equals("PAR_BARCODE_AS_CHECK_POINT_ACTION") && ScanCheckpointIDActivity.CallingActivity.equalsIgnoreCase("CHECKLIST_ITEM_ACTIVITY")) {

				// Accepted only when ScanCheckpointIDActivity.CallingActivity names this screen,
				// as onResume sets it, and neither imager scanner activity is on top. REQUEST_CODE
				// and RESULT_CODE default to 0, which onActivityResultCustom ignores.
				ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
				String activityOntop = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();
				
				if(!activityOntop.equalsIgnoreCase("com.garsatec.surecheck.sensorback.SmartBackImagerActivity")
						&& !activityOntop.equalsIgnoreCase("com.garsatec.surecheck.productlookup.ProductLookUpAtCheckImagerScannerActivity")){
					
					PAREnumerations.log("e", "BroadcastReceiver::","PAR_BARCODE_AS_CHECK_POINT_ACTION");
					int requestCode = intent.getIntExtra("REQUEST_CODE", 0);
					int resultCode = intent.getIntExtra("RESULT_CODE", 0);
					onActivityResultCustom(requestCode, resultCode, intent);
				}
			} else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
				ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
				String strName = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();

				if (ChecklistItemActivity.class.getName().equalsIgnoreCase(strName)) {
					 SmartBackShowProbeDialog.showDialogNotification();
				}

			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// Screen-on starts a fresh timer from zero; screen-off cancels it and saves the
				// counts under the timer's lock.
				PAREnumerations.log("e", "ACTION_SCREEN_Status::","ACTION_SCREEN_ON");
				setTheTimer();

			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				PAREnumerations.log("e", "ACTION_SCREEN_Status::","ACTION_SCREEN_OFF");
				trackTime.cancel();
				synchronized (ChecklistItemActivity.this) {
					CheckListInstanceSetTable.updateCheckListTimeSpent(hours,minutes, seconds, Global.checkListInstanceID);
				}
			} else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {

				// Notification and status extras go through Integer.parseInt, so a missing extra,
				// concatenated as "null", throws NumberFormatException.
				int notificationID = Integer
						.parseInt(""+ intent.getSerializableExtra("ID"));
				int checkListInsatnceID = Integer
						.parseInt(""+ intent.getSerializableExtra("checkListInsatnceID"));
				showCheckListAlert(notificationID, checkListInsatnceID);
			}

			else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
					|| "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {

				int iConID = Integer.parseInt(""+ intent .getSerializableExtra("KEY_CONNECTIVITY_ICON"));

				String message = ""+ intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

				imgServerStatus.setBackgroundResource(iConID);
				showToast(iConID, message);
			}

			else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {

				// After any TMD status other than disconnected, RFID mode is requested again, and
				// while connected the battery state is requested.
				int tmdState = Integer.parseInt(""+ intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""+ intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
				if (PARTMDStatus.TMD_DISCONNECTED != tmdState) {
					setTheTMDModeToRFID();
				}
				if (Global.isTMDConnected) {
					Intent intentTMDStatus = new Intent();
					intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
					sendBroadcast(intentTMDStatus);

				}
			}

		}
	}

	/**
	 * Sends the same RFID-mode request as connectToTheTMD without checking the connection; it
	 * depends on countOfCheckpoint computed there.
	 */
	public void setTheTMDModeToRFID() {
		if (countOfCheckpoint > 0) {

			Intent intentSetTMDMOde = new Intent();
			intentSetTMDMOde.setAction("PAR_ACTION_SET_PARTMD_RFID_MODE");

			if (Global.isFahrenheit) {
				intentSetTMDMOde.putExtra("tempUnit", "0");
			} else {
				intentSetTMDMOde.putExtra("tempUnit", "1");
			}

			sendBroadcast(intentSetTMDMOde);

		}
	}

	/**
	 * In tag-filtered mode, back only returns to the full list. RFID checkpoints count as
	 * available only with a connected TMD or NFC. When both barcode and RFID checkpoints exist and
	 * no reading just arrived, the checkpoint scanner reopens unless progress has reached 100.
	 */
	public void onBackPressedAction() {

		if (isShowingRFIDMachedItems) {
			boolean barcode_Visibility = CheckItemInstancesTable
					.checkPointVisibilityByTagType(Global.checkListInstanceID,
							2);
			boolean RFID_Visibility = CheckItemInstancesTable
					.checkPointVisibilityByTagType(Global.checkListInstanceID,
							1);
			if (!Global.isTMDConnected && !PARDuplications.checkIsNFCHas()) {
				RFID_Visibility = false;
			}

			if (barcode_Visibility && RFID_Visibility && !isOnNewIntent) {
				refreshRecordSet(btnState ? false : true);
				refreshList();
				isShowingRFIDMachedItems = false;
				if (percentageComplete < 100) {
					isOnNewIntent = false;
					processForCheckPointScan();
				}
			} else {
				refreshRecordSet(btnState ? false : true);
				refreshList();
				isShowingRFIDMachedItems = false;
			}
		} else {
			// update percentageComplete and progressbar watching algorithm in
			// CheckList Activity
			CheckListInstanceSetTable.updatePercentageComplete(
					percentageComplete, Global.checkListInstanceID);

			CheckListInstanceSetTable
					.updatePercentageCompleteCacheChkListInstanceSetTable(
							percentageComplete1, Global.checkListInstanceID);
			// Leaving picks the next screen: the summary when the checklist asks for it.
			// Otherwise, when opened from an alert, it is the checklist list if
			// Global.isLogOutOnCheckList is set, or departments if not. In any other case it is
			// the checklist list for department 'All'. The timer is cancelled and the time saved
			// before finishing.
			String isComeFromAlert = ""
					+ intentPassedValue.getSerializableExtra("isComeFromAlert");

			Intent intent;
			if (ChecklistTable.getShowSummaryFlag("" + Global.checkListID)) {
				intent = new Intent(this, SummaryActivity.class);
				intent.putExtra(
						"screenTitle",
						""
								+ intentPassedValue
										.getSerializableExtra("checkListName"));
				intent.putExtra("checkListType", "" + intentPassedValue
						.getSerializableExtra("checkListType"));
				intent.putExtra("isComeFromAlert", ""
						+ isComeFromAlert);
			} else {

				if (isComeFromAlert.equals("1")) {

					if (Global.isLogOutOnCheckList) {
						intent = new Intent(this, ChecklistActivity.class);
					} else {
						intent = new Intent(this, DepartmentsActivity.class);
					}
				} else {
					intent = new Intent(this, ChecklistActivity.class);
					intent.putExtra("deptName", "All");
				}
			}
			trackTime.cancel();
			synchronized (ChecklistItemActivity.this) {
				CheckListInstanceSetTable.updateCheckListTimeSpent(hours, minutes,seconds, Global.checkListInstanceID);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		onBackPressedAction();
	}

	/**
	 * Registers the TMD receiver first so readings are caught while resumed. It sets
	 * CallingActivity so barcode checkpoint broadcasts are accepted here. It also consumes
	 * RFIDTagActivity.isDoNothingHere: if set and no reading just arrived, the checkpoint scanner
	 * reopens, then the flag is cleared.
	 */
	@Override
	protected void onResume() {

		initTMDBroadcastReceiver();
		super.onResume();
		// Getting TMD Status.
		imgTMDStatus.setBackgroundResource(Global.tmdState);
		if (Global.isTMDConnected && Global.tmdBatteryState != com.garsatec.surecheck.R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			this.sendBroadcast(intentTMDStatus);
		}

		if (menu != null) {
			actionbarItemUpdation();
		}

		ObservationImagesTable.deleteImageRecored(0);
		
		if(Global.isDatawedgeInstalled){
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}
		
		ScanCheckpointIDActivity.CallingActivity = "CHECKLIST_ITEM_ACTIVITY";

		PAREnumerations.log("e", "CheckListItemActivity", "A onResume");

		if (RFIDTagActivity.isDoNothingHere && !isOnNewIntent) {
			processForCheckPointScan();
		}
		RFIDTagActivity.isDoNothingHere = false;
		PAREnumerations.log("e", "CheckListItemActivity", "A onResume...");
		isAlredyClicked = false;
		Global.globleActivityContext = this;

		PAREnumerations.log("v", "TotalCount",""+ CheckItemInstancesTable.getAllChecksCountWhere(""+ Global.checkListInstanceID));

		// Then one of three exits: back to login when Global.gotoLogin is set, back to the
		// checklist list when the instance has no checks, or a full refresh.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			this.finish();
		} else if (CheckItemInstancesTable.getAllChecksCountWhere(""+ Global.checkListInstanceID) == 0) {
			Intent intent = new Intent(getApplicationContext(),
					ChecklistActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			this.finish();

		} else {
			if (Global.updatedCheckItem != null) {

				// updateValues writes the item back; in tag-filtered mode the tag and RFID status
				// read before that call are put back on the object afterwards.
				String RfidTAG = Global.updatedCheckItem.getRfidTAG();
				String CheckItemInstanceRFIDStatus = Global.updatedCheckItem.getCheckItemInstanceRFIDStatus();

				CheckItemInstancesTable
						.updateValues(Global.updatedCheckItem);

				if (isShowingRFIDMachedItems) {
					Global.updatedCheckItem.setRfidTAG(RfidTAG);
					Global.updatedCheckItem.setCheckItemInstanceRFIDStatus(CheckItemInstanceRFIDStatus);
				}
				observedRecordCount = CheckItemInstancesTable.getAllObservedChecksCount(""+ Global.checkListInstanceID);

			}

			setTheUIElements();

			PAREnumerations.log("e", "onResume", "isShowingRFIDMachedItems :: "+ isShowingRFIDMachedItems);

			// Outside tag-filtered mode, availability is reconciled with the database. The loops
			// walk snapshot copies because they add to and remove from the lists in
			// hashMapRecordSet. A shown item now flagged unavailable moves to hidden. A hidden
			// item that is available again, allowed off the floor and unobserved moves back to
			// shown. Each moved item is written back.
			if (!isShowingRFIDMachedItems) {

				currentShowRecord = new ArrayList();
				currentHideRecord = new ArrayList();

				currentShowRecord.addAll(hashMapRecordSet.get("ShowRecords"));
				currentHideRecord.addAll(hashMapRecordSet.get("HideRecords"));

				int isOTFAvailable;
				int i = 0;
				for (i = 0; i < currentShowRecord.size(); i++) {

					isOTFAvailable = CheckItemInstancesTable
							.checkIsOTFAvailable(currentShowRecord.get(i).getCheckItemInstanceId());
					String isObserved = CheckItemInstancesTable.checkIsObserved(currentShowRecord.get(i).getCheckItemInstanceId());

					PAREnumerations.log("e", "", "isOTFAvailable "+ isOTFAvailable + ", isObserved " + isObserved);
					if (isOTFAvailable == 1) {
						PAREnumerations.log("e", "", "Remove item from Show and add it to hide");
						hashMapRecordSet.get("ShowRecords").remove(currentShowRecord.get(i));
						hashMapRecordSet.get("HideRecords").add(currentShowRecord.get(i));

						CheckItemInstancesTable.updateValuesforOTFunctions(currentShowRecord.get(i));
					}
				}
				for (i = 0; i < currentHideRecord.size(); i++) {
					isOTFAvailable = CheckItemInstancesTable.checkIsOTFAvailable(currentHideRecord.get(i).getCheckItemInstanceId());

					int AllowOffTheFloor = CheckItemInstancesTable.checkIsOffTheFloor(currentHideRecord.get(i).getCheckItemInstanceId());

					String isObserved = CheckItemInstancesTable.checkIsObserved(currentHideRecord.get(i).getCheckItemInstanceId());

					PAREnumerations.log("e", "", "isOTFAvailable "+ isOTFAvailable + ", AllowOffTheFloor "+ AllowOffTheFloor + ", isObserved " + isObserved);
					if (isOTFAvailable == 0
							&& AllowOffTheFloor == 1
							&& isObserved.equalsIgnoreCase("No")) {

						PAREnumerations.log("e", "", "Remove item from hide and add it to Show");
						hashMapRecordSet.get("HideRecords").remove(currentHideRecord.get(i));
						hashMapRecordSet.get("ShowRecords").add(currentHideRecord.get(i));

						CheckItemInstancesTable.updateValuesforOTFunctions(currentHideRecord.get(i));
					}
				}

				allShowRecords.clear();
				allShowRecords.addAll(hashMapRecordSet.get("ShowRecords"));
				if (!btnState) {
					allShowRecords.addAll(hashMapRecordSet.get("HideRecords"));
				}
			}
			// Afterwards RFID mode is requested again, and isActivityResume lets the next menu
			// preparation update the items even if the top-activity check fails.
			refreshList();
			setTheTMDModeToRFID();
			isActivityResume = true;
		}
	}

	/**
	 * Releases what onCreate and scanning set up: open alert dialogs, the status receiver (an
	 * IllegalArgumentException from unregistering is only logged), NFC dispatch if still scanning,
	 * the timer and the media player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		try {
			if (statusBarReceiver != null) {
				this.unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath,"IllegalArgumentException" + e);
		}

		if (isScaning) {
			stopNfsScan();
		}

		if (trackTime != null) {
			trackTime.cancel();
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Releases the player once a clip finishes playing.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		mPlayer.release();
	}

	/**
	 * Unregisters the TMD receiver and nulls it so the next onResume registers a new one. It also
	 * stops NFC dispatch if scanning, clears RFIDTagActivity.isDoNothingHere and saves the scroll
	 * offsets recorded by onScroll.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (tmdCommunicationReceiver != null) {
				this.unregisterReceiver(tmdCommunicationReceiver);
				tmdCommunicationReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath,"IllegalArgumentException" + e);
		}
		PAREnumerations.log("e", "CheckListItemActivity", "onPause");
		
		if (isScaning) {
			stopNfsScan();
		}
		
		RFIDTagActivity.isDoNothingHere = false;
		mSavedX = mCurrentX;
		mSavedY = mCurrentY;

	}

	/**
	 * Scroll offsets: the current pair is updated on every scroll, and the saved pair is copied
	 * from it in onPause.
	 */
	int mSavedX, mSavedY, mCurrentX, mCurrentY;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mCurrentX = view.getScrollX();
		mCurrentY = view.getScrollY();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Shows the full user, handheld or location name in the status toast for the tapped footer
	 * area; any other view id is only logged.
	 */
	public void onFooterItemClick(View v) {
		switch (v.getId()) {

		case com.garsatec.surecheck.R.id.layoutUserName:

			showToast(com.garsatec.surecheck.R.drawable.icon_user, Global.userName);
			break;

		case com.garsatec.surecheck.R.id.layoutHandheldName:

			showToast(com.garsatec.surecheck.R.drawable.icon_handheld, Global.handHeald);

			break;

		case com.garsatec.surecheck.R.id.layoutLocationName:
			showToast(com.garsatec.surecheck.R.drawable.icon_location, ""+ Global.locationname);
			break;

		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
		}
	}

	/**
	 * Shown only while this activity is on top; onAnimationEnd hides the layout again when the
	 * fade finishes.
	 */
	public void showToast(int imgID, String toastMSG) {
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();

		if (this.getClass().getName().equalsIgnoreCase(strName)) {

			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);

			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Receives broadcasts only while registered between onResume and onPause. A tag response is
	 * processed only with this activity on top, after setting isOnNewIntent so the next
	 * checkpoint-scan attempt is skipped.
	 */
	public class TMDBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String strName = mActivityManager.getRunningTasks(1).get(0).topActivity
					.getClassName();

			boolean isActivity = ChecklistItemActivity.class.getName()
					.equalsIgnoreCase(strName);

			if ("PAR_ACTION_RESPONSE_RECEIVED_BY_TMD".equals(action) && isActivity) {

				PAREnumerations.log("v", "INSIDE::1","PAR_ACTION_RESPONSE_RECEIVED_BY_TMD");
				String response = ""+ intent.getSerializableExtra("tmd_response_string");
				String currentTempResponse = ""+ intent.getSerializableExtra("tmd_current_temperature_response_string");
				String currentTempUnit = ""+ intent.getSerializableExtra("tmd_current_temperature_unit_string");

				isOnNewIntent = true;
				rfidTAGResponseReceived(response, currentTempResponse, currentTempUnit);
			}

			// The battery icon is set from Global first, then replaced by the status_symbol_id
			// extra; the toast appears only when the show flag is 1.
			if ("PAR_ACTION_SET_PARTMD_BATTERY_STATE".equals(action)) {
				imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
				
				int tmdState = Integer
						.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
				String tmdStateMessage = ""
						+ intent.getSerializableExtra("status_message");
				int tmdStateMessageFlag = Integer.parseInt(""
						+ intent.getSerializableExtra("status_message_show_flag"));
				imgTMDStatus.setBackgroundResource(tmdState);
				if (tmdStateMessageFlag == 1) {
					showToast(tmdState, tmdStateMessage);
				}
			}

			// After a sync, the instance id becomes the server's (0 if the extra is missing). Each
			// listed item whose instance id appears in clientIDs takes the serverIDs value at the
			// same index: clientIDs {7, 8} with serverIDs {101, 102} turn id 8 into 102. Both
			// arrays must be present, with serverIDs at least as long as clientIDs. Only items in
			// allShowRecords are renumbered.
			if ("UPDATE_SYNC_IDS".equals(action)) {

				PAREnumerations.log("v","UPDATE_SYNC_IDS","Inside Broadcast Receiver");
				int[] clientIDs = intent.getIntArrayExtra("clientIDs");
				int[] serverIDs = intent.getIntArrayExtra("serverIDs");
				int serverChecklistInstanceId = intent.getIntExtra("ServerChecklistInstanceId", 0);

				PAREnumerations.log("v", "UPDATE_SYNC_IDS", "OLDID"+ Global.checkListInstanceID);
				Global.checkListInstanceID = serverChecklistInstanceId;

				PAREnumerations.log("v", "UPDATE_SYNC_IDS", "NEWID" + Global.checkListInstanceID);

				PAREnumerations.log("v","UPDATE_SYNC_IDS","allShowRecords size"+ allShowRecords.size());

				// replace client-side check item instance ids with the ids assigned by the server
				for (int j = 0; j < allShowRecords.size(); j++)
				{
					 PAREnumerations.log("v",
					 "UPDATE_SYNC_IDS",

					 "allShowRecords.get(j).getCheckItemInstanceId()" +
					 allShowRecords.get(j).getCheckItemInstanceId());
					 if (j < clientIDs.length) {
						 PAREnumerations
						 .log("v",
						 "UPDATE_SYNC_IDS",
						 "clientIDs" + clientIDs[j]);
					 }

					for (int k = 0; k < clientIDs.length; k++) {
						if (allShowRecords.get(j).getCheckItemInstanceId() == clientIDs[k])
						{
							PAREnumerations
									.log("v",
											"UPDATE_SYNC_IDS",
											"clientIDs" + clientIDs[k]);
							PAREnumerations
									.log("v",
											"UPDATE_SYNC_IDS",
											"clientIDs" + serverIDs[k]);
							allShowRecords.get(j).setCheckItemInstanceId(serverIDs[k]);
							break;
						}
					}
				}
			}
		}
	}
}
