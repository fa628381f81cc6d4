/*
 * Downloads translated texts for one culture code id and stores them in the local culture tables.
 * onCreate reads the culture id from the launching intent and binds the views, then starts a
 * WebServiceTask. The task first asks the server which entity types changed.
 * parseListUpdatedTranslationsByEntityTypesResponse compares each server revision with the local
 * maximum revision for that culture. The task then requests each flagged type in a fixed order and
 * stops at the first failed request. On success it marks the culture as downloaded, switches the
 * device language, broadcasts a sync-timer start and finishes with RESULT_OK; on failure it marks
 * the culture as not downloaded and shows the retry panel. Global.lastWebServicehit carries the
 * current status text from the background thread to the UI.
 */
package com.garsatec.surecheck.multilingual;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.PARCommunication;
import com.garsatec.surecheck.R;
import com.garsatec.surecheck.dbtables.DeviceConfigTable;
import com.garsatec.surecheck.dbtables.UserTable;
import com.garsatec.surecheck.dbtables.multilingual.ActionGroupCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CheckItemsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CheckPointCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChecklistCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.ChoiceCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CorrectiveActionsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.CultureDownloadedStatusTable;
import com.garsatec.surecheck.dbtables.multilingual.DepartmentsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PickListsCultureTable;
import com.garsatec.surecheck.dbtables.multilingual.PolicyCultureTable;
import com.garsatec.surecheck.sensorback.SmartBackShowProbeDialog;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that downloads the translations of the user's selected culture.
 * */
public class LoadingSecondaryTranslation extends FragmentActivity {
	
	/**
	 * constants
	 */
	public static final  JSONObject CultureCodeIds							= null;
	/**
	 * Canonical class name that StatusBarReceiver compares with the class name of the foreground
	 * task's top activity, so the probe dialog appears only while this screen is in front.
	 */
	private				 final String activityPath 							= LoadingSecondaryTranslation.class.getCanonicalName();
	
	/**
	 *  Variables
	 */
	private 			 int userCultureCodeId;
	/**
	 * The launching intent; its "UserCultureCodeId" extra must be present, because onCreate calls
	 * toString on it with no null check.
	 */
	private 			 Intent intentPassValue;
	
	/**
	 * UI Variables
	 */
	private 			 TextView txtPercentageComplete;
	private 			 TextView txtProgressStatus;
	private 			 TextView txtFailedMSG;
	private 			 TextView txtFailedReason;
	private 			 RelativeLayout layoutProgress;
	private 			 RelativeLayout layoutRefreshBtn;
	private 			 RelativeLayout layoutFailedMSG;
	private 			 Button btnRefresh;
	private 			 Button btnLogLink;
	private 			 BroadcastReceiver statusBarReceiver;
	private 			 ImageView progressBar;
	
