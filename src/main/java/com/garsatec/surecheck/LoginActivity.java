/*
 * Drives the sign-in screen, where a user signs in either with a PIN typed on an on-screen keypad
 * and checked against the local user table, or with a login ID and password sent to an
 * authentication web service on a background task; the authentication mode read from device config
 * picks which input shows. A success on either path may broadcast a TMD connect request. It then
 * checks that translations for the chosen language are stored, starting
 * LoadingSecondaryTranslation for a result when they are not. Finally processForValidUser picks
 * the next screen from department and checklist counts. A language spinner, server and TMD status
 * icons, a slide-in toast and a StatusBarReceiver keep the screen current. Most cross-screen state
 * is read from and written to static fields on Global.
 */
package com.garsatec.surecheck;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsatec.surecheck.dbtables.CheckListInstanceSetTable;
import com.garsatec.surecheck.dbtables.ChecklistInfo;
import com.garsatec.surecheck.dbtables.DepartmentsInfo;
import com.garsatec.surecheck.dbtables.DepartmentsTable;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDownloadedStatusTable;
import com.garsatec.surecheck.multilingual.LoadingSecondaryTranslation;
import com.garsatec.surecheck.multilingual.MultiLingualAdapter;
import com.garsatec.surecheck.multilingual.MultiLingualInfo;
import com.garsatec.surecheck.partmd.PARTMDStatus;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.sensorback.StandAloneSmartBackActivity;
import com.garsatec.surecheck.smartback.util.SmartBackEstablishConnection;
import com.garsatec.surecheck.smartback.util.SmartBackImagerUtil;
import com.garsatec.surecheck.util.PARDuplications;
import com.garsatec.surecheck.util.PAREnumerations;
import com.garsatec.surecheck.util.PARNetworkConnectivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCompletionListener so the wrong-input tone player can be released once it finishes.
 * Implements AnimationListener so the custom toast layout is hidden when its fade animation ends.
 */
public class LoginActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, Animation.AnimationListener {
    /**
     * Intent extra key; its value is compared case-insensitively with "LoadingActivity" to tell
     * whether this screen was opened by the loading flow. The same text is also the starting value
     * of selectedLanguage.
     */
    private final String isComeFromSerializable="IsComeFrom";
    /**
     * Request code for the translation download activity; onActivityResult acts only on results
     * carrying this code.
     */
    private final int loadingSecondaryTranslationRequestCode=3546;
    /**
     * Created and registered in initStatusBar and unregistered in onDestroy, so it receives
     * broadcasts only while this activity exists.
     */
    private BroadcastReceiver statusBarReceiver;
    private TextView txtPINErrorMsg;
    private TextView txtPINErrorTitle;
    private EditText edtTxtPinNumber;
    /**
     * Wrong-input tone created in onCreate; released by onCompletion and again by onDestroy if
     * still set.
     */
    private MediaPlayer mPlayer;
    private LinearLayout layoutInvalidPIN;
    private ImageView imgTMDStatus;
    private ImageView imgServerStatus;
    /**
     * Extra key put with value 1 on every intent this screen starts after a successful login, so
     * the next screen can tell it came from here.
     */
    public static final String IS_COME_FROM_LOGIN = "IS_COME_FROM_LOGIN";
    private RelativeLayout relativeLayoutLingualController;
    private Spinner spinnerLingualController;
    /**
     * Static list behind the language spinner, rebuilt on every setLingualControllerSpinner call;
     * its index equals the spinner position, and index 0 is the blank entry that stands for the
     * primary language.
     */
    public static ArrayList<MultiLingualInfo> multiLingualInfoArrayList=null;
    private MultiLingualAdapter customAdaptermultiLingualadapter;
    private ActionBar actionBar;
    /**
     * Options menu saved by onCreateOptionsMenu; it stays null until the menu exists, and
     * setSmartBackMenu polls for that.
     */
    private Menu menu;

    /**
     * ISO culture code of the spinner's current item, set on each selection and read by
     * isCheckForLoadingSecondaryTranslation; it holds the extra-key text until the spinner first
     * reports a selection.
     */
    private String selectedLanguage = isComeFromSerializable;
    /**
     * Set when returning from the translation activity so the very next onResume skips its refresh
     * work once.
     */
    private boolean doNotCallOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs creation, then stops the auto-logout timer so no logout fires while the login
        // screen is up; processForValidUser starts it again after a successful login.
        PAREnumerations.log("d", "onCreate", "onCreate LoginActivity");

        ParAutoLogout.stopAutoLogoutTimer();

        // A null marker on Global is treated as the shared static state not having been set up by
        // the loading flow. The activity then relaunches LoadingActivity with CLEAR_TOP and
        // finishes before touching any views; the return keeps the rest of onCreate from running.
        if(Global.isAppKillByOS==null){
            Intent reLaunchMain = new Intent(this, LoadingActivity.class);
            reLaunchMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(reLaunchMain);
            finish();
            return;
        }
        // The flag is cleared as it is read, so the locale-change alert shows only once per change
        // and not on later recreations.
        if(Global.isAppLanguageChanged){
            Global.isAppLanguageChanged=false;
            DialogLocaleChangeAlert dlg = new DialogLocaleChangeAlert(LoginActivity.this);
            dlg.displayDlg();
        }
        
        // The layout must be set before setTheUIElements and initStatusBar look up views by id, or
        // every findViewById would return null.
        setContentView(R.layout.activity_login);
        // Marks that the app is no longer heading to login and points the shared activity context
        // at this screen.
        Global.gotoLogin = false;
        Global.globleActivityContext = this;
        
        // Logs this screen's full class name built from the package and the local class name.
        PAREnumerations.log("e", "", " "
                + Global.globleActivityContext.getApplication().getPackageName() + "."
                + Global.globleActivityContext.getLocalClassName());
        
        PAREnumerations.log("e", "", "");

        // The language object and authentication mode are loaded before the UI is built, because
        // setTheUIElements reads every label from Global.currentLanguageOBJ and isShowAlphaLayout
        // decides which keypad shows.
        DeviceConfigTable.setPrimeryLanguageObj();
        Global.authenticationMode = DeviceConfigTable.getAuthenticationMode();
        // A value of 1 selects the ID and password layout; any other value selects the PIN keypad
        // (see setAuthenticationMode).
        isShowAlphaLayout=Global.authenticationMode;
        
        setTheUIElements();

        initStatusBar();
        // The tone is prepared once here so it can be played at once later.
        mPlayer = MediaPlayer.create(getBaseContext(), R.raw.wrong_input_tone);
        mPlayer.setOnCompletionListener(this);
        
