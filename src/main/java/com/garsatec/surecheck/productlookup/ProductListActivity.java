/*
 * Shows the products whose PLU code matches the "pluCode" extra and passes the one the user taps
 * on to the next screen. onCreate either sends the user to LoadingActivity when
 * Global.isAppKillByOS is null, or builds the status bar and list. A tap takes one of two routes,
 * depending only on whether the intent has an "isProductForCheckList" extra: the product is saved
 * against the current checklist instance, or the check's extras are passed on to the screen for
 * its observation type. A registered BroadcastReceiver keeps the server and handheld icons current
 * and raises alert dialogs and an animated in-layout toast, but only while this activity is on top
 * of the task. Global is read for display values and written with the chosen product, a
 * confirmation flag and the current activity context.
 */
package com.garsatec.surecheck.productlookup;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatec.surecheck.ChecklistActivity;
import com.garsatec.surecheck.ChecklistItemActivity;
import com.garsatec.surecheck.DepartmentsActivity;
import com.garsatec.surecheck.DialogAlertNotification;
import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.LoadingActivity;
import com.garsatec.surecheck.LoginActivity;
import com.garsatec.surecheck.ObservationActivity;
import com.garsatec.surecheck.ObservationChoiceTypeActivity;
import com.garsatec.surecheck.ObservationEntryTypeActivity;
import com.garsatec.surecheck.ObservationSimpleTypeActivity;
import com.garsatec.surecheck.ObservationWeightTypeActivity;
import com.garsatec.surecheck.ParAutoLogout;
import com.garsatec.surecheck.PicklistActivity;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.adapters.ProductListAdapter;
import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ProductLookUpInfo;
import com.garsatec.surecheck.dbtables.ProductLookUpTable;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This named ProductListActivity shows the products matching the passed PLU code and lets the user pick one.
 */
public class ProductListActivity  extends FragmentActivity implements Animation.AnimationListener{
    private ActionBar actionBar;
    private ListView listProducts;
    /**
     * These views are used to show values in the status bar, the toast and the list message.
     */
    private TextView txtHandheldDevice, txtUserName, txtLocation,txtProductListMSG,txtToastLable;
    /**
     * These views show the status icons and the toast icon.
     */
    private ImageView imgTMDStatus, imgToastIcon,imgServerStatus;
    private LinearLayout customToastLayoutId;
    /**
     * This class is used to start animation for the activity.
     */
    private Animation animFadein;
    /**
     * Compared, ignoring case, with the class name of the task's top activity before toasts,
     * alerts and the SmartBack menu are updated; it must equal this class's fully qualified name
     * or those checks never pass.
     */
    private final String activityPath = "com.garsatec.surecheck.productlookup.ProductListActivity";
    /**
     * Holds every dialog opened by showCheckListAlert so onDestroy can dismiss them all in one
     * call.
     */
    private final List<DialogAlertNotification> dlgList = new ArrayList<>();
    /**
     * Null until onCreateOptionsMenu runs; setSmartBackMenu tests it before using it.
     */
    private Menu menu;
    /**
     * The Intent this activity was started with.
     */
    private Intent passedValueByIntent;
    /**
     * Built in setUIElements; the click listener reads the tapped product from it by position, so
     * it stays null if setUIElements fails before creating it.
     */
    ProductListAdapter adapter ;

    /**
     * When the user tap the the activity this method will called.
     */
    @Override
    public void onUserInteraction() {
        PAREnumerations.log("e", "onUserInteraction", "User Interacted... ");
        super.onUserInteraction();
        // Stopping and then starting the timer on every touch means auto logout fires only after a
        // full timeout with no interaction.
        ParAutoLogout.stopAutoLogoutTimer();
        ParAutoLogout.startAutoLogoutTimer();

    }

