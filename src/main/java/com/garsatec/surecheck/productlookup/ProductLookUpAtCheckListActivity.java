/*
 * Lets a user choose the product for the current checklist. The code can be typed on an on-screen
 * keypad or come back as a barcode from the camera scanner. It is looked up in the product tables:
 * one match opens the checklist item screen, several open a product list, and none shows an error.
 * When app state is present, onCreate builds the views, starts a one-second timer, registers a
 * status bar receiver, and then hands off to an imager or SmartBack scanner activity or starts a
 * camera scan for a result. The elapsed time is held in three counters that the timer thread and
 * the UI thread share under the activity's lock, and it is written to the database when the user
 * leaves or the screen turns off. Status icons, the fading toast and alert dialogs appear only
 * while this activity is the top of its task.
 */
package com.garsatec.surecheck.productlookup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsatec.surecheck.ChecklistActivity;
import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.DepartmentsActivity;
import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.CheckItemInstancesTable;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Acts as the completion listener for a media player and as the listener for the toast fade
 * animation, whose end hides the toast again.
 */
public class ProductLookUpAtCheckListActivity extends FragmentActivity
		implements MediaPlayer.OnCompletionListener, Animation.AnimationListener {

	/**
	 * Holds the code typed with the keypad buttons; on a failed camera lookup it is filled with
	 * the scanned code instead.
	 */
	private EditText edtTxtProductCode;

	private TextView txtPLUcodeMSG, errorMSG, txtUserName, txtHandheldDevice,
			txtLocation, txtToastLable;

	private ImageView imgServerStatus, imgTMDStatus, imgToastIcon;

	private LinearLayout customToastLayoutId;

	private ActionBar actionBar;

	/**
	 * The intent that started this screen, read again and again for checkListName, checkListType
	 * and isComeFromAlert. A missing extra reads as the string "null" because every read is
	 * prefixed with an empty string.
	 */
	private Intent intentPassedValue;

    // Start --------Animation and sound for Status bar TOAST Message
    private final List<DialogAlertNotification> dlgList = new ArrayList<>();
    private MediaPlayer mPlayer;
	private Animation animFadein;

	private BroadcastReceiver statusBarReceiver;
	/**
	 * Compared with the class name of the top activity of the running task, so toasts, alerts, the
	 * probe dialog and the SmartBack menu act only while this screen is in front.
	 */
	private final String activityPath = "com.garsatec.surecheck.productlookup.ProductLookUpAtCheckListActivity";

	/**
	 * Kept from onCreateOptionsMenu so that setSmartBackMenu can toggle an item later; it stays
	 * null until the menu is inflated.
	 */
	private Menu menu;

	/**
	 * Replaced by a new Timer on each call to setTheTimer; it is cancelled on screen off, on back
	 * navigation and in onDestroy.
	 */
	private Timer trackTime;

	/**
	 * Together with minutes and hours, this counts the time spent on this screen since the last
	 * reset. All reads and writes hold the activity's monitor because the timer thread changes
	 * these counters.
	 */
	private int seconds;
	private int minutes;
	private int hours;

	// _____________________Automatic Log out on inactivity Start_____________

    @Override
    public void onUserInteraction() {
        // Each touch stops and restarts the auto-logout timer, so the inactivity period is counted
        // again from this interaction.
        PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
        super.onUserInteraction();
        ParAutoLogout.stopAutoLogoutTimer();

        ParAutoLogout.startAutoLogoutTimer();
    }

	/**
	 * Resets the counters to zero and starts ticking once a second after a one-second delay. Any
	 * earlier counting is lost unless it was saved first, as the screen-off handler does.
	 */
	public void setTheTimer() {
		trackTime = new Timer();
		synchronized (ProductLookUpAtCheckListActivity.this) {
			seconds = 0;
			minutes = 0;
			hours = 0;
		}
		trackTime.schedule(new UpdateTimeTask(), 1000, 1000);
	}

    /**
     * When Global.isAppKillByOS is null, the process has lost its state, and the screen restarts
     * from the loading activity instead of building itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Global.isAppKillByOS != null) {
            // Registers this activity in the global context fields so code elsewhere can reach the
            // screen currently in use.
            Global.globleActivityContext = this;
            Global.observationActivity = this;
            Global.imagerActivity = this;
            // begin the transition
            overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
            setContentView(R.layout.activity_product_look_up);
            intentPassedValue = getIntent();
            setUIElements();
            // The timer starts before any scanner is opened, so time spent in the scanner also
            // counts toward this checklist.
            setTheTimer();
            initStatusBar();
            try {
                PAREnumerations.log("d", "Global.Device_Model", "Global.Device_Model:: " + Global.deviceModel);
                // Picks the input path: the DataWedge imager if installed; otherwise the SmartBack
                // scanner when SmartBack is in use and connected; otherwise the camera. Both
                // imagers are separate activities, while the camera returns its code to
                // onActivityResult.
                if (Global.isDatawedgeInstalled) {
                    Intent intent = new Intent(this,
                            ProductLookUpAtCheckListImagerScannerActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openImager(intent);
                } else if (Global.isSmartBack) {
                    if (Global.isSymbolPLConnected) {
                        Intent intent = new Intent(this,
                                ProductLookUpAtCheckListSmartBackActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        openImager(intent);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            } catch (Exception e) {
                // A JSONException from reading the language strings in openCamera ends up here and
                // is only logged, so no scanner opens.
                PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
            }
        } else {
            // App state was lost, restart from the loading screen
            Intent i = new Intent(ProductLookUpAtCheckListActivity.this,
                    LoadingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

        }

	}

	/**
	 * Starts the external scan activity with request code 0, which is the code onActivityResult
	 * requires before it accepts a scan. The extras pass localized labels plus fixed "0" flags and
	 * the admin state as text.
	 */
	private void openCamera() throws JSONException {
		String msg_camera_status = Global.currentLanguageOBJ
				.getString("msg_camera_status");
		String LB_Scan_Barcode = Global.currentLanguageOBJ
				.getString("LB_Scan_Barcode");
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");

        intent.putExtra("msg_camera_status", "" + msg_camera_status);
        intent.putExtra("LB_Scan_Barcode", "" + LB_Scan_Barcode);
        intent.putExtra("isNPA", "0");
        intent.putExtra("allowOffTheFloor", "0");
        intent.putExtra("isadmin", "" + Global.isPDAadmin);

		startActivityForResult(intent, 0);
	}

	private void openImager(Intent intent) {
		// Forwards the checklist name to the scanner activity. The isComeFromAlert value of "1" is
		// passed on under the key isComeFromChecklist, the same mapping used when moving on to the
		// item or list screens.
		String chkListName = "" + intentPassedValue.getSerializableExtra("checkListName");
		intent.putExtra("checkListName", chkListName);
		if (("" + intentPassedValue.getSerializableExtra("isComeFromAlert")).equals("1")) {
			intent.putExtra("isComeFromChecklist", "1");
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Saved for setSmartBackMenu, which may run before the menu exists.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Toggles the SmartBack menu item only while this screen is on top. A worker thread waits 100
	 * ms and then posts to a handler created on the calling thread, which is the UI thread when
	 * called from onResume. If the menu is still null, the method calls itself again, polling
	 * about every 100 ms until the menu is inflated or another activity comes to the top.
	 */
	private void setSmartBackMenu() {
		if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1)
				.get(0).topActivity.getClassName())) {
			final Handler handler = new Handler();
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
                            if (menu != null) {
                                MenuItem itemDown = menu
                                        .findItem(R.id.menu_SmartBack);
                                if (Global.isSmartBack) {
                                    itemDown.setVisible(true);
                                } else {
                                    itemDown.setVisible(false);
                                }
                            } else {
                                // Menu not inflated yet, retry
                                setSmartBackMenu();
                            }
                        }
                    });
                }
			}).start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three handled items return true; the npa item is consumed without any action.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressedAction();
			break;
		case R.id.menu_SmartBack:
			Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_npa:

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			// The finish extra sent back by the scanner decides the branch. Both type-it and
			// device-back results leave the screen, while stop and start type-it results are only
			// logged. If the intent or its finish extra is null, the exception is caught below and
			// nothing else happens.
			if (intent.getStringExtra("finish").equals("finish_type_it") || intent.getStringExtra("finish").equals("Device_back_button_type_it")) {
				PAREnumerations.log("e", "Position::", "checkListItemScreen  (Back Button)");
				onBackPressedAction();
			} else if (intent.getStringExtra("finish").equals("Stop_Button_Action")) {
				PAREnumerations.log("e", "Position::", "PLU screen  (Stop Button Selected...)");
			} else if (intent.getStringExtra("finish").equals("Start_type_it")) {
				PAREnumerations.log("e", "Position::", "PLU screen  (type-it Button Selected...)");
			} else {
				PAREnumerations
						.log("e", "Position::", "PLU screen || checkListItemScreen (auto scan via camera )");
				// Only a successful result for the camera request (code 0) is taken as a barcode;
				// it is then looked up through the UPC-only path.
				if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
					String Scannedcode = intent.getStringExtra("SCAN_RESULT");
					String SCAN_RESULT_FORMAT = intent.getStringExtra("SCAN_RESULT_FORMAT");
					PAREnumerations.log("d", "Provided BarCode", "--->" + Scannedcode);
					PAREnumerations.log("d", "Provided BarCode Formate", "--->" + SCAN_RESULT_FORMAT);

					// check the barcode-code is of UPC_A define or else treat
					// as normal to match PLU-barcode.
					String upc = PAREnumerations.handleDataBarCodeData(SCAN_RESULT_FORMAT, Scannedcode);
					CodeAction(upc, true);
				}
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "Exception::", "" + e);
		}
    }

	/**
	 * Fills the action bar with the checklist name and a barcode icon, sets the localized prompt
	 * and error texts, and fills the footer with user, device and location. Any failure, such as a
	 * missing language key, is logged and leaves the rest unset.
	 */
	public void setUIElements() {
		try {

			// action bar Start
			actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			String chkListName = "" + intentPassedValue.getSerializableExtra("checkListName");
			actionBar.setTitle(chkListName);
			// action bar End
			actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);

			edtTxtProductCode = (EditText) findViewById(R.id.edtTxtProductCode);
			txtPLUcodeMSG = (TextView) findViewById(R.id.txtPLUcodeMSG);
			errorMSG = (TextView) findViewById(R.id.errorMSG);
			// The error text is set here but stays hidden until a lookup fails; any keypad press
			// hides it again.
			txtPLUcodeMSG.setText(Global.currentLanguageOBJ.getString("LB_ENTER_PLU_CODE_TO_FIND_ITEM_TO_CHECK"));
			errorMSG.setText(Global.currentLanguageOBJ.getString("LB_NO_MATCHING_PRODUCT_FOUND_PLEASE_TRY_AGAIN"));

            // Footer Bar-start
            txtUserName = (TextView) findViewById(R.id.txtUserName);
            txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);
            txtLocation = (TextView) findViewById(R.id.txtLocation);
            txtUserName.setText(Global.userName);
            txtHandheldDevice.setText(Global.handHeald);
            txtLocation.setText(Global.locationname);
            // Footer Bar-end

        } catch (Exception e) {
            PAREnumerations.log("v", "Exception::", "" + e);
        }
    }

	/**
	 * Shows the current network and TMD icons, prepares the fade animation for the toast, and
	 * registers the receiver that keeps both icons current.
	 */
	public void initStatusBar() {
		customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
		imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
		txtToastLable = (TextView) findViewById(R.id.txtToastLable);

		/* Fade animation for the status bar toast */
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
		animFadein.setAnimationListener(this);

		imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
		imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);

		/* Set Network connection status on Satatus bar icon */
		imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
		/* Set TMD status on Status bar icon */
		imgTMDStatus.setBackgroundResource(Global.tmdState);

		// A connected TMD with a known battery drawable shows that battery icon. A connected TMD
		// whose stored battery state is still the disconnected drawable triggers a broadcast
		// asking for the battery state, which is answered later through the receiver.
		if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
			imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
		} else if (Global.isTMDConnected) {
			Intent intentTMDStatus = new Intent();
			intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
			this.sendBroadcast(intentTMDStatus);
		}
		/*
		 * Receive network connectivity Status -- Start
		 */
		final IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
		statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		// Screen on and off are included so the timer can be stopped, saved and restarted around
		// sleep.
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
		statusReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);

		statusBarReceiver = new StatusBarReceiver();
		// Registered here and unregistered in onDestroy, which catches the
		// IllegalArgumentException thrown if it was never registered.
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
		/*
		 * Receive network connectivity Status -- End
		 */

	}

    /**
     * Shows an alert dialog for the given notification and checklist instance only while this
     * screen is on top; otherwise the alert is dropped here.
     */
    public void showCheckListAlert(int notificationID, int checkListInsatnceID) {
        if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
            DialogAlertNotification dlg = new DialogAlertNotification(this, this, notificationID, checkListInsatnceID);
            dlgList.add(dlg);
            dlg.DisplayDlg();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

		// Called with DataWedge on every resume, including the return from the imager activity, so
		// scanner input is switched off while this screen is showing.
		if (Global.isDatawedgeInstalled) {
			ProductLookUpAtCheckImagerScannerActivity.disableScannerInputPlugin();
		}

		// When a return to login is pending, this screen opens the login activity and finishes.
		// The global registration and the menu check below still run during this call.
		if (Global.gotoLogin) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
		Global.observationActivity = this;
		Global.globleActivityContext = this;
		setSmartBackMenu();
	}

	/**
	 * Cancels the timer and writes the counters to the current check item instance. This also
	 * happens after a back navigation or a successful lookup calls finish(), with the counters
	 * still holding the elapsed time.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PARDuplications.dissmissAllDialogs(dlgList);
		try {
			if (statusBarReceiver != null) {
				unregisterReceiver(statusBarReceiver);
			}
		} catch (IllegalArgumentException e) {
			PAREnumerations.log("I", activityPath, "IllegalArgumentException" + e);
		}
		if (trackTime != null) {
			trackTime.cancel();
		}
		synchronized (ProductLookUpAtCheckListActivity.this) {
			CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds, Global.checkItemInstanceID);
		}
	}

	/**
	 * Footer rows may be too narrow for the full text, so a tap shows the full value in the toast
	 * with a matching icon. The default branch only logs.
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

            default:
                PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
                break;
        }
    }

	/**
	 * Shows the toast only while this screen is on top. Starting the fade animation again restarts
	 * it, and onAnimationEnd hides the layout when it finishes.
	 */
	public void showToast(int imgID, String toastMSG) {
		if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
			imgToastIcon.setImageResource(imgID);
			txtToastLable.setText(toastMSG);
			customToastLayoutId.setVisibility(View.VISIBLE);
			customToastLayoutId.startAnimation(animFadein);
		}
	}

	@Override
	public void onAnimationEnd(Animation a) {
		customToastLayoutId.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		onBackPressedAction();
	}

	/**
	 * Coming from an alert, the user returns to the checklist screen when
	 * Global.isLogOutOnCheckList is set and to departments otherwise. Coming from anywhere else,
	 * the user returns to the checklist screen filtered to department "All". In every case the
	 * timer stops first and the elapsed time is saved to the checklist instance before leaving.
	 */
	public void onBackPressedAction() {
		Intent intent;
		if (("" + intentPassedValue.getSerializableExtra("isComeFromAlert")).equals("1")) {
			if (Global.isLogOutOnCheckList) {
				intent = new Intent(ProductLookUpAtCheckListActivity.this, ChecklistActivity.class);
			} else {
				intent = new Intent(ProductLookUpAtCheckListActivity.this, DepartmentsActivity.class);
			}

		} else {
			intent = new Intent(ProductLookUpAtCheckListActivity.this, ChecklistActivity.class);
			intent.putExtra("deptName", "All");
		}
		trackTime.cancel();
		synchronized (ProductLookUpAtCheckListActivity.this) {
			CheckListInstanceSetTable.updateCheckListTimeSpent(hours, minutes, seconds, Global.checkListInstanceID);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	/**
	 * Every keypad press hides the error first, so an earlier failed lookup does not stay on
	 * screen while a new code is typed.
	 */
	public void onCustomeBtnClick(View view) {

        errorMSG.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.btnNo1:
                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "1");
                // pointer position
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());

                break;
            case R.id.btnNo2:
                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "2");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo3:

                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "3");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo4:

                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "4");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo5:

                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "5");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo6:

                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "6");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo7:
                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "7");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo8:
                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "8");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo9:
                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "9");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            case R.id.btnNo0:
                edtTxtProductCode.setText(edtTxtProductCode.getText().toString() + "0");
                edtTxtProductCode.setSelection(edtTxtProductCode.getText().length());
                break;
            // Clears the field without checking whether it is empty.
            case R.id.btnCLR:
                edtTxtProductCode.setText("");
                break;
            case R.id.btnENT:
                // The trimmed text is looked up with checkOnlyUPC false, so typed codes use the
                // general product code query instead of the UPC query.
                String pluCode = edtTxtProductCode.getText().toString().trim();
                PAREnumerations.log("d", "Provided PLU Code", "--->" + pluCode);
                CodeAction(pluCode, false);
                break;
        }
    }

    /**
     * Resolves a typed or scanned code to products. An empty code shows the error at once. A code
     * whose numeric value is zero counts as no match without querying; any other code, digits or
     * not, is looked up.
     */
    private void CodeAction(String pluCode, boolean checkOnlyUPC) {
        int count;
        PAREnumerations.log("d", "condition", "Scan value going for check in PLU ,UPC ,Iten# only");
        if (!pluCode.isEmpty()) {
            // Codes made only of zeros, with an optional sign, count as no match without a query:
            // "0", "000", "+00" and "-0" all end here with count 0, while "007" goes on to be
            // looked up.
            if (!pluCode.matches("[+-]?0+")) {


				if (checkOnlyUPC) {
                    count = ProductLookUpTable.isInputedUPCProductCodeAvailable(pluCode.toString().trim());
                    PAREnumerations.log("d", "count", "count--" + count);
				} else {
					count = ProductLookUpTable.isInputedProductCodeAvailable(pluCode.toString().trim());
				}
                } else {
				count = 0;
			}
			PAREnumerations.log("d", "PLU Item Matched Count", "--->" + count);
			// Branches on the number of matching products. Zero shows the error, exactly one opens
			// that product, and any other count, more than one or negative, goes to the product
			// list.
			switch (count) {
			case 0:
				// Plays the failure sound and shows the error. A scanned code is left in the field
				// so the user can see or edit it, while a typed code is cleared.
				PARDuplications.playSound(3);
				errorMSG.setVisibility(View.VISIBLE);

					if (checkOnlyUPC) {
                        edtTxtProductCode.setText("" + pluCode);
                    } else {
                        edtTxtProductCode.setText("");
                    }

                    break;
                case 1:
                    ProductLookUpInfo productDetail;
                    if (checkOnlyUPC) {
                        // The query used for the single product matches the one that produced the
                        // count, UPC for a scan and general code for typed input.
                        productDetail = ProductLookUpTable.getSingleUPCProductCodeAvailableWhere(pluCode.toString().trim());
                    } else {
                        productDetail = ProductLookUpTable.getSingleProductCodeAvailableWhere(pluCode.toString().trim());
                    }
				Intent intent = new Intent(ProductLookUpAtCheckListActivity.this, ChecklistItemActivity.class);
				intent.putExtra("productCodeID", "" + productDetail.getID());
				intent.putExtra("subtitle", "" + productDetail.getName());
				intent.putExtra("checkListType", "" + intentPassedValue.getSerializableExtra("checkListType"));
				intent.putExtra("checkListName", "" + intentPassedValue.getSerializableExtra("checkListName"));

				if (("" + intentPassedValue.getSerializableExtra("isComeFromAlert")).equals("1")) {
					intent.putExtra("isComeFromChecklist", "1");
				}
				// Records the chosen product on the checklist instance and marks that the
				// confirmation dialog is due before the item screen opens. This screen then
				// finishes and leaves the back stack.
				CheckListInstanceSetTable.updateProductID(productDetail.getID(), Global.checkListInstanceID);
				Global.showPLUConfirmationDialog = true;
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
				break;

                default:
                    // Hands the raw code to the product list screen so it can show all matches;
                    // isProductForCheckList is passed as an empty string.
                    Intent intent1 = new Intent(ProductLookUpAtCheckListActivity.this, ProductListActivity.class);
                    intent1.putExtra("pluCode", "" + pluCode.toString().trim());
                    intent1.putExtra("isProductForCheckList", "");
                    intent1.putExtra("checkListType", "" + intentPassedValue.getSerializableExtra("checkListType"));
                    intent1.putExtra("checkListName", "" + intentPassedValue.getSerializableExtra("checkListName"));
                    if (("" + intentPassedValue.getSerializableExtra("isComeFromAlert")).equals("1")) {
                        intent1.putExtra("isComeFromChecklist", "1");
                    }
                    startActivity(intent1);
                    finish();
                    break;
            }
        } else {
            PARDuplications.playSound(3);
            errorMSG.setVisibility(View.VISIBLE);
            edtTxtProductCode.setText("");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayer.release();
    }

    /**
     * Listens only for the actions registered in initStatusBar. Handlers that change views or show
     * dialogs check that this screen is on top, or call showToast, which checks it.
     */
    public class StatusBarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The probe dialog opens only while this screen is on top.
            if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
                if (activityPath.equalsIgnoreCase(((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName())) {
                    SmartBackShowProbeDialog.showDialogNotification();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                PAREnumerations.log("e", "ACTION_SCREEN_Status::", "ACTION_SCREEN_ON");
                // Counting starts again from zero on screen on; the time before screen off was
                // already saved in the screen-off branch.
                setTheTimer();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                PAREnumerations.log("e", "ACTION_SCREEN_Status::", "ACTION_SCREEN_OFF");
                // Screen off stops counting and saves the time so far to the check item and the
                // checklist instances, as screen on starts the counters again from zero.
                trackTime.cancel();
                synchronized (ProductLookUpAtCheckListActivity.this) {
                    CheckItemInstancesTable.updateCheckItemTimeSpent(hours, minutes, seconds, Global.checkItemInstanceID);
                    CheckListInstanceSetTable.updateCheckListTimeSpent(hours, minutes, seconds, Global.checkListInstanceID);
                }
            } else if ("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)) {

                // Both extras must be present and numeric; a missing extra becomes "null" and
                // makes parseInt throw NumberFormatException.
                final int notificationID = Integer.parseInt("" + intent.getSerializableExtra("ID"));
                final int checkListInsatnceID = Integer.parseInt("" + intent.getSerializableExtra("checkListInsatnceID"));
                showCheckListAlert(notificationID, checkListInsatnceID);
            } else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action) || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {
                /* Get Network connectivity Status on Satatus bar icon */
                int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
                final String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
                imgServerStatus.setBackgroundResource(iConID);
                showToast(iConID, networkConnectivityMessage);

            } else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {
                /* Get TMD status to show msg and TMD icon on Status bar */
                int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
                String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
                int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
                imgTMDStatus.setBackgroundResource(tmdState);

                // A flag of 1 also shows the message in the toast; any other value only updates
                // the icon.
                if (tmdStateMessageFlag == 1) {
                    showToast(tmdState, tmdStateMessage);
                }

            }
        }
    }

    /**
     * Runs on the Timer's own thread, carrying seconds into minutes and minutes into hours. For
     * example, at 0 hours 59 minutes 59 seconds the next tick sets seconds to 60, which resets it
     * to 0 and raises minutes to 60, which in turn resets minutes to 0 and sets hours to 1.
     */
    class UpdateTimeTask extends TimerTask {

        @Override
        public void run() {
            synchronized (ProductLookUpAtCheckListActivity.this) {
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

    }
}