        // Logs the database file size in whole megabytes by dividing the byte length by 1024 twice
        // with integer division; for example 5,767,168 bytes logs 5 MB, and any fraction is
        // dropped.
        File dbFile = getDatabasePath("par_surecheck.db");
        long dbSize = dbFile.length();
        PAREnumerations.log("e", "dbSize >>>>>> ", dbSize/1024/1024+ " MB <<<<<<<");
        Intent intent = getIntent();
        // The SmartBack port connection is attempted only when this screen was opened from
        // LoadingActivity and no attempt has been made yet in this process. The Global flag is set
        // first, so recreations of the activity do not ask again.
        if(intent.hasExtra(isComeFromSerializable)) {
        	boolean isComeFrom = intent.getSerializableExtra(isComeFromSerializable).toString().equalsIgnoreCase("LoadingActivity") ? true :false;
            
        	if(isComeFrom && !Global.isAskedForSmartBackConnection){
        		Global.isAskedForSmartBackConnection = true;
        		SmartBackEstablishConnection establishConnection = new SmartBackEstablishConnection(getApplicationContext());
        		establishConnection.establishPortConnection();
            }
        }
    }

    /**
     * Run from the receiver when a permission broadcast arrives. It acts only when this activity
     * is at the top of the task, a default SmartBack function is stored and Global.isSmartBack is
     * true. It then stores the parsed number in Global and, for the stored value "1" on a launch
     * from LoadingActivity, opens the standalone SmartBack screen.
     */
    private void checkForDefaultSmartBackFunction(){
    	SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
    	String DefaultSmartBackFunction = prefs.getString("DefaultSmartBackFunction", null);
    	 ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
         // getRunningTasks(1) returns the front task; comparing its top activity's class name with
         // this class limits the action to when the login screen is in front. setSmartBackMenu,
         // showToast and the receiver use the same test.
         ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
         String className = taskInfo.topActivity.getClassName();
         String lname = LoginActivity.class.getName(); 
         
         if(lname.equalsIgnoreCase(className) && DefaultSmartBackFunction != null && Global.isSmartBack){
         
	         Global.defaultSmartBackFunction = Integer.parseInt(DefaultSmartBackFunction);
	         if(DefaultSmartBackFunction.equalsIgnoreCase("1")){
	         	Intent intent = getIntent();
	         	if(intent.hasExtra(isComeFromSerializable)) {
	         		boolean isComeFrom = intent.getSerializableExtra(isComeFromSerializable).toString().equalsIgnoreCase("LoadingActivity") ? true :false;
	         		if(isComeFrom){
	         			 Intent StandAloneSmartBack = new Intent(LoginActivity.this, StandAloneSmartBackActivity.class);
	         			 startActivity(StandAloneSmartBack);
	         		}
	         	}
	         }
         }
    }
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu)  {

        // Inflate the menu items for use in the action bar
        this.menu = menu;
        // Saves the menu first so setSmartBackMenu and setSmartBackVisibility can find the
        // SmartBack item once it exists.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_login_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
        

    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item)  {
      boolean isReturn;
      // The SmartBack item opens the standalone SmartBack screen and reports the event as handled;
      // every other item is passed to the superclass.
      switch (item.getItemId())  {
      case R.id.menu_SmartBack:
          Intent intent = new Intent(this, StandAloneSmartBackActivity.class);
          startActivity(intent);
          isReturn = true;
          break;
       default:
          
          isReturn = super.onOptionsItemSelected(item);
      }
      return isReturn;
    }
    /**
     * onResume can run before onCreateOptionsMenu, so this waits about 100 ms on a worker thread
     * and then posts back to the main thread. If the menu is still null it calls itself again,
     * repeating roughly every 100 ms until the menu exists, and then applies the SmartBack
     * visibility. It does nothing unless this activity is in front.
     */
    private void setSmartBackMenu(){
    	ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
        String className = taskInfo.topActivity.getClassName();
        String lname = LoginActivity.class.getName(); 
        
        if(lname.equalsIgnoreCase(className)){
	    	    // The Handler is created on the calling thread, which is the main thread when
	    	    // reached from onResume, so its posted runnable runs on the UI thread.
	    	    final Handler handler=new Handler();
		        Thread t=new Thread(new Runnable() {
					
					@Override
					public void run() {
						 try
						  { 
							 // Sleeping on the worker thread keeps the UI thread free during the
							 // wait.
							 Thread.sleep(100);
						  }
						  catch(InterruptedException ex)
						  {
							  PAREnumerations.log("d", "InterruptedException", "" +ex);
						  }
						
						// Retry until the options menu has been created
						handler.post(new Runnable(){
					    public void run(){
					    	if(menu!=null){
					    		setSmartBackVisibility();
					    	} else {
					    		setSmartBackMenu();
					    	}
					     
					    }
					});
				}
			});
		    t.start();
	    
	    }
    }
    
    /**
     * Shows the SmartBack item exactly when Global.isSmartBack is true, and does nothing while the
     * menu has not been created.
     */
    private void setSmartBackVisibility(){
    	if(menu!=null){
    	MenuItem itemDown= (MenuItem) menu.findItem(R.id.menu_SmartBack);
    	if(Global.isSmartBack) {
    		itemDown.setVisible(true);
    	} else {
    		itemDown.setVisible(false);
    	}
    	}
    }
    /**
     * Looks up the screen's views and fills their texts from Global.currentLanguageOBJ. It runs
     * from onCreate and again after every language selection, so labels redraw in the new
     * language. Any exception, including a JSONException for a missing label key, ends the call
     * quietly at that point.
     */
    public void setTheUIElements() {
        try {
        	
        	relativeLayoutLingualController=(RelativeLayout) findViewById(R.id.relativeLayoutLingualController);
        	// The language picker area is shown whenever the UI is set up, whichever login mode is
        	// active.
        	relativeLayoutLingualController.setVisibility(View.VISIBLE);
            
            actionBar = getActionBar();
            // The action bar title comes from the current language object, so it changes whenever
            // setTheUIElements runs after a language switch.
            actionBar.setTitle(Global.currentLanguageOBJ.getString("LB_WELCOME"));

            edtTxtPinNumber = (EditText) findViewById(R.id.edtTxtPinNumber);
            
            edtTxtLoginID = (EditText) findViewById(R.id.edtTxtLoginID);
            edtTxtPwd= (EditText) findViewById(R.id.edtTxtPwd);
            
            layoutInvalidPIN = (LinearLayout) findViewById(R.id.layoutInvalidPIN);
            
            layoutAlphaKey = (LinearLayout) findViewById(R.id.layoutAlphaKey);
            layoutPinKey = (LinearLayout) findViewById(R.id.layoutPinKey);

            txtPINErrorTitle = (TextView) findViewById(R.id.txtPINErrorTitle);
            txtPINErrorMsg = (TextView) findViewById(R.id.txtPINErrorMsg);

            txtVersionNo = (TextView) findViewById(R.id.txtVersionNo);
            txtLocation = (TextView) findViewById(R.id.txtLocation);
            txtHandheldDevice = (TextView) findViewById(R.id.txtHandheldDevice);

            edtTxtPinNumber.setHint(Global.currentLanguageOBJ.getString("LB_ENTER_PIN"));
            txtPINErrorTitle.setText(Global.currentLanguageOBJ.getString("ERROR_INVALID_PIN"));
            txtPINErrorMsg.setText(Global.currentLanguageOBJ.getString("ERROR_PLEASE_VERIFY_THAT_YOU_HAVE_ENTERED_THE_PROPER_PIN_AND_TRY_AGAIN"));
            // The invalid-PIN panel starts hidden on each redraw; it is shown only after a failed
            // attempt.
            layoutInvalidPIN.setVisibility(View.GONE);

            // Footer texts come from Global; onFooterItemClick shows the same values in the toast.
            txtVersionNo.setText(Global.appVersion);
            txtLocation.setText(Global.locationname);
            txtHandheldDevice.setText(Global.handHeald);

            btnENTLayout= (RelativeLayout) findViewById(R.id.btnENTLayout);
            imgENTAlpha= (ImageView) findViewById(R.id.imgENTAlpha);
            spinnerLingualController = (Spinner) findViewById(R.id.spinnerLingualController);
            
            
            //Alpha Mode
            
            edtTxtLoginID.setTypeface(Typeface.DEFAULT_BOLD);
            edtTxtPwd.setTypeface(Typeface.DEFAULT_BOLD);
            layoutAlphaKey= (LinearLayout) findViewById(R.id.layoutAlphaKey);
            layoutPinKey= (LinearLayout) findViewById(R.id.layoutPinKey);
            
            btnENTAlpha=(Button) findViewById(R.id.btnENTAlpha);
            
            edtTxtLoginID.setHint(Global.currentLanguageOBJ.getString("LB_ENTER_USER_ID"));
            edtTxtPwd.setHint(Global.currentLanguageOBJ.getString("LB_ENTER_PASSWORD"));
            
            // After every edit the cursor moves to the end and the Enter button state is
            // recomputed, so the alpha Enter button is clickable only while both fields hold text.
            edtTxtLoginID.addTextChangedListener(new TextWatcher() {
		     	   @Override
              	  public void afterTextChanged(Editable s) {
              	    edtTxtLoginID.setSelection(edtTxtLoginID.getText().toString().length());
              	    setbtnENTAlphaVisibility();
              	  }
          	  	@Override
          	  	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
          	  	@Override
          	  	public void onTextChanged(CharSequence s, int start, int before, int count) { }
          	});
            
            // Same rule for the password field, so either field emptying disables Enter again.
            edtTxtPwd.addTextChangedListener(new TextWatcher() {
           	   @Override
          	  public void afterTextChanged(Editable s) {
          	       edtTxtPwd.setSelection(edtTxtPwd.getText().toString().length());
             	   setbtnENTAlphaVisibility();
          	  }
          	  	@Override
          	  	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
          	  	@Override
          	  	public void onTextChanged(CharSequence s, int start, int before, int count) { }
          	});
            
            // Applied last because it needs the layouts, error panel and Enter button found above.
            setAuthenticationMode();
           
        } catch (Exception e) {

        }
    }
    
    
    /*-------------------- Login Control--------------------*/
    private int isShowAlphaLayout = 0;
    /**
     * Code 0 is success; parseAuthenticationErrorHandler leaves the message text unchanged for it.
     */
    final private int authenticationSuccess = 0;
    // Error codes returned by the authentication web service
    final private int authenticationUsernamePasswordMismatch = 1;
    final private int authenticationUserNotValidAtStore = 2;
    final private int authenticationMaxRetriesExceeded = 3;
    final private int authenticationUserNotClockedIn = 4;
    final private int authenticationInvalidErrorCode = 5;
    final private int authenticationInvalid_DeviceID = 6;
    final private int authenticationEmptyUsername = 7;
    final private int authenticationEmptyPassword = 8;
    final private int authenticationSendRequestFailed = 9;
    final private int authenticationInvalidResponse = 10;
    final private int authenticationNetworkUnavailable = 11;
    final private int authenticationPluginLoadError = 12;
    final private int authenticationLoginFailed = 13;
    final private int authenticationUnableToDetermineUserID = 14;
    final private int authenticationUnableToDetermineStoreNumber = 15;
    final private int authenticationUnableToDetermineCountryCode = 16;
    