    /**
     * The method launches the activity, sets up the status bar and the UI elements and the list click listener.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // When Global.isAppKillByOS is null, no screen is built: LoadingActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP and this activity finishes, so no receiver is ever registered.
        if(Global.isAppKillByOS == null){
            Intent gotoMainActivity = new Intent(this,LoadingActivity.class);
            gotoMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gotoMainActivity);
            finish();
        }else {
            overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
            setContentView(R.layout.activity_product_list);
            // Must be set before initStatusBar and setUIElements, because setUIElements and every
            // later handler read extras from it.
            passedValueByIntent = getIntent();
            initStatusBar();
            setUIElements();
            listProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    ProductLookUpInfo productDetail = adapter.getItem(position);
                    // Only the presence of "isProductForCheckList" chooses the route; its value is
                    // never read.
                    if (passedValueByIntent.hasExtra("isProductForCheckList")) {
                        doPLUoprationForCheckList(productDetail);
                    } else {
                        doPLUoprationForChecks(productDetail);
                    }

                }
            });
        }
    }

    /**
     * This method is automatically called when creating the menu.
     * @param menu : the menu
     * @return  the return value from the super class
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setSmartBackMenu can find the SmartBack item later.
        this.menu = menu;
        // Inflate the menu; this adds items to the ActionBar if it is present.
        getMenuInflater().inflate(R.menu.activity_login_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * This method is automatically called when selecting the menu.
     * @param item :  the selected menu item
     * @return true if the item was handled here, otherwise the return value from the super class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home :
                // In checklist mode the up button navigates like Back; otherwise it only finishes,
                // which returns to the activity below.
                if (passedValueByIntent.hasExtra("isProductForCheckList")) {
                    onBackPressActionFormChecklistPLU();
                }else {
                    finish();
                }
                result = true;
                break;
            case R.id.menu_SmartBack:
                // Opens StandAloneSmartBackActivity on top without finishing this list.
                Intent broadcastIntent = new Intent(this, StandAloneSmartBackActivity.class);
                startActivity(broadcastIntent);
                result = true;
                break;
            default :
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public void onBackPressed() {
        // Back always takes the checklist navigation path, even when the list was opened for a
        // check, unlike the up button.
        onBackPressActionFormChecklistPLU();
    }
    private void onBackPressActionFormChecklistPLU() {
        Intent sureCheckIntent;
        // The extra is turned into a string before comparing, so a missing "isComeFromAlert" gives
        // "null" and falls through to ChecklistActivity with deptName "All".
        if (("" + passedValueByIntent.getSerializableExtra("isComeFromAlert")).equals("1")) {
            // After an alert, Global.isLogOutOnCheckList chooses between the checklist and the
            // departments screen.
            if(Global.isLogOutOnCheckList){
                sureCheckIntent = new Intent( this, ChecklistActivity.class);
            }else{
                sureCheckIntent = new Intent( this, DepartmentsActivity.class );
            }
        } else {
            sureCheckIntent = new Intent( this, ChecklistActivity.class );
            sureCheckIntent.putExtra("deptName","All");
        }
        startActivity(sureCheckIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
    /**
     * This method is used to set SmartBack menu item for current activity.
     */
    private void setSmartBackMenu(){
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the single most recent task to learn which activity is on top.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String callerActivtyName = taskInfo.get(0).topActivity.getClassName();
        if(activityPath.equalsIgnoreCase(callerActivtyName)) {
            // Created on the calling thread, which is the main thread when called from onResume,
            // so the posted runnable changes the menu on the UI thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 100 ms before posting; if the menu still does not exist, the
                        // method runs again, so the check repeats every 100 ms until
                        // onCreateOptionsMenu has run.
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        PAREnumerations.log("d", "InterruptedException", "" + ie);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (menu != null) {
                                MenuItem menuItemDown = menu.findItem(R.id.menu_SmartBack);
                                // Visibility follows Global.isSmartBack each time onResume calls
                                // this method.
                                if (Global.isSmartBack) {
                                    menuItemDown.setVisible(true);
                                } else {
                                    menuItemDown.setVisible(false);
                                }
                            } else {
                                // Menu not created yet; try again
                                setSmartBackMenu();
                            }
                        }
                    });
                }
            }).start();
        }
    }
    private void doPLUoprationForCheckList(ProductLookUpInfo productDetail) {
        // Product id and name are passed as strings, and the checklist type and name are copied
        // from the incoming intent; a missing extra arrives as the text "null".
        Intent intent =new Intent(this,ChecklistItemActivity.class);
        intent.putExtra("productCodeID",""+productDetail.getID());
        intent.putExtra("subtitle",""+productDetail.getName());

        intent.putExtra("checkListType",""+passedValueByIntent.getSerializableExtra("checkListType"));
        intent.putExtra("checkListName",""+passedValueByIntent.getSerializableExtra("checkListName"));

        // Saves the chosen product against Global.checkListInstanceID before leaving; the rescan
        // dialog puts 0 back in the same place.
        CheckListInstanceSetTable.updateProductID(productDetail.getID(), Global.checkListInstanceID);
        Global.showPLUConfirmationDialog = true;

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing means Back on the item screen does not return to this list.
        finish();
    }
    private void doPLUoprationForChecks(ProductLookUpInfo deptDetails) {
        Intent intent;
        // Requires a "type" extra, as toString is called on it directly. For example, "5" opens
        // the weight screen only while Global.disableWeightMeasurementUnitSelection is 0;
        // otherwise it falls to ObservationActivity, as does any unlisted type such as "3".
        if (passedValueByIntent.getSerializableExtra("type").toString().equals("1")) // OT_SIMPLE
            intent = new Intent(this, ObservationSimpleTypeActivity.class);
        else if (passedValueByIntent.getSerializableExtra("type").toString().equals("2")) // OT_CHOICE
            intent = new Intent(this, ObservationChoiceTypeActivity.class);
        else if (passedValueByIntent.getSerializableExtra("type").toString().equals("5")
                && Global.disableWeightMeasurementUnitSelection == 0) // OT_WEIGHT
            intent = new Intent(this, ObservationWeightTypeActivity.class);
        else if (passedValueByIntent.getSerializableExtra("type").toString().equals("7"))
            //OT_PICKLIST
            intent = new Intent(this, PicklistActivity.class);
        else if (passedValueByIntent.getSerializableExtra("type").toString().equals("8"))
            //OT_ENTRY
            intent = new Intent(this, ObservationEntryTypeActivity.class);
        else
            intent = new Intent(this, ObservationActivity.class);
        // Every extra is copied with "" + value, so absent ones arrive as "null"; the product name
        // goes under "titel", replacing the incoming title.
        intent.putExtra("productCodeID",""+deptDetails.getID());
        intent.putExtra("isItComeFromPickList",""+ passedValueByIntent.getSerializableExtra("isItComeFromPickList"));
        intent.putExtra("isNPA",""+ passedValueByIntent.getSerializableExtra("isNPA"));
        intent.putExtra("type",""+ passedValueByIntent.getSerializableExtra("type"));
        intent.putExtra("titel",""+deptDetails.getName());
        intent.putExtra("msg",""+ passedValueByIntent.getSerializableExtra("msg"));
        intent.putExtra("sensorID",""+passedValueByIntent.getSerializableExtra("sensorID"));
        intent.putExtra("policyID",""+ passedValueByIntent.getSerializableExtra("policyID"));
        intent.putExtra("RFIDStatus",""+ passedValueByIntent.getSerializableExtra("RFIDStatus"));
        intent.putExtra("measurementUnitID",""+ passedValueByIntent.getSerializableExtra("measurementUnitID"));
        intent.putExtra("pickListItemID",""+ passedValueByIntent.getSerializableExtra("pickListItemID"));
        intent.putExtra("observedValue",""+ passedValueByIntent.getSerializableExtra("observedValue"));
        intent.putExtra("entryObservedValue",""+ passedValueByIntent.getSerializableExtra("entryObservedValue"));

        intent.putExtra("entryCheckType",""+ passedValueByIntent.getSerializableExtra("entryCheckType"));
        intent.putExtra("maxEntryCheckLength",""+ passedValueByIntent.getSerializableExtra("maxEntryCheckLength"));
        intent.putExtra("minEntryCheckLength",""+ passedValueByIntent.getSerializableExtra("minEntryCheckLength"));
        intent.putExtra("applicationIdentifier",""+ passedValueByIntent.getSerializableExtra("applicationIdentifier"));
        startActivity(intent);
        finish();
    }

    /**
     * This method is used to set UI element
     */
    public void setUIElements() {
        // Any exception here is only logged, leaving the list without an adapter and the title or
        // message possibly unset.
        try {
            actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setIcon(R.drawable.barcode_id_actionbar_icon);
            listProducts = (ListView) findViewById(R.id.listProducts);
            txtProductListMSG = (TextView) findViewById(R.id.txtProductListMSG);
            if (passedValueByIntent.hasExtra("isProductForCheckList")){
                actionBar.setTitle(""+ passedValueByIntent.getSerializableExtra("checkListName") );
                // Checklist mode shows a fixed English message, while the check mode reads a
                // localized string from Global.currentLanguageOBJ.
                txtProductListMSG.setText("Select Product to assign for this checklist");
            }else{
                actionBar.setTitle(""+ passedValueByIntent.getSerializableExtra("titel") );
                txtProductListMSG.setText(Global.currentLanguageOBJ.getString("LB_SELECT_PRODUCT_TO_ASSIGN_FOR_THIS_CHECK"));
            }
            // The PLU code is turned into text first, so a missing "pluCode" extra queries for
            // "null".
            List<ProductLookUpInfo> allShowRecords = ProductLookUpTable.getAllProductCodeAvailableWhere(""+ passedValueByIntent.getSerializableExtra("pluCode"));
            adapter = new ProductListAdapter(this, allShowRecords);
            listProducts.setAdapter(adapter);
        }catch (Exception e){
            PAREnumerations.log("v","Exception::",""+e);
        }
    }
    /**
     * This method is used to set the parameter and load the data.
     */
    public void initStatusBar(){
        txtUserName = (TextView)findViewById(R.id.txtUserName);
        txtHandheldDevice = (TextView)findViewById(R.id.txtHandheldDevice);
        txtLocation = (TextView)findViewById(R.id.txtLocation);

        // The footer is filled from Global once here; only the status icons are updated later by
        // the receiver.
        txtUserName.setText(Global.userName);
        txtHandheldDevice.setText(Global.handHeald);
        txtLocation.setText(Global.locationname);

        customToastLayoutId = (LinearLayout)findViewById(R.id.custom_toast_layout_id);
        imgToastIcon = (ImageView)findViewById(R.id.imgToastIcon);
        txtToastLable = (TextView)findViewById(R.id.txtToastLable);
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
        // This activity listens to the animation so onAnimationEnd can hide the toast layout after
        // every showing.
        animFadein.setAnimationListener(this);

        imgTMDStatus = (ImageView)findViewById(R.id.imgTMDStatus);
        imgServerStatus = (ImageView)findViewById(R.id.imgServerStatus);

        // Starts from the last known connection and handheld states; the receiver replaces them
        // when new broadcasts arrive.
        imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
        imgTMDStatus.setBackgroundResource(Global.tmdState);

        // A connected handheld with a known battery drawable shows that drawable; if the stored
        // battery state is the disconnected drawable while connected, a broadcast asks for the
        // battery state instead.
        if(Global.isTMDConnected && !(Global.tmdBatteryState == R.drawable.tmd_disconnected)){
            imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
        }else if(Global.isTMDConnected){
            Intent intentTMDStatus = new Intent();
            intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
            sendBroadcast(intentTMDStatus);
        }
        // Register PAR actions to get the status message bar of server and partmd hand held on the List activity page.
        IntentFilter statusReceiverFilter = new IntentFilter();
        statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
        // Registered once per created instance and unregistered in onDestroy.
        statusBarReceiver = new StatusBarReceiver();
        PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
    }
    /**
     * Stays null when onCreate takes the LoadingActivity branch, which is why onDestroy checks it.
     */
    private BroadcastReceiver statusBarReceiver;
    public class StatusBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Numeric extras are read as text and parsed, so a missing or non-numeric value makes
            // parseInt throw a NumberFormatException.
            String action = intent.getAction();
            if("PAR_ACTION_SHOW_NOTIFICATION_ALERT".equals(action)){
                int notificationID =Integer.parseInt(""+intent.getSerializableExtra("ID"));
                int checkListInsatnceID =Integer.parseInt(""+intent.getSerializableExtra("checkListInsatnceID"));
                showCheckListAlert(notificationID,checkListInsatnceID);
            }else if("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)||"PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)){
                // The icon id sent with the broadcast becomes both the server status icon and the
                // toast icon.
                int iConID =Integer.parseInt(""+intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
                String networkConnectivityMessage = ""+intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");
                imgServerStatus.setBackgroundResource(iConID);
                showToast(iConID,networkConnectivityMessage);
            }else if("PAR_ACTION_PARTMD_STATUS".equals(action)){
                int tmdState =Integer.parseInt(""+intent.getSerializableExtra("status_symbol_id"));
                String tmdStateMessage = ""+intent.getSerializableExtra("status_message");
                int tmdStateMessageFlag =Integer.parseInt(""+intent.getSerializableExtra("status_message_show_flag"));
                imgTMDStatus.setBackgroundResource(tmdState);
                // A handheld status change always updates the icon, but it shows a toast only when
                // status_message_show_flag is 1.
                if(tmdStateMessageFlag == 1){
                    showToast(tmdState, tmdStateMessage);
                }
            }
        }
    }
    public void showCheckListAlert(int notificationID, int checkListInsatnceID){
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        // Alerts are opened only while this activity is on top; a broadcast received at any other
        // time is dropped.
        String callerActivtyName = taskInfo.get(0).topActivity.getClassName();
        if(activityPath.equalsIgnoreCase(callerActivtyName)) {
            DialogAlertNotification dlgAlertNotification = new DialogAlertNotification(this,this, notificationID,checkListInsatnceID);
            // Added before display so onDestroy can dismiss the dialog even if it is still open.
            dlgList.add(dlgAlertNotification);
            dlgAlertNotification.DisplayDlg();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs the hold and push-out animations for leaving this screen.
        overridePendingTransition( R.anim.hold, R.anim.push_out_to_bottom);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Global.globleActivityContext is pointed at this activity each time it comes to the
        // front.
        Global.globleActivityContext = ProductListActivity.this;
        // If Global.gotoLogin is set, the login screen replaces this one; setSmartBackMenu still
        // runs afterwards.
        if (Global.gotoLogin) {
            Intent mi = new Intent(getApplicationContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mi);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
        setSmartBackMenu();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open alert dialogs are dismissed first; an IllegalArgumentException from
        // unregisterReceiver is caught and logged.
        PARDuplications.dissmissAllDialogs(dlgList);
        try {
            if (statusBarReceiver != null) {
                unregisterReceiver(statusBarReceiver);
            }
        }catch (IllegalArgumentException e){
            PAREnumerations.log("I", activityPath,"IllegalArgumentException" + e);
        }
    }

    /**
     * On user tap events, setting the events on the footer items
     * @param v the view of the footer item
     */
    public void onFooterItemClick(View v){
        // Chooses the footer entry by view id and shows its Global value in the toast; any other
        // id is only logged.
        switch (v.getId()){
            case R.id.layoutUserName:
                showToast(R.drawable.icon_user, Global.userName);
                break;

            case R.id.layoutHandheldName:
                showToast(R.drawable.icon_handheld, Global.handHeald);
                break;

            case R.id.layoutLocationName:
                showToast(R.drawable.icon_location, ""+Global.locationname);
                break;
            default:
                PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
                break;
        }
    }

    /**
     * Show the toast on the product list page
     * @param imgID the image for the toast
     * @param toastMSG the message for the toast
     */
    public void showToast(int imgID, String toastMSG){
        // The toast is shown only while this activity is on top; the layout is made visible and
        // then hidden again by onAnimationEnd.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        String callerActivtyName = taskInfo.get(0).topActivity.getClassName();
        if(activityPath.equalsIgnoreCase(callerActivtyName)) {
            imgToastIcon.setImageResource(imgID);
            txtToastLable.setText(toastMSG);
            customToastLayoutId.setVisibility(View.VISIBLE);
            customToastLayoutId.startAnimation(animFadein);
        }
    }


    /**
     * When the animation is started, this method will call.
     *
     * @param animation : the animation
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * When the animation is ended, this method will call.
     *
     * @param animation : the animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the toast when its fade animation finishes, so it never stays on screen.
        customToastLayoutId.setVisibility(View.GONE);
    }

    /**
     * When the animation is repeated, this method will call.
     *
     * @param animation : the animation
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