	/**
	 * Written by doInBackground on the worker thread and shown by onProgressUpdate and
	 * onPreExecute on the UI thread; holds text such as "40%".
	 */
	private String progressPercentage;
	/**
	 * Status text shown by onPreExecute before the first server call; later updates show
	 * Global.lastWebServicehit in its place.
	 */
	private String progressWebservice;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Assigned for real in WebServiceTask.onPreExecute, before StartAnimation is posted to use
		// it.
		processAnimation          	 = null;
		setContentView(R.layout.activity_loading_secondary_translations);
		intentPassValue = getIntent();
		// The extra goes through its string form, so both an Integer and a numeric String parse. A
		// missing extra throws NullPointerException and a non-numeric one throws
		// NumberFormatException, both before any view is set up.
		userCultureCodeId = Integer.parseInt(intentPassValue.getSerializableExtra("UserCultureCodeId").toString());
		// Zero means no culture was chosen, so the culture stored for Global.userID is used
		// instead.
		if (userCultureCodeId == 0) {
			userCultureCodeId = UserTable.getUserCultureCodeID(Global.userID);
		}
		// Views must be bound before execute(), because onPreExecute runs at once on this thread
		// and writes to progressBar and the two status TextViews.
		setTheUIElements();
		new WebServiceTask().execute();
	}

	/**
	 * Caches view references, hides the retry and failure panels and sets the button labels from
	 * Global.currentLanguageOBJ. All findViewById calls run first, so a missing label key, which
	 * throws JSONException, only leaves the button texts unset; the exception is logged, not
	 * rethrown.
	 */
	public void setTheUIElements() {
		try {
			progressBar          	 = (ImageView) findViewById(R.id.progressbar);
			txtPercentageComplete 	 = (TextView)findViewById(R.id.txtPercentageComplete);
			txtProgressStatus 		 = (TextView)findViewById(R.id.txtProgressStatus);
			layoutRefreshBtn 		 = (RelativeLayout)findViewById(R.id.layoutRefreshBtn);
			layoutProgress 			 = (RelativeLayout)findViewById(R.id.layoutProgress);
			layoutFailedMSG 		 = (RelativeLayout)findViewById(R.id.layoutFailedMSG);
			btnLogLink		 		 = (Button)findViewById(R.id.btnLogLink);
			btnRefresh		 		 = (Button)findViewById(R.id.btnRefresh);
			txtFailedReason 		 = (TextView)findViewById(R.id.txtFailedReason);
			txtFailedMSG 			 = (TextView)findViewById(R.id.txtFailedMSG);
			
			layoutRefreshBtn.setVisibility(View.GONE);
			layoutFailedMSG.setVisibility(View.GONE);
			btnLogLink.setText(Global.currentLanguageOBJ.getString("LB_LOGS"));
			btnRefresh.setText(Global.currentLanguageOBJ.getString("LB_RETRY"));
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * Dispatches clicks by view id. Retry hides the failure panels, shows the progress panel again
	 * and starts a new WebServiceTask, because an AsyncTask instance can be executed only once.
	 * The logs button takes no action in this method.
	 */
	public void onObjectClick(View v){
		switch(v.getId()){
		case R.id.btnLogLink:
			break;
		case R.id.btnRefresh:
			layoutRefreshBtn.setVisibility(View.GONE);
			layoutFailedMSG.setVisibility(View.GONE);
			layoutProgress.setVisibility(View.VISIBLE);
			new WebServiceTask().execute();
			break;
		default:
			PAREnumerations.log("d", "", "The clause shouldn't take appropriate action");
			break;
		}
	}

	/**
	 * Compares the server revision of each entity type with the local culture table revision
	 * and tells which entity types need to be downloaded.
	 * @param listUpdatedArray
	 * @param cultureCodeIdsArray
	 * @return entity type name mapped to whether its translations have to be downloaded
	 * */
	public static HashMap<String, Boolean> parseListUpdatedTranslationsByEntityTypesResponse(JSONArray listUpdatedArray, JSONArray cultureCodeIdsArray) {
		// Every flag starts false and changes only when the server list names that entity type, so
		// a type absent from the response is never requested.
		boolean isHavetoCallActionGroup = false;
		boolean isHavetoCallCheckItems = false;
		boolean isHavetoCallCheckList = false;
		boolean isHavetoCallPickLists = false;
		boolean isHavetoCallCheckPoint = false;
		boolean isHavetoCallCorrectiveActions = false;
		boolean isHavetoCallDepartments = false;
		boolean isHavetoCallPolicy = false;
		boolean isHavetoCallChoice = false;

		HashMap<String, Boolean> keyValue = new HashMap<String, Boolean>();
		try {
			// Names are matched case-insensitively. If the same name appears twice, the later
			// entry's result overwrites the earlier one.
			for (int i=0; i<listUpdatedArray.length(); i++){
				if(listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("ActionsGroups")) {
					int getMaxRevision = ActionGroupCultureTable.getMaxRevision(cultureCodeIdsArray);
					// The local maximum revision is scoped to the culture ids in
					// cultureCodeIdsArray. The server revision defaults to 0 when "Revision" is
					// absent; checkTheRevision turns the pair into the download decision.
					isHavetoCallActionGroup = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("I", "ActionGroup_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("I", "ActionGroup_CultureTable Server", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("I", "isHavetoCallActionGroup", isHavetoCallActionGroup+"");
					PAREnumerations.log("I", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Checklists")) {
					int getMaxRevision = ChecklistCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallCheckList = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("d", "Checklist_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("d", "Checklist Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("d", "isHavetoCallCheckList", isHavetoCallCheckList+"");
					PAREnumerations.log("d", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("CheckPoints")) {
					int getMaxRevision = CheckPointCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallCheckPoint = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("e", "CheckPoint_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("e", "CheckPoint Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("e", "isHavetoCallCheckPoint", isHavetoCallCheckPoint+"");
					PAREnumerations.log("e", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Checks")) {
					int getMaxRevision = CheckItemsCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallCheckItems = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("I", "CheckItems_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("I", "CheckItems Server Revision",  listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("I", "isHavetoCallCheckItems", isHavetoCallCheckItems+"");
					PAREnumerations.log("I", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Actions")){
					int getMaxRevision = CorrectiveActionsCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallCorrectiveActions = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("d", "CorrectiveActions_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("d", "CorrectiveActions Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("d", "isHavetoCallCorrectiveActions", isHavetoCallCorrectiveActions+"");
					PAREnumerations.log("d", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Departments")){
					int getMaxRevision = DepartmentsCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallDepartments = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("e", "Departments_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("e", "Departments Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("e", "isHavetoCallDepartments", isHavetoCallDepartments+"");
					PAREnumerations.log("e", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Policies")){
					int getMaxRevision = PolicyCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallPolicy = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("I", "Policy_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("I", "Policy Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("I", "isHavetoCallPolicy", isHavetoCallPolicy+"");
					PAREnumerations.log("I", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Picklists")){
					int getMaxRevision = PickListsCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallPickLists = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("I", "PickLists_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("I", "PickLists Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("I", "isHavetoCallPickLists", isHavetoCallPickLists+"");
					PAREnumerations.log("I", "*******************", "***************************");
				} else if (listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase("Choice")){
					int getMaxRevision = ChoiceCultureTable.getMaxRevision(cultureCodeIdsArray);
					isHavetoCallChoice = PAREnumerations.checkTheRevision(getMaxRevision, listUpdatedArray.getJSONObject(i).optInt("Revision", 0));
					PAREnumerations.log("I", "Choice_CultureTable client", getMaxRevision+"");
					PAREnumerations.log("I", "Choice Server Revision", listUpdatedArray.getJSONObject(i).optInt("Revision", 0)+"");
					PAREnumerations.log("I", "isHavetoCallChoice", isHavetoCallChoice+"");
					PAREnumerations.log("I", "*******************", "***************************");
				}
			}
		} catch (Exception e) {
			// A null array or a malformed entry is logged here, and any flags already computed are
			// kept; entries after the failing one stay false.
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		// Always fill every key so callers can unbox the values safely
		keyValue.put("ActionsGroups", isHavetoCallActionGroup);
		keyValue.put("Checks", isHavetoCallCheckItems);
		keyValue.put("Checklists", isHavetoCallCheckList);
		keyValue.put("CheckPoints", isHavetoCallCheckPoint);
		keyValue.put("Actions", isHavetoCallCorrectiveActions);
		keyValue.put("Departments", isHavetoCallDepartments);
		keyValue.put("Picklists", isHavetoCallPickLists);
		keyValue.put("Policies", isHavetoCallPolicy);
		keyValue.put("Choice", isHavetoCallChoice);
		return keyValue;
	}

	/**
	 * Returns the server revision of the passed in entityName, or 0 if it is not listed.
	 * */
	public static int getServerMaxRevision(JSONArray listUpdatedArray, String entityName) {
		// Returns the first matching entry's revision because of the break. For example,
		// [{"Name":"Checks","Revision":12}] with entityName "checks" gives 12. An unlisted name or
		// a parse error gives 0.
		int localRevisionNo = 0;
		try {
			for (int i=0; i<listUpdatedArray.length(); i++){
				if(listUpdatedArray.getJSONObject(i).getString("Name").equalsIgnoreCase(entityName)) {
					localRevisionNo = listUpdatedArray.getJSONObject(i).optInt("Revision", 0);
					break;
				} 
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return localRevisionNo;
	}

	/**
	 * Stores the translations of the response in the culture table of the passed in entity type.
	 * @param jsonObject
	 * @param entityName
	 * */
	public static void parseGetTranslationsByEntityType(JSONObject jsonObject, String entityName) {
		// Every field of each translation is read with strict getters. A row missing any key,
		// including PolicyText for non-policy types, throws JSONException, and the remaining rows
		// are skipped while rows already inserted stay stored. EndIndex and ErrorCode are required
		// only for logging, but if either is missing the method stops before any insert.
		try {
			PAREnumerations.log("I", "jsonObject.toString()", jsonObject.toString()+"");
			PAREnumerations.log("e", "EndIndex", jsonObject.getInt("EndIndex")+"");
			PAREnumerations.log("e", "ErrorCode", jsonObject.getInt("ErrorCode")+"");
			// isNull is true both when "Translations" is absent and when it is JSON null.
			if (!jsonObject.isNull("Translations")) {
				for (int i=0; i<jsonObject.getJSONArray("Translations").length(); i++){
					int cultureCodeId = jsonObject.getJSONArray("Translations").getJSONObject(i).getInt("CultureCodeId");
					String description = jsonObject.getJSONArray("Translations").getJSONObject(i).getString("Description");
					int entityId = jsonObject.getJSONArray("Translations").getJSONObject(i).getInt("EntityId");
					boolean isDeleted = jsonObject.getJSONArray("Translations").getJSONObject(i).getBoolean("IsDeleted");
					String name = jsonObject.getJSONArray("Translations").getJSONObject(i).getString("Name");
					String policyText = jsonObject.getJSONArray("Translations").getJSONObject(i).getString("PolicyText");
					int revision = jsonObject.getJSONArray("Translations").getJSONObject(i).getInt("Revision");

					// entityName uses the same names as the updated-entities list. An unrecognised
					// name still reads every row but stores nothing.
					if("ActionsGroups".equalsIgnoreCase(entityName)){
						ActionGroupCultureTable.insertRecordInActionGroupCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("Checklists".equalsIgnoreCase(entityName)){
						ChecklistCultureTable.insertRecordInChecklistCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("Picklists".equalsIgnoreCase(entityName)){
						PickListsCultureTable.insertRecordInPickListsCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("CheckPoints".equalsIgnoreCase(entityName)){
						CheckPointCultureTable.insertRecordInCheckPointCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("Checks".equalsIgnoreCase(entityName)){
						CheckItemsCultureTable.insertRecordInCheckItemsCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("Actions".equalsIgnoreCase(entityName)){
						CorrectiveActionsCultureTable.insertRecordInCorrectiveActionsCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("Departments".equalsIgnoreCase(entityName)){
						DepartmentsCultureTable.insertRecordInDepartmentsCultureTable(entityId, name, description, cultureCodeId, revision, isDeleted);
					} else if ("Policies".equalsIgnoreCase(entityName)){
						// Policies and Choice store PolicyText in the description slot, while the
						// other types store Description.
						PolicyCultureTable.insertRecordInPolicyCultureTable(entityId, name, policyText, cultureCodeId, revision, isDeleted);
					} else if ("Choice".equalsIgnoreCase(entityName)){
						ChoiceCultureTable.insertRecordInChoiceCultureTable(entityId, name, policyText, cultureCodeId, revision, isDeleted);
					}
				}
			} else {
				PAREnumerations.log("e", "Translations", "no matching rows are found");
			}
		} catch (JSONException e) {
			PAREnumerations.log("I", "parseGetTranslationsByEntityType", e+"");
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	/**
	 * Registers StatusBarReceiver for the probe state-change action through
	 * PAREnumerations.registerAppReceiver and keeps a reference in statusBarReceiver.
	 */
	public void initStatusBar(){
		IntentFilter statusReceiverFilter = new IntentFilter();
		statusReceiverFilter.addAction("PAR_SMARTBACK_PROBE_STATE_CHANGE");
		statusBarReceiver = new StatusBarReceiver();
		PAREnumerations.registerAppReceiver(this, statusBarReceiver, statusReceiverFilter);
	}

	/**
	 * Not calling super.onBackPressed() keeps the activity open, so the screen closes only through
	 * finish() after a successful download.
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored while translations are loading
	}

	/**
	 * Receives probe state changes and shows the probe dialog only when this activity is at the
	 * top of the foreground task.
	 */
	public class StatusBarReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PAR_SMARTBACK_PROBE_STATE_CHANGE".equals(action)){
				ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
				// getRunningTasks(1) returns at most the foreground task, and get(0) assumes the
				// list is non-empty; on newer Android versions the call reports only the caller's
				// own tasks.
				ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
				String topActivityAct = taskInfo.topActivity.getClassName();
				if(activityPath.equalsIgnoreCase(topActivityAct)){
					SmartBackShowProbeDialog.showDialogNotification();
				}
			}
		}
	}

	/**
	 * Runs one download pass. onPreExecute builds the culture id array on the UI thread,
	 * doInBackground makes the server calls, and onPostExecute records the outcome and either
	 * finishes or shows the retry panel.
	 */
	public class WebServiceTask extends AsyncTask<String, Void, String> {
		JSONObject jsonObj;
		JSONArray listUpdatedJsonArray;
		/**
		 * Set on the worker thread and read on the UI thread by onProgressUpdate and onPostExecute
		 * to choose between progress and failure display.
		 */
		boolean isWebserviceFailed 			  = false;
		int prgress 						  = 0;
		private final int startIndex 		  = 0;
		private boolean isHavetoCallActionGroup 	  = false;
		private boolean isHavetoCallCheckItems 		  = false;
		private boolean isHavetoCallPickLists 	      = false;
		private boolean isHavetoCallCheckList 		  = false;
		private boolean isHavetoCallCheckPoint 		  = false;
		private boolean isHavetoCallCorrectiveActions = false;
		private boolean isHavetoCallDepartments 	  = false;
		private boolean isHavetoCallPolicy 			  = false;
		private boolean isHavetoCallChoice 			  = false;
		/**
		 * Both hold only userCultureCodeId. The array is passed to each table's getMaxRevision so
		 * the local revision is taken for this culture alone.
		 */
		private JSONObject cultureCodeIds;
		private JSONArray cultureCodeIdsArray;

		@Override
		protected String doInBackground(String... params) {
			try {
				// One communication object serves every request of this pass.
				PARCommunication cm = new PARCommunication();
				progressPercentage = "5%";
				HashMap<String, Boolean> keyValue = new HashMap<String, Boolean>();
				
				Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_LIST_UPDATED_ENTITIES") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") + ".";
				// publishProgress makes onProgressUpdate run on the UI thread, which shows
				// progressPercentage and Global.lastWebServicehit.
				publishProgress();
				listUpdatedJsonArray = cm.getListUpdatedTranslationsByEntityTypes();
				// A null list means the listing request failed; every flag stays false and the
				// pass ends as a failure.
				if(listUpdatedJsonArray == null){
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_LIST_UPDATED_ENTITIES") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
					isWebserviceFailed = true;
				} else {
					Global.lastWebServicehit = "Get List Updated Translations By Entity Types " + Global.currentLanguageOBJ.getString("LB_DONE");
					// The nine flags copied out below decide which of the fixed-order requests
					// run.
					keyValue = parseListUpdatedTranslationsByEntityTypesResponse(listUpdatedJsonArray, cultureCodeIdsArray);
					isHavetoCallActionGroup 	    = keyValue.get("ActionsGroups");
					isHavetoCallCheckItems 		    = keyValue.get("Checks");
					isHavetoCallCheckList 		    = keyValue.get("Checklists");
					isHavetoCallCheckPoint 		    = keyValue.get("CheckPoints");
					isHavetoCallCorrectiveActions   = keyValue.get("Actions");
					isHavetoCallDepartments 	    = keyValue.get("Departments");
					isHavetoCallPickLists 		    = keyValue.get("Picklists"); 
					isHavetoCallPolicy 			    = keyValue.get("Policies");
					isHavetoCallChoice 			    = keyValue.get("Choice");

					// Each percentage is a fixed milestone set before its step, whether or not
					// that step's request runs.
					progressPercentage = "10%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					// Each step sends a body of {"CultureCodeIds":[userCultureCodeId]} with the
					// local max revision, the server revision and start index 0. For example, with
					// local 3 and server 7 it passes 3 and 7. A failed request stores the failed
					// label and returns early, skipping every later type.
					if(isHavetoCallActionGroup) {
						PAREnumerations.log("v", "", "isHavetoCallActionGroup");
						// The local body has the same content as the field built in onPreExecute,
						// rebuilt for this one call.
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("ActionsGroups", ActionGroupCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "ActionsGroups"), 0, cultureCodeIds);
						// Returning null here still reaches onPostExecute, which sees
						// isWebserviceFailed and shows the retry panel instead of finishing.
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTION_GROUPS") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "30%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					if(isHavetoCallCheckList) {
						PAREnumerations.log("v", "", "isHavetoCallCheckList");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Checklists", ChecklistCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Checklists"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "30%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					if(isHavetoCallPickLists) {
						PAREnumerations.log("v", "", "isHavetoCallPickLists");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Picklists", PickListsCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Picklists"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKLIST_INSTANCES") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "40%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKPOINTS") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					// Checkpoints follow picklists and precede checks. Whatever comes before a
					// failed request stays stored, so a retry starts again from the
					// updated-entities list.
					if(isHavetoCallCheckPoint) {
						PAREnumerations.log("v", "", "isHavetoCallCheckPoint");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("CheckPoints", CheckPointCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "CheckPoints"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKPOINTS") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "50%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKITEM_INSTANCES") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					if(isHavetoCallCheckItems) {
						PAREnumerations.log("v", "", "isHavetoCallCheckItems");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Checks", CheckItemsCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Checks"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CHECKITEM_INSTANCES") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "60%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					// Corrective actions use the "Actions" entity name in both the revision lookup
					// and the request.
					if(isHavetoCallCorrectiveActions) {
						PAREnumerations.log("v", "", "isHavetoCallCorrectiveActions");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Actions", CorrectiveActionsCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Actions"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_CORRECTIVE_ACTIONS") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "70%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEPARTMENTS") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					if(isHavetoCallDepartments) {
						PAREnumerations.log("v", "", "isHavetoCallDepartments");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Departments", DepartmentsCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Departments"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_DEPARTMENTS") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "80%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					// The policy step reaches 80% before its request; with no failure the pass
					// then moves to the last step, Choice.
					if(isHavetoCallPolicy) {
						PAREnumerations.log("v", "", "isHavetoCallPolicy");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Policies", PolicyCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Policies"), 0, cultureCodeIds);
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
							return null;
						}
					}
					progressPercentage = "90%";
					Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES") + " " + Global.currentLanguageOBJ.getString("LB_PLEASE_WAIT") 
							+ ".";
					publishProgress();
					if(isHavetoCallChoice) {
						PAREnumerations.log("v", "", "isHavetoCallChoice");
						JSONObject cultureCodeIds = new JSONObject();
						JSONArray cultureIds = new JSONArray();
						cultureIds.put(userCultureCodeId);
						cultureCodeIds.put("CultureCodeIds", cultureIds);
						boolean isTranslationsByEntityTypeSuccess = cm.getTranslationsByEntityType("Choice", ChoiceCultureTable.getMaxRevision(cultureCodeIdsArray), 
								getServerMaxRevision(listUpdatedJsonArray, "Choice"), 0, cultureCodeIds);
						// Choice is the last step, so setting the flag without returning still
						// ends the method with the same failure outcome.
						if(!isTranslationsByEntityTypeSuccess){
							Global.lastWebServicehit = Global.currentLanguageOBJ.getString("LB_RETRIEVING_POLICIES") + " " + Global.currentLanguageOBJ.getString("LB_FAILED");
							isWebserviceFailed = true;
						}
					}
				}
			}catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				isWebserviceFailed = true;
			}
			// The result is always null; onPostExecute relies on isWebserviceFailed instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Calling onProgressUpdate directly runs on the UI thread. While the flag is still
			// true it shows the failure panel, which is why the flag is reset only afterwards.
			if(isWebserviceFailed) {
				onProgressUpdate();
				isWebserviceFailed = false;
				// Records that this culture is not downloaded, so any later check of the status
				// table sees the incomplete state.
				CultureDownloadedStatusTable.insertRecordInCultureDownloadedStatusTable(userCultureCodeId, false);
			} else {
				isWebserviceFailed = false;
				progressPercentage = "100%";
				progressWebservice = "Complete Loading.";
				txtPercentageComplete.setText(progressPercentage);
				// Marks the culture as downloaded, then changes the device language to the ISO
				// code derived from the same id.
				CultureDownloadedStatusTable.insertRecordInCultureDownloadedStatusTable(userCultureCodeId, true);
				DeviceConfigTable.doLanguageChangeTo(PAREnumerations.getISOCultureCodeViaCultureCodeId(userCultureCodeId));
				Intent i = new Intent();
				i.setAction("PAR_ACTION_START_SYNC_TIMER");
				// The interval travels as a string built from Global.sendUpdateMinutes.
				i.putExtra("syncTimeInterval", "" + Global.sendUpdateMinutes);
				sendBroadcast(i);
				// The result must be set before finish() so the calling activity receives
				// RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the flag reset and the culture
			// arrays built here are ready when the worker starts.
			isWebserviceFailed = false;
			progressPercentage = "5%";
			cultureCodeIds = new JSONObject();
			cultureCodeIdsArray = new JSONArray();
			try {
				cultureCodeIdsArray.put(userCultureCodeId);
				cultureCodeIds.put("CultureCodeIds", cultureCodeIdsArray);
			} catch (JSONException e) {
				PAREnumerations.log("v", "printStackTrace", "Exception :::: " + e);
			}
			progressWebservice = "Loading Secondary Language...";
			// The cast below assumes R.drawable.animation yields an AnimationDrawable as the
			// background.
			progressBar.setBackgroundResource(R.drawable.animation);
			// Get the background, which has been compiled to an AnimationDrawable object.
			processAnimation = (AnimationDrawable) progressBar.getBackground();
			// Start the animation (looped playback by default).
			progressBar.post(new StartAnimation());
			txtPercentageComplete.setText(progressPercentage);
			txtProgressStatus.setText(progressWebservice);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// In failure mode, shows the last status text and Global.reasonOfWebServiceFailed and
			// swaps the progress panel for the retry panel. Otherwise it only refreshes the
			// percentage and status text.
			if(isWebserviceFailed){
				txtFailedReason.setText(Global.lastWebServicehit);
				txtFailedMSG.setText(Global.reasonOfWebServiceFailed);
				layoutRefreshBtn.setVisibility(View.VISIBLE);
				layoutFailedMSG.setVisibility(View.VISIBLE);
				layoutProgress.setVisibility(View.GONE);
			} else {
				txtPercentageComplete.setText(progressPercentage);
				txtProgressStatus.setText(Global.lastWebServicehit);
			}
		}
	}

	/**
	 * Set in WebServiceTask.onPreExecute and started by StartAnimation; the two share this field.
	 */
	AnimationDrawable processAnimation;

	/**
	 * Posted to progressBar, so run() executes on the UI thread, as AnimationDrawable.start
	 * requires.
	 */
	public class StartAnimation implements Runnable {
		@Override
		public void run() {
			processAnimation.start();
		}
	}
	
	/**
	 * Joins the ids with commas; for example, [3,7] gives "3,7". An empty array, or an entry that
	 * is not an int (which throws JSONException and is logged), gives an empty string.
	 */
	public static String getCultureCodeString(JSONArray cultureCodeIdsArray){
		String[] ids = new String[cultureCodeIdsArray.length()];
		String finalCultureCodeId = "";
		try {
			for (int i = 0; i<cultureCodeIdsArray.length(); i++){
				ids[i] = cultureCodeIdsArray.getInt(i) + "";
			}

			if (ids.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (String s : ids) {
					s = s.replace("'", "");
					sb.append(s).append(",");
				}
				// Drops the trailing comma left by the loop; this is reached only when there is at
				// least one id, so the buffer is never empty here.
				sb.deleteCharAt(sb.length() - 1);
				PAREnumerations.log("e", "", "JSON String :: " + sb.toString());
				return sb.toString();
			} else {
				return finalCultureCodeId;
			}
		} catch (JSONException e) {
			PAREnumerations.log("e", "", "JSONException :: return 0 as Max Revision");
		}
		return finalCultureCodeId;
	}
}