//------  Alpha Mode Control ---
    
    private Button btnENTAlpha;
    private LinearLayout layoutAlphaKey;
    private LinearLayout layoutPinKey;
    private TextView txtVersionNo, txtLocation, txtHandheldDevice;
    private EditText edtTxtLoginID, edtTxtPwd; 
    private RelativeLayout btnENTLayout;
    private ImageView imgENTAlpha;
    
    /**
     * Shows one input layout and hides the other with INVISIBLE, which keeps its layout space
     * reserved. It then hides the error panel and refreshes the alpha Enter button.
     */
    private void setAuthenticationMode() {

        if (isShowAlphaLayout ==1) {
        	layoutAlphaKey.setVisibility(View.VISIBLE);
        	layoutPinKey.setVisibility(View.INVISIBLE);
            
        } else {
        	layoutAlphaKey.setVisibility(View.INVISIBLE);
        	layoutPinKey.setVisibility(View.VISIBLE);
        }
         layoutInvalidPIN.setVisibility(View.GONE);
         setbtnENTAlphaVisibility();
      }
    
   
    /**
     * Rebuilds the language list and adapter and attaches the selection listener. It runs from
     * onResume and on every network change broadcast, since whether a language counts as stored
     * depends on Global.serverStatus. Offline, it selects the entry whose culture id matches the
     * device locale; online, it selects the blank first entry.
     */
    private void setLingualControllerSpinner(){

    	multiLingualInfoArrayList = setmultiLingualrecordSet();
        customAdaptermultiLingualadapter = new MultiLingualAdapter(this, R.layout.adapter_multi_lingual_spinner, multiLingualInfoArrayList);
        spinnerLingualController.setAdapter(customAdaptermultiLingualadapter);
        spinnerLingualController.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(
		            AdapterView<?> parentView, View v,
		            int position,
                          long id) {
		    	// Position 0 is the blank element from addElementViaCultureCode(0), so it switches
		    	// back to the primary language; every other position switches to that entry's ISO
		    	// culture code.
		    	if(position != 0){
		    		DeviceConfigTable.doLanguageChangeTo(multiLingualInfoArrayList.get(position).getISOCultureCode());
	    		}
		    	else{
	    			PAREnumerations.log("e", "doLingualChangeToPrimaryLingual", "setLingualControllerSpinner");
		    		DeviceConfigTable.doLingualChangeToPrimaryLingual();
		    	}
	    		
	    	  	// Remembers the choice for isCheckForLoadingSecondaryTranslation, then redraws
	    	  	// every label in the newly applied language.
	    	  	selectedLanguage = multiLingualInfoArrayList.get(position).getISOCultureCode();
	    	  	setTheUIElements();
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }
		});
    	PAREnumerations.log("e", "selectedLanguage", "selectedLanguage:: "+selectedLanguage);
	  	

    	// Must run after the adapter is set, because it resizes the spinner's own dropdown popup.
    	setSpinnerLingualControllerHeight();
    	 
    	// The loop does not stop at a match, so if several entries shared the device locale id the
    	// last one would be selected.
    	if(!Global.serverStatus){
    		 int getDeviceLocaleId = DeviceConfigTable.getDeviceLocaleId();
    		 for (int i = 0; i < multiLingualInfoArrayList.size(); i++) {
     			if(getDeviceLocaleId == multiLingualInfoArrayList.get(i).getCultureCodeId()){
     					spinnerLingualController.setSelection(i);
     			}
     		} 
    	}else{
    		 spinnerLingualController.setSelection(0);
    	}
	 }
	     
		
	/**
	 * Reaches the Spinner's private mPopup field by reflection and caps the dropdown at three
	 * quarters of the screen height; for a 1280 px tall screen, 1280 - 1280/4 = 960 px. If the
	 * field is missing or is not a ListPopupWindow, the exception is logged and the default height
	 * stays.
	 */
	private void setSpinnerLingualControllerHeight(){
		
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;
			Field popup = Spinner.class.getDeclaredField("mPopup");
			popup.setAccessible(true);
			ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinnerLingualController);
			height = height - height / 4;
			popupWindow.setHeight(height);
		}
		catch(Exception e){
			PAREnumerations.log("d", "", "popup Exception");
		}
	}
	
	/**
	 * Builds the fixed display order of 17 entries: a blank element for id 0, then each culture id
	 * from 1 to 16 exactly once. The order here is the order shown in the spinner, and the
	 * position of an entry is its spinner position.
	 */
	private ArrayList<MultiLingualInfo> setmultiLingualrecordSet(){
		ArrayList<MultiLingualInfo> multiLingualItem = new ArrayList<MultiLingualInfo>();
		
			// set default lingual selected state
		
			multiLingualItem.add(addElementViaCultureCode(0));
			
			multiLingualItem.add(addElementViaCultureCode(15));
	
			multiLingualItem.add(addElementViaCultureCode(5));
	
			multiLingualItem.add(addElementViaCultureCode(11));
	
			multiLingualItem.add(addElementViaCultureCode(12));
	
			multiLingualItem.add(addElementViaCultureCode(4));
	
			multiLingualItem.add(addElementViaCultureCode(2));
	
			multiLingualItem.add(addElementViaCultureCode(3));
	
			multiLingualItem.add(addElementViaCultureCode(8));
	
			multiLingualItem.add(addElementViaCultureCode(16));
	
			multiLingualItem.add(addElementViaCultureCode(9));
	
			multiLingualItem.add(addElementViaCultureCode(14));
	
			multiLingualItem.add(addElementViaCultureCode(10));
	
			multiLingualItem.add(addElementViaCultureCode(7));
	
			multiLingualItem.add(addElementViaCultureCode(13));
	
			multiLingualItem.add(addElementViaCultureCode(6));
	
			multiLingualItem.add(addElementViaCultureCode(1));
		
		return multiLingualItem;	
	}
	
	
	/**
	 * For id 0 it returns an empty MultiLingualInfo with no fields set. For any other id it maps
	 * the id to an ISO code, then maps that code to a display name and an image id, and records
	 * whether the language's data is stored.
	 */
	private MultiLingualInfo addElementViaCultureCode(int cultureCodeId){
		MultiLingualInfo multiLingualElement =new MultiLingualInfo();
		if(cultureCodeId != 0){
            	multiLingualElement.setCultureCodeId(cultureCodeId);
            	multiLingualElement.setISOCultureCode(PAREnumerations.getISOCultureCodeViaCultureCodeId(cultureCodeId));
            	multiLingualElement.setCultureName(PAREnumerations.getCultureNameViaISOCultureCode(PAREnumerations.getISOCultureCodeViaCultureCodeId(cultureCodeId)));
            	multiLingualElement.setCultureImageID(PAREnumerations.getCultureImageIDViaISOCultureCode(PAREnumerations.getISOCultureCodeViaCultureCodeId(cultureCodeId)));
            	multiLingualElement.setISCultureDataStored(getCultureDataStoredStatus(cultureCodeId));
        }    
		return multiLingualElement;
    }

		
	/**
	 * Online, every language is reported as stored; offline, the downloaded-status table decides,
	 * so the spinner can mark which languages work without a connection.
	 */
	private boolean getCultureDataStoredStatus(int cultureCodeId) {
		return Global.serverStatus ? true : CultureDownloadedStatusTable.checkForLingualStatus(cultureCodeId); 
	}

	/**
	 * Views of the in-screen toast: showToast fills and shows them, and onAnimationEnd hides the
	 * layout again.
	 */
	private ImageView imgToastIcon;
    private TextView txtToastLable;
    private Animation animFadein;
    private LinearLayout customToastLayoutId;

    /**
     * Sets the server and TMD status icons from the current Global values and registers the status
     * receiver. If the TMD is connected with a known battery icon (not the disconnected drawable),
     * that icon is shown. If it is connected but the battery icon is still the disconnected one,
     * the current battery state is requested by broadcast instead.
     */
    public void initStatusBar() {
        customToastLayoutId = (LinearLayout) findViewById(R.id.custom_toast_layout_id);
        
        imgToastIcon = (ImageView) findViewById(R.id.imgToastIcon);
        txtToastLable = (TextView) findViewById(R.id.txtToastLable);
        
        // The toast animation reports back to this activity, which hides the toast layout when it
        // ends.
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_animation);
        animFadein.setAnimationListener(this);
        
        imgTMDStatus = (ImageView) findViewById(R.id.imgTMDStatus);
        imgServerStatus = (ImageView) findViewById(R.id.imgServerStatus);
        
        imgServerStatus.setBackgroundResource(PARNetworkConnectivity.CURRENT_STATUS);
        imgTMDStatus.setBackgroundResource(Global.tmdState);

        if (Global.isTMDConnected && Global.tmdBatteryState != R.drawable.tmd_disconnected) {
            imgTMDStatus.setBackgroundResource(Global.tmdBatteryState);
        } else if (Global.isTMDConnected) {
            
            Intent intentTMDStatus = new Intent();
            intentTMDStatus.setAction("PAR_ACTION_GET_PARTMD_BATTERY_STATE");
            sendBroadcast(intentTMDStatus);
        }

        //---Starting @statusBarReceiver
        IntentFilter statusReceiverFilter = new IntentFilter();
        // Each action listed here has a branch in StatusBarReceiver.onReceive; an action missing
        // from this filter would never reach that branch.
        statusReceiverFilter.addAction("PAR_ACTION_SHOW_NOTIFICATION_ALERT");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE");
        statusReceiverFilter.addAction("PAR_ACTION_PARTMD_STATUS");
        statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
        statusReceiverFilter.addAction("EXTRA_PERMISSION_GRANTED");
        statusReceiverFilter.addAction("EXTRA_PERMISSION_NOT_GRANTED");
        statusBarReceiver = new StatusBarReceiver();
        // Registered through the shared helper and undone in onDestroy.
        PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
        //StatusBarReceiver---

    }// initStatusBar

    /**
     * One click handler for all keypad and field buttons, dispatched by view id. Each clear button
     * empties its field and hides the error panel; digit buttons append to the PIN; each Enter
     * button starts its own login path; the logo counts taps for the export dialog.
     */
    public void onCustomeBtnClick(View view) {
        switch (view.getId()) {
        case R.id.logoPar:
           doExtractInfo();
            break;
        case R.id.btnCLRLoginId:
			edtTxtLoginID.setText("");
			layoutInvalidPIN.setVisibility(View.GONE);
			break;
        case R.id.btnCLRPwd:
            edtTxtPwd.setText("");
            layoutInvalidPIN.setVisibility(View.GONE);
			break;
        case R.id.btnENTAlpha:
			doAlphaEnterButtonAction();
			break;
		case R.id.btnCLR:
            edtTxtPinNumber.setText("");
            layoutInvalidPIN.setVisibility(View.GONE);
			break;
		case R.id.btnNo1:
            doNumericButtonAction("1");
			break;
		case R.id.btnNo2:
            doNumericButtonAction("2");
			break;
		case R.id.btnNo3:
            doNumericButtonAction("3");
			break;
		case R.id.btnNo4:
            doNumericButtonAction("4");
			break;
		case R.id.btnNo5:
            doNumericButtonAction("5");
			break;
		case R.id.btnNo6:
            doNumericButtonAction("6");
			break;
		case R.id.btnNo7:
            doNumericButtonAction("7");
			break;
		case R.id.btnNo8:
            doNumericButtonAction("8");
			break;
		case R.id.btnNo9:
            doNumericButtonAction("9");
			break;
		case R.id.btnNo0:
            doNumericButtonAction("0");
			break;
		case R.id.btnENT:
			doPinEnterButtonAction();
			break;
		default:
			break;
		}
        // Logs only the PIN length after every click, never the digits.
        PAREnumerations.log("v", "Inputed Pin", "length: "+edtTxtPinNumber.getText().toString().length());
	}
    
    /**
     * elapsedRealtime of the last tap counted as a single click; reset to 0 after a double click.
     */
    private long prevClickTime = 0;
    /**
     * Two logo taps no more than getGap() ms apart open the database export dialog. For example,
     * with prevClickTime 0, a tap at 10,000 ms has a gap of 10,000 > 500 and counts as a single
     * click; a tap at 10,300 ms has a gap of 300 and counts as a double click.
     */
    private void doExtractInfo() {
       
        long clickTime = SystemClock.elapsedRealtime();

        // Because elapsedRealtime counts from boot, a reset prevClickTime of 0 always gives a gap
        // well over 500, so the next tap after a reset is always a single click.
        if (clickTime - prevClickTime  > getGap()) {

            onSingleClick();
            prevClickTime = SystemClock.elapsedRealtime();

        } else {
            onDoubleClick();
            // reset the click time so we don't have another fast double click
            // from 3 clicks in a row. without this 3 fast clicks will cause two double
            // clicks.
            prevClickTime = 0;
        }
    }

    private void onDoubleClick() {
        PAREnumerations.log("v", "doExtractInfo ", "onDoubleClick");
        SureCheckExportDBDialogHelper.showDialog();
    }

    private void onSingleClick() {
        PAREnumerations.log("v", "doExtractInfo ", "onSingleClick");
    }

    /**
     * Double-click window in milliseconds, compared with differences of
     * SystemClock.elapsedRealtime values.
     */
    private long getGap() {
       
        return 500;
    }

    
    

    /**
     * Gray icon and no click handling while either field is empty; the normal icon and clicks once
     * both hold text.
     */
    private void setbtnENTAlphaVisibility() {
        if (edtTxtLoginID.getText().toString().isEmpty() || edtTxtPwd.getText().toString().isEmpty()) {
        	imgENTAlpha.setBackgroundResource(R.drawable.enter_btn_icon_gray);
            btnENTAlpha.setClickable(false);
        } else {
        	imgENTAlpha.setBackgroundResource(R.drawable.enter_btn_icon);
            btnENTAlpha.setClickable(true);
        }
    }
    
    /**
     * Showing forces the soft keyboard open; hiding uses the window token of the focused view, so
     * the hide call throws if no view has focus, and doAlphaEnterButtonAction's catch then logs it
     * and skips the login attempt.
     */
    private void setKeyboardVisibility(boolean isShow) {
    	InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(isShow)
    		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    	else
    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    
    
    /**
     * Hides the keyboard first. Offline, it shows the network-unavailable message and clears both
     * fields without sending anything; online, AuthenticationTask sends the request off the main
     * thread and parseAuthenticationResponse handles the reply.
     */
    private void doAlphaEnterButtonAction()
    {
    	  try{
    		  
    		  setKeyboardVisibility(false);
    		  if(!Global.serverStatus){
    		
    			  // The title line is hidden so only the network message shows in the error panel.
    			  txtPINErrorTitle.setVisibility(View.GONE);
                  txtPINErrorMsg.setText(""+Global.currentLanguageOBJ.getString("LB_NETWORK_NOT_AVAILABLE"));
                  PARDuplications.playSound(3);
                  edtTxtLoginID.setText("");
                  edtTxtPwd.setText("");
                  layoutInvalidPIN.setVisibility(View.VISIBLE);
    		  }
    		  else
    		  {
    			  AuthenticationTask loginTask = new AuthenticationTask();
    			  loginTask.execute();
    		  } 		  
    		  
    	  }catch(Exception ex){  PAREnumerations.log("d", "Exception ", "Exception : "+ex); }     	
    	
    }
    
    /**
     * Runs on the UI thread from onPostExecute. A non-null reply must contain errorCode, Succeeded
     * and a UserInfo object with all the listed fields, because each JSON get throws when its key
     * is missing; such a reply is only logged and no message is shown. Succeeded equal to "true"
     * in any letter case continues with the returned UserID.
     */
    private void parseAuthenticationResponse(JSONObject json)
   	{
		try {
			
			if (json != null)
			{
				int errorCode = json.getInt("errorCode");
				
    			// Get authentication information from the JSON Object.
				String Succeeded = json.getString("Succeeded");
    			JSONObject userinfo = json.getJSONObject("UserInfo");
    			int CultureCodeID = userinfo.getInt("CultureCodeID");
    			String CustomName = userinfo.getString("CustomName");
    			String FirstName = userinfo.getString("FirstName");
    			String LastName = userinfo.getString("LastName");
    			int userID = userinfo.getInt("UserID");
    			
    			if (Succeeded.equalsIgnoreCase("true"))
    			{
    				/// Show home
    				doAuthenticationAfterESresponce(userID);
    			}
    			else
    			{
    				
    				parseAuthenticationErrorHandler(errorCode);
    			}
    			
			}
			else // if network unavailable null value will come with it
			{
				txtPINErrorTitle.setVisibility(View.GONE);
                txtPINErrorMsg.setText(""+Global.currentLanguageOBJ.getString("LB_NETWORK_NOT_AVAILABLE"));
                PARDuplications.playSound(3);
                edtTxtLoginID.setText("");
                edtTxtPwd.setText("");
                layoutInvalidPIN.setVisibility(View.VISIBLE);
			}
			
			
		} catch (JSONException ex) {
			
			
			PAREnumerations.log("d", "Exception ", "Exception : "+ex);
		}
   	}    
    
    /**
     * Maps a server error code to one message key: bad or missing credentials share the
     * invalid-login text, configuration and request failures share the contact-support text, and
     * unknown codes fall to the default. Every code then plays the error tone, clears both fields
     * and shows the panel with the title hidden.
     */
    private void parseAuthenticationErrorHandler(int errorCode)
    {
    	try
        {
            txtPINErrorTitle.setVisibility(View.GONE);
            switch (errorCode)
            {
            	case authenticationSuccess:
            		break;
                case authenticationUsernamePasswordMismatch:
                case authenticationEmptyUsername:
                case authenticationEmptyPassword:
                case authenticationUnableToDetermineUserID:
                case authenticationUnableToDetermineStoreNumber:
                case authenticationUnableToDetermineCountryCode:
                    
                    txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_INVALID_LOGIN"));
                    break;
                case authenticationUserNotValidAtStore:
                    txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_USER_NOT_IN_STORE"));
                    break;
                case authenticationMaxRetriesExceeded:
                    txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_USER_EXCEEDED_RETRY"));
                    break;
                case authenticationUserNotClockedIn:
                    txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_NOT_CLOCKED_IN"));
                    break;
                case authenticationInvalidErrorCode:
                case authenticationInvalid_DeviceID:
                case authenticationSendRequestFailed:
                case authenticationInvalidResponse:
                case authenticationPluginLoadError:
                case authenticationLoginFailed:
                	txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_CONTACT_WALMART_SUPPORT"));
                    break;
                case authenticationNetworkUnavailable:
                	txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_NETWORK_NOT_AVAILABLE"));
                    break;
                default:
                	txtPINErrorMsg.setText("" + Global.currentLanguageOBJ.getString("LB_CONTACT_WALMART_SUPPORT"));
                    
                    break;
            }
            PARDuplications.playSound(3);
            edtTxtLoginID.setText("");
            edtTxtPwd.setText("");
            layoutInvalidPIN.setVisibility(View.VISIBLE);
        } catch (Exception ex) { PAREnumerations.log("d", "Exception ", "Exception : "+ex); }
    }
    
    /**
     * After the server accepts the credentials, the returned user id is checked again in the local
     * user table, with the same branches as the PIN path. Result 2 continues to TMD connect and
     * the language check; 0 and 1 show invalid login; any other value opens the checklist home
     * screen only when checkForInActiveDept is false, and otherwise does nothing.
     */
    private void doAuthenticationAfterESresponce(int userID) throws JSONException {
    	 
    	int isInputedPinValid = UserTable.isUserValidViaUserID(userID);
        boolean checkForInActiveDept = UserTable.checkForInActiveDept();
       
        PAREnumerations.log("e", "isInputedPinValid", ""+isInputedPinValid);
        PAREnumerations.log("e", "checkForInActiveDept", ""+checkForInActiveDept);
      
        if (isInputedPinValid == 2) {

        	// The TMD connect request is broadcast before the language check, which may leave for
        	// the translation download screen.
        	doTMDconnect();
        	isCheckForLoadingSecondaryTranslation();
           
        } else if (isInputedPinValid == 0) {
            
            // INVISIBLE rather than GONE keeps the title's space, so the message line does not
            // shift.
            txtPINErrorTitle.setVisibility(View.INVISIBLE);
            txtPINErrorMsg.setText(""+Global.currentLanguageOBJ.getString("LB_INVALID_LOGIN"));
            PARDuplications.playSound(3);
            edtTxtLoginID.setText("");
            edtTxtPwd.setText("");
            layoutInvalidPIN.setVisibility(View.VISIBLE);
            
        } else if (isInputedPinValid == 1) {
            
            txtPINErrorTitle.setVisibility(View.INVISIBLE);
            txtPINErrorMsg.setText(""+Global.currentLanguageOBJ.getString("LB_INVALID_LOGIN"));
            PARDuplications.playSound(3);
            edtTxtLoginID.setText("");
            edtTxtPwd.setText("");
            layoutInvalidPIN.setVisibility(View.VISIBLE);
        } else if (!checkForInActiveDept) {
            PAREnumerations.log("e", "Active Dept::", "false - Show Summary Screen");
            
            Global.isLogOutOnCheckList = true;
            Global.deaprtment_ID = 0;
            Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");
          
            Intent intent = new Intent(LoginActivity.this, ChecklistActivity.class);
            intent.putExtra(IS_COME_FROM_LOGIN, 1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }
    
    /**
     * Hides the error panel as soon as typing resumes, appends the digit and keeps the cursor at
     * the end of the PIN.
     */
    private void doNumericButtonAction(String numeric)
    {
    	
    	layoutInvalidPIN.setVisibility(View.GONE);
        edtTxtPinNumber.setText(edtTxtPinNumber.getText().toString() + numeric);
    	edtTxtPinNumber.setSelection(edtTxtPinNumber.getText().toString().length());
    	
    }
    
    /**
     * Broadcasts a connect request only when the TMD is enabled, a device address has been saved
     * in preferences and no TMD is connected yet. The saved name and address go out as extras for
     * whatever handles that action.
     */
    private void doTMDconnect(){
   	 PAREnumerations.log("w", "doTMDconnect", "#-->doTMDconnect");
   	 if(Global.isTMDEnabled){
        	SharedPreferences prefs = getSharedPreferences("PAR_Device_UUID_FILE", 0);
            String parTMDName = prefs.getString("PAR_TMD_NAME", null);
            String parTMDmacAddress = prefs.getString("PAR_TMD_MAC_ADDRESS", null);
            if (parTMDmacAddress != null && !Global.isTMDConnected) {
            	Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            	Thread[] threadArray = threadSet.toArray(new Thread[threadSet.size()]);
            	PAREnumerations.log("w","Thread Array","#-->"+threadArray);
            	
                Intent intentConnectToTMD = new Intent();
                intentConnectToTMD.setAction("PAR_ACTION_CONNECT_PARTMD");
                intentConnectToTMD.putExtra("PAR_TMD_NAME", parTMDName);
                intentConnectToTMD.putExtra("PAR_TMD_MAC_ADDRESS", parTMDmacAddress);
                sendBroadcast(intentConnectToTMD);
                
            }
        }
   }
     
  
    /**
     * The PIN is trimmed before the length check and the lookup, so " 12 " is looked up as "12"
     * and blank input takes the empty branch. Results 2, 0 and 1 and the inactive-department
     * fallback match doAuthenticationAfterESresponce, except that errors clear the PIN field and
     * set the PIN-specific title and message.
     */
    private void doPinEnterButtonAction() {
        if (edtTxtPinNumber.getText().toString().trim().length() > 0) {
            try {
                int isInputedPinValid = UserTable.isUserValidViaPin(edtTxtPinNumber.getText().toString().trim());
                boolean checkForInActiveDept = UserTable.checkForInActiveDept();
               
                PAREnumerations.log("e", "isInputedPinValid", ""+isInputedPinValid);
                PAREnumerations.log("e", "checkForInActiveDept", ""+checkForInActiveDept);
              
                if (isInputedPinValid == 2) {
                
                    doTMDconnect();
                    isCheckForLoadingSecondaryTranslation();

                } else if (isInputedPinValid == 0) {
                    txtPINErrorTitle.setText(Global.currentLanguageOBJ.getString("ERROR_INVALID_PIN"));
                    txtPINErrorMsg.setText(Global.currentLanguageOBJ.getString("ERROR_PLEASE_VERIFY_THAT_YOU_HAVE_ENTERED_THE_PROPER_PIN_AND_TRY_AGAIN"));
                    PARDuplications.playSound(3);
                    edtTxtPinNumber.setText("");
                    layoutInvalidPIN.setVisibility(View.VISIBLE);
                } else if (isInputedPinValid == 1) {
                    txtPINErrorTitle.setText(Global.currentLanguageOBJ.getString("ERROR_INVALID_PIN"));
                    txtPINErrorMsg.setText(Global.currentLanguageOBJ.getString("ERROR_PLEASE_VERIFY_THAT_YOU_HAVE_ENTERED_THE_PROPER_PIN_AND_TRY_AGAIN"));
                    PARDuplications.playSound(3);
                    edtTxtPinNumber.setText("");
                    layoutInvalidPIN.setVisibility(View.VISIBLE);
                } else if (!checkForInActiveDept) {
                    PAREnumerations.log("e", "Active Dept::", "false - Show Summary Screen");
                    
                    Global.isLogOutOnCheckList = true;
                    Global.deaprtment_ID = 0;
                    Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");
                  
                    Intent intent = new Intent(LoginActivity.this, ChecklistActivity.class);
                    intent.putExtra(IS_COME_FROM_LOGIN, 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            } catch (Exception ex) {
                PAREnumerations.log("d", "Exception ", "Exception : " + ex);
            }
        } else {

            // For empty input the tone is requested twice, against once for a wrong PIN.
            PARDuplications.playSound(3);
            PARDuplications.playSound(3);

            PAREnumerations.log("e", "Invalid pin::", "true");
            try {
                txtPINErrorTitle.setText(Global.currentLanguageOBJ.getString("ERROR_INVALID_PIN"));
                txtPINErrorMsg.setText(Global.currentLanguageOBJ.getString("ERROR_PLEASE_VERIFY_THAT_YOU_HAVE_ENTERED_THE_PROPER_PIN_AND_TRY_AGAIN"));
            } catch (JSONException ex) {
                PAREnumerations.log("v", "printStackTrace", "Exception : " +ex);
            }
            edtTxtPinNumber.setText("");
            layoutInvalidPIN.setVisibility(View.VISIBLE);
            
        }
    }

	/**
	 * Three cases are checked in order. The blank entry (culture id 0) with the user's own
	 * language already stored switches to the user's language and continues. A specific language
	 * that is already stored continues as is. Otherwise the translation download screen starts for
	 * a result, with the selected culture id passed as text ("0" for the blank entry).
	 */
	private void isCheckForLoadingSecondaryTranslation(){
		
		if(PAREnumerations.getCultureCodeIdViaISOCultureCode(selectedLanguage) == 0 && CultureDownloadedStatusTable.checkForLingualStatus(UserTable.getUserCultureCodeID(Global.userID))){
    		DeviceConfigTable.doLanguageChangeTo(PAREnumerations.getISOCultureCodeViaCultureCodeId(UserTable.getUserCultureCodeID(Global.userID)));
    		processForValidUser();
    	}
		else if(PAREnumerations.getCultureCodeIdViaISOCultureCode(selectedLanguage) != 0 && CultureDownloadedStatusTable.checkForLingualStatus(PAREnumerations.getCultureCodeIdViaISOCultureCode(selectedLanguage))) {
			processForValidUser();
		} 
		else {
			Intent intent = new Intent();
			PAREnumerations.log("I", "user", "user  ::  getUserCultureCodeID - "+UserTable.getUserCultureCodeID(Global.userID));
			intent.putExtra("UserCultureCodeId",""+PAREnumerations.getCultureCodeIdViaISOCultureCode(selectedLanguage));
			intent.setClass(LoginActivity.this, LoadingSecondaryTranslation.class);
			startActivityForResult(intent, loadingSecondaryTranslationRequestCode); 
		}
		
	}	
		
	/**
	 * onActivityResult runs before the onResume that follows the return, so the flag makes that
	 * onResume skip rebuilding the spinner once. Only RESULT_OK goes on to routing; any other
	 * result leaves the user on this screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == loadingSecondaryTranslationRequestCode) {
			doNotCallOnResume = true;
			if (resultCode == RESULT_OK)
				processForValidUser();
		}
	}
	
	/**
	 * Routes a validated user after first starting the SmartBack scanner check, applying default
	 * settings and restarting the auto-logout timer. The branches are tested in order and the
	 * first match wins. For example, counts of 0 departments with checklists, 1 all-department
	 * checklist and 3 assigned departments skip COND1 (needs 0 assigned) and COND2 (needs more
	 * than 1), and take COND3. Any exception is logged and the user stays here.
	 */
	private void processForValidUser(){
		try {
			Global.gotoLogin = false;
            PAREnumerations.log("d", "langCultureCode ", "" + Global.langCultureCode);
            PAREnumerations.log("d", "langCultureCodeISO ", "" + Global.langCultureCodeISO);
            
            boolean checkForDataInDept = DepartmentsTable.checkForDataInDept();
            
            // start Smart Back Process
            if(Global.isSmartBack){
            	SmartBackImagerUtil.findIsScannerAvailable();
            }
            setSettingsToDefault();
           
            ParAutoLogout.startAutoLogoutTimer();
            Global.isLogOutOnCheckList = false;

            int allDepartmentCheckistCount = UserTable.getAllDepartmentChecklistCount();
            int userDepartmentWithChecklistCount = UserTable.getUserDepartmentCountWithChecklist();
            int userAllDepartmentCount = UserTable.getAllUserDepartmentCount();
            PAREnumerations.log("v", "allDepartmentCheckistCount::", "" + allDepartmentCheckistCount);
            PAREnumerations.log("v", "userDepartmentWithChecklistCount::", "" + userDepartmentWithChecklistCount);
            PAREnumerations.log("v", "userAllDepartmentCount::", "" + userAllDepartmentCount);

            // COND 0::No Department and Checklist Exist
            if (!checkForDataInDept) {
                PAREnumerations.log("v", "COND 0::", "Show Summary Screen");

                Global.isLogOutOnCheckList = true;
                Global.deaprtment_ID = 0;
                Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");

                Intent intent = new Intent(LoginActivity.this, ChecklistActivity.class);
                intent.putExtra(IS_COME_FROM_LOGIN, 1);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }  // userAllDepartmentCount==0, User with All Department Assign
            else if (userAllDepartmentCount == 0) {
                PAREnumerations.log("v", "COND1::", "User with all department Assign");

                List<DepartmentsInfo> singleDept = UserTable.getDepartmentList(true);
                PAREnumerations.log("v", "SingleDeptCount::", "" + singleDept.size());
                if (singleDept.size() > 0) {
                    PAREnumerations.log("v", "COND1::1", "COND1::1");

                    DepartmentsInfo deptDetails = singleDept.get(0);
                    Global.deaprtment_ID = deptDetails.getDepartmentID();
                    Global.departmentName = "" + Global.currentLanguageOBJ.getString("LB_HOME") + "-" + deptDetails.getDepartmentName();
                }
                // Cond: 1.1: Single Checklist exist of All Department
                
                Intent intent = new Intent(LoginActivity.this, DepartmentsActivity.class);

                if (singleDept.size() == 1) { // Single department
                    Global.isLogOutOnCheckList = true;
                    Global.deaprtment_ID = 0;
                    Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");

                    List<DepartmentsInfo> dept = UserTable.getDepartmentList(false);
                    // Only the first entry's checklist count is read here; a count of exactly 1
                    // tries to open that checklist directly.
                    if (dept.get(0).getNoOfCheckList() == 1) // having single checklist

                    {

                        List<ChecklistInfo> allShowRecords = new ArrayList<ChecklistInfo>();
                        // The three instance groups are joined upcoming first, then the two sod
                        // groups, and the first item of the joined list is opened, so an upcoming
                        // instance wins when one exists.
                        HashMap<String, List<ChecklistInfo>> hashMapRecordSet = CheckListInstanceSetTable.getAllRecordsFromCheckListCheckListInstanceSetWhere(Global.deaprtment_ID);
                        allShowRecords.addAll(hashMapRecordSet.get("upcomingChecklist"));
                        allShowRecords.addAll(hashMapRecordSet.get("sodFalseChecklist"));
                        allShowRecords.addAll(hashMapRecordSet.get("sodTrueChecklist"));
                        if (allShowRecords.size() > 0) {
                            PAREnumerations.log("v", "COND1::1", "allShowRecords.size()>0");
                            ChecklistInfo checkListDetails = allShowRecords.get(0);

                            Global.checkListInstanceID = checkListDetails.getCheckListInstanceID();
                            Global.checkListID = checkListDetails.getCheckListID();
                            Global.checkListType = checkListDetails.getCheckListImgType();
                            PAREnumerations.log("v", "COND1::2", "" + checkListDetails.getCheckListTitle());
                            Global.checkListName = checkListDetails.getCheckListTitle();
                            Global.requiredNoOfChecks = "" + checkListDetails.getRequiredNoOfChecks();
                            intent = new Intent(LoginActivity.this, ChecklistItemActivity.class);
                            intent.putExtra("checkListType", "" + Global.checkListType);
                            intent.putExtra("checkListName", "" + Global.checkListName);
                            intent.putExtra("requiredNoOfChecks", "" + Global.requiredNoOfChecks);
                        }
                    } else {

                        PAREnumerations.log("v", "COND1::1", "ELSE1");
                        intent = new Intent(LoginActivity.this, ChecklistActivity.class);


                    }
                } else { // Show Department List Using where department ids are set

                    PAREnumerations.log("v", "COND1::1", "ELSE2");
                    intent = new Intent(LoginActivity.this, DepartmentsActivity.class);


                }
                

                intent.putExtra(IS_COME_FROM_LOGIN, 1);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } 
            // COND 2:: if server has multiple checklist with all department and user do not having departments with checklist
            //		  a) if User do not having departments with checklist and server having multiple checklist with all department
            
            else if (userDepartmentWithChecklistCount == 0 && allDepartmentCheckistCount > 1){
                PAREnumerations.log("v", "COND2::", "User do not having departments with checklist and server having multiple checklist with all department");
                Global.isLogOutOnCheckList = true;
                Global.deaprtment_ID = 0;
                Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");
                
                Intent intent = new Intent(LoginActivity.this, ChecklistActivity.class);
                intent.putExtra(IS_COME_FROM_LOGIN, 1);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            // COND 3:: if server has single checklist with all department and user do not having departments with checklist
            //		  a) if User do not having departments with checklist and server having single checklist with all department
            else if (userDepartmentWithChecklistCount == 0 && allDepartmentCheckistCount == 1) {
                PAREnumerations.log("v", "COND3::", "User do not having departments with checklist and server having single checklist with all department");
                
                Global.isLogOutOnCheckList = true;
                Global.deaprtment_ID = 0;
                Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");

                List<ChecklistInfo> allShowRecords = new ArrayList<ChecklistInfo>();
                HashMap<String, List<ChecklistInfo>> hashMapRecordSet = CheckListInstanceSetTable.getAllRecordsFromCheckListCheckListInstanceSetWhere(Global.deaprtment_ID);
                allShowRecords.addAll(hashMapRecordSet.get("upcomingChecklist"));
                allShowRecords.addAll(hashMapRecordSet.get("sodFalseChecklist"));
                allShowRecords.addAll(hashMapRecordSet.get("sodTrueChecklist"));
                Intent intent;
                if (allShowRecords.size() > 0) {
                    ChecklistInfo checkListDetails = allShowRecords.get(0);

                    Global.checkListInstanceID = checkListDetails.getCheckListInstanceID();
                    Global.checkListID = checkListDetails.getCheckListID();
                    Global.checkListType = checkListDetails.getCheckListImgType();
                    Global.checkListName = checkListDetails.getCheckListTitle();
                    Global.requiredNoOfChecks = "" + checkListDetails.getRequiredNoOfChecks();
                    intent = new Intent(LoginActivity.this, ChecklistItemActivity.class);
                } else {

                    intent = new Intent(LoginActivity.this, ChecklistActivity.class);


                }
                
                intent.putExtra("checkListType", "" + Global.checkListType);
                intent.putExtra("checkListName", "" + Global.checkListName);
                intent.putExtra("requiredNoOfChecks", "" + Global.requiredNoOfChecks);
                intent.putExtra(IS_COME_FROM_LOGIN, 1);

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else
            // COND 4:: if user with single department and All department Assign false
            if (userDepartmentWithChecklistCount == 1 && allDepartmentCheckistCount == 0) {
                PAREnumerations.log("v", "COND4::", "User with single department 1");
                
                Global.isLogOutOnCheckList = true;

                List<DepartmentsInfo> dept = UserTable.getDepartmentList(false);
                DepartmentsInfo deptDetails = dept.get(0);
                Global.deaprtment_ID = UserTable.getDepartmentid(Global.userID);
                Global.departmentName = "" + Global.currentLanguageOBJ.getString("LB_HOME") + "-" + DepartmentsTable.getDepartmentName(Global.deaprtment_ID);
                PAREnumerations.log("v", "COND4::", "deaprtment_ID--> " + Global.deaprtment_ID);
                PAREnumerations.log("v", "COND4::", "departmentName--> " + Global.departmentName);
                PAREnumerations.log("v", "CheckistCount::", "" + deptDetails.getNoOfCheckList());
                Intent intent;
                // Exactly one checklist opens its first instance directly; any other count, or no
                // instance found, opens the checklist list.
                if (deptDetails.getNoOfCheckList() == 1) {

                    List<ChecklistInfo> allShowRecords = new ArrayList<ChecklistInfo>();
                    HashMap<String, List<ChecklistInfo>> hashMapRecordSet = CheckListInstanceSetTable.getAllRecordsFromCheckListCheckListInstanceSetWhere(Global.deaprtment_ID);
                    allShowRecords.addAll(hashMapRecordSet.get("upcomingChecklist"));
                    allShowRecords.addAll(hashMapRecordSet.get("sodFalseChecklist"));
                    allShowRecords.addAll(hashMapRecordSet.get("sodTrueChecklist"));
                    if (allShowRecords.size() > 0) {
                        ChecklistInfo checkListDetails = allShowRecords.get(0);

                        Global.checkListInstanceID = checkListDetails.getCheckListInstanceID();
                        Global.checkListID = checkListDetails.getCheckListID();
                        Global.checkListType = checkListDetails.getCheckListImgType();
                        Global.checkListName = checkListDetails.getCheckListTitle();
                        Global.requiredNoOfChecks = "" + checkListDetails.getRequiredNoOfChecks();
                        intent = new Intent(LoginActivity.this, ChecklistItemActivity.class);
                    } else {

                        intent = new Intent(LoginActivity.this, ChecklistActivity.class);


                    }
                } else {

                    intent = new Intent(LoginActivity.this, ChecklistActivity.class);


                }
                
                intent.putExtra("checkListType", "" + Global.checkListType);
                intent.putExtra("checkListName", "" + Global.checkListName);
                intent.putExtra("requiredNoOfChecks", "" + Global.requiredNoOfChecks);
                intent.putExtra(IS_COME_FROM_LOGIN, 1);

                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            } else
            // COND 5::User do not having departments with checklist and server having no checkist
            if (userDepartmentWithChecklistCount == 0 && allDepartmentCheckistCount == 0) {
                PAREnumerations.log("v", "COND5::", "Show Summary Screen");

               
                Global.isLogOutOnCheckList = true;
                Global.deaprtment_ID = 0;
                Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");
                

                Intent intent = new Intent(LoginActivity.this, ChecklistActivity.class);
                intent.putExtra(IS_COME_FROM_LOGIN, 1);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else { // user with mutiple departments

                PAREnumerations.log("v", "COND6::", "Show Summary Screen");

                
                PAREnumerations.log("v", "COND6::", "User with all department Assign");

                List<DepartmentsInfo> singleDept = UserTable.getDepartmentList(true);
                DepartmentsInfo deptDetails = null;
                if (singleDept.size() > 0) {
                    deptDetails = singleDept.get(0);
                    Global.deaprtment_ID = deptDetails.getDepartmentID();
                    Global.departmentName = "" + deptDetails.getDepartmentName();
                }
                PAREnumerations.log("v", "CheckistCount::", "" + (deptDetails != null ? deptDetails.getNoOfCheckList() : 0));
                Intent intent;
                if (deptDetails == null || deptDetails.getNoOfCheckList() == 0) {
                    PAREnumerations.log("v", "COND6::", "deptDetails.getNoOfCheckList()==0");

                    PAREnumerations.log("v", "COND6::", "User do not having departments with checklist and server having multiple checklist with all department");
                    Global.isLogOutOnCheckList = true;
                    Global.deaprtment_ID = 0;
                    Global.departmentName = Global.currentLanguageOBJ.getString("LB_HOME");
                    

                    intent = new Intent(LoginActivity.this, ChecklistActivity.class);

                } else {

                    intent = new Intent(LoginActivity.this, DepartmentsActivity.class);


                }

                intent.putExtra(IS_COME_FROM_LOGIN, 1);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
          
        } catch (Exception e) {
        	PAREnumerations.log("d", "InterruptedException", "" +e);
        }
	}
    
    /**
     * Broadcasts a sync timer start with Global.sendUpdateMinutes as text and refreshes the stored
     * sync interval. Sound is switched on and the TMD enabled; if the TMD had been disabled, a
     * disconnected state is broadcast once so status icons update. Default flags are applied only
     * when IsSetDefault is 1.
     */
    public void setSettingsToDefault() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("PAR_ACTION_START_SYNC_TIMER");
        broadcastIntent.putExtra("syncTimeInterval", "" + Global.sendUpdateMinutes);
        Global.syncSettingsTimeInterval = DeviceConfigTable.returnSyncSettingsTimeInterval();
        sendBroadcast(broadcastIntent);


        Global.isSoundOn = true;
        if (!Global.isTMDEnabled) {
            Global.isTMDEnabled = true;
            tmdStateChange(PARTMDStatus.TMD_DISCONNECTED);
        }
        Global.isTMDEnabled = true;

        // Check For Setin Default
        if (Global.IsSetDefault == 1) {
            DeviceConfigTable.setTheDefaultFlags();
        }
    }// setSettingsToDefault

    
    /** Stores the new TMD connection state and broadcasts it.<br>
     * <b>tmdConnectionState: </b> id of the static icon of TMD connection state */
    public void tmdStateChange(int tmdConnectionState) {

        // The state is stored on Global before broadcasting, so initStatusBar on any later screen
        // starts from it.
        Global.tmdState = tmdConnectionState;
        Intent intentTMDStatus = new Intent();
        if (PARTMDStatus.TMD_DISABLED == tmdConnectionState || PARTMDStatus.TMD_DISCONNECTED == tmdConnectionState) {

            PARTMDStatus.IS_SHOW_BATTERY_LOW_MSG = true;
        }

        intentTMDStatus.setAction("PAR_ACTION_PARTMD_STATUS");
        intentTMDStatus.putExtra("status_symbol_id", tmdConnectionState);
        // The message extras are the same for every state passed in: the disconnected text and the
        // do-not-show flag.
        intentTMDStatus.putExtra("status_message", PARTMDStatus.TMD_DISCONNECTED_STR);
        intentTMDStatus.putExtra("status_message_show_flag", PARTMDStatus.TMD_MESSAGE_DO_NOT_SHOW);

        sendBroadcast(intentTMDStatus);
    }

    /**
     * Back is ignored so the login screen cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
    	// Do Nothing
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The tone player is released and cleared, then the receiver is unregistered; the
        // IllegalArgumentException raised for a receiver that is not registered is caught and
        // logged.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        try {
            if (statusBarReceiver != null)
                unregisterReceiver(statusBarReceiver);
        } catch (IllegalArgumentException ex) {
            PAREnumerations.log("I", "com.garsatec.surecheck.LoginActivity", "IllegalArgumentException"+ex);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the tone player as soon as it finishes playing.
        mPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PAREnumerations.log("v", "doNotCallOnResume", ""+doNotCallOnResume);
	    // Clearing the flag here means only one resume is skipped after returning from the
	    // translation screen.
	    if(doNotCallOnResume){
	    	doNotCallOnResume = (doNotCallOnResume ? false : true); 
	    }else{
	    	// Same TMD re-enable and disconnected broadcast as setSettingsToDefault, done on each
	    	// normal resume.
	    	if (!Global.isTMDEnabled) {
	            Global.isTMDEnabled = true;
	            tmdStateChange(PARTMDStatus.TMD_DISCONNECTED);
	        }
	        Global.globleActivityContext = this;
	        // setSmartBackMenu polls until the menu exists, while setSmartBackVisibility applies
	        // visibility straight away when the menu is already there; the spinner is rebuilt
	        // between them.
	        setSmartBackMenu();
	        setLingualControllerSpinner();	
	        setSmartBackVisibility();
	        
	    }
    }

    /**
     * Footer taps show the matching icon and Global text in the in-screen toast.
     */
    public void onFooterItemClick(View view) {
    	switch (view.getId()) {
	    	case R.id.layoutHandheldName:
	    		showToast(R.drawable.icon_handheld, Global.handHeald);
	    		break;
	    	case R.id.layoutLocationName:
	    		showToast(R.drawable.icon_location, ""+Global.locationname); 
	    		break;
	    	case R.id.layoutVersionNo:
	    		showToast(R.drawable.icon_version, Global.appVersion);
	    		break;
	    	default:
	    		PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
	    		break;
    	}
    }
    
    /**
     * Shows the toast only while this activity is in front; the fade animation's end hides it
     * again through onAnimationEnd.
     */
    public void showToast(int imgID, String toastMSG)
    {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
        String className = taskInfo.topActivity.getClassName();
        String lname = LoginActivity.class.getName();
        
        if(lname.equalsIgnoreCase(className)){
            imgToastIcon.setImageResource(imgID);
            txtToastLable.setText(toastMSG);
            customToastLayoutId.setVisibility(View.VISIBLE);
            customToastLayoutId.startAnimation(animFadein);
        }
        
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    
        // Hiding here ends every toast started by showToast, since they all share this one
        // animation.
        customToastLayoutId.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * onPreExecute shows a spinner dialog that cannot be cancelled; doInBackground sends the ID
     * and password, and the reply is passed to onPostExecute through the json field. onPostExecute
     * closes the dialog and parses the reply on the UI thread.
     */
    private class AuthenticationTask extends AsyncTask<String, Void, String> {
        
        private ProgressDialog processingSpinner;
        private JSONObject json;

        @Override
        protected String doInBackground(String... params) {

        	PARCommunication communication = new PARCommunication();
			// The reply is kept in the json field and the task returns null, so the String result
			// carries nothing.
			json = communication.authenticationWebservice(edtTxtLoginID.getText().toString(), edtTxtPwd.getText().toString());
			
			return null;
        }
       
        @Override
        protected void onPostExecute(String result) {

            processingSpinner.dismiss();
            parseAuthenticationResponse(json);
        }

        @Override
        protected void onPreExecute() {

            try {
            	// A translucent, title-less theme with wrap-content size shows just the spinner
            	// and the processing label.
            	processingSpinner = new ProgressDialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            	processingSpinner.setMessage("" + Global.currentLanguageOBJ.getString("LB_PROCESSING"));
            	processingSpinner.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
            	processingSpinner.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                processingSpinner.setCancelable(false);
                processingSpinner.show();
                
            } catch (Exception e1) {
            	PAREnumerations.log("e", "", ""+e1);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
    
    
    /**
     * Handles the actions registered in initStatusBar. Both permission outcomes run
     * checkForDefaultSmartBackFunction. A probe change shows the SmartBack dialog only while this
     * screen is in front. Network changes update the server icon, show a toast and rebuild the
     * language spinner. TMD status updates the icon and shows a toast only when its flag is 1.
     */
    public class StatusBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("EXTRA_PERMISSION_NOT_GRANTED".equals(action)) {
                checkForDefaultSmartBackFunction(); 
            } else if ("EXTRA_PERMISSION_GRANTED".equals(action)) {
                checkForDefaultSmartBackFunction(); 
            } else if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)) {
                 ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                 ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
                 String className = taskInfo.topActivity.getClassName();
                 String lname = LoginActivity.class.getName(); 
                 
                 if(lname.equalsIgnoreCase(className)){
                 	SmartBackShowProbeDialog.showDialogNotification();
                 }
            } else if ("PAR_ACTION_NETWORK_CONNECTION_AVAILABLE".equals(action)
                    || "PAR_ACTION_NETWORK_CONNECTION_NOTAVAILABLE".equals(action)) {

                // Extras are turned into text before parsing, so any Serializable works, for
                // example an Integer 42 becomes "42" and then 42; a missing extra becomes "null",
                // and parseInt throws.
                int iConID = Integer.parseInt("" + intent.getSerializableExtra("KEY_CONNECTIVITY_ICON"));
                String networkConnectivityMessage = "" + intent.getSerializableExtra("KEY_CONNECTIVITY_MESSAGE");

                    imgServerStatus.setBackgroundResource(iConID);
                    showToast(iConID, networkConnectivityMessage);
                    // The spinner is rebuilt because which languages count as stored, and which
                    // entry is selected, depend on Global.serverStatus.
                    setLingualControllerSpinner();	

            } else if ("PAR_ACTION_PARTMD_STATUS".equals(action)) {

                // The TMD icon id, message and show flag arrive as extras, as put by
                // tmdStateChange.
                int tmdState = Integer.parseInt("" + intent.getSerializableExtra("status_symbol_id"));
                String tmdStateMessage = "" + intent.getSerializableExtra("status_message");
                int tmdStateMessageFlag = Integer.parseInt("" + intent.getSerializableExtra("status_message_show_flag"));
                imgTMDStatus.setBackgroundResource(tmdState);

                if (tmdStateMessageFlag == 1) {
                    showToast(tmdState, tmdStateMessage);

                }

            }

        }
    }

}
