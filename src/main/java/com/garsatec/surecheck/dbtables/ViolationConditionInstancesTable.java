/*
 * Stores the violation conditions attached to check item instances in
 * ViolationConditionInstances_Table and reads them back for display and upload. Server JSON is
 * merged with an update-then-insert keyed on the server id, and a client id of 0 marks a row as
 * coming from the server. For a respawned check, each source row is copied under a new check item
 * instance with a fresh client id from a counter in shared preferences. Each copy also gets a
 * linking row in CacheViolationConditionInstances_Table. The read methods open the database
 * through Global.partechDB, log and swallow exceptions, and return an empty or partial list or 0
 * instead of failing.
 */
package com.garsatec.surecheck.dbtables;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.multilingual.ChoiceCultureTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationConditionInstancesTable {
	
	/**
	 * The class only has static methods, so the private constructor keeps it from being
	 * instantiated.
	 */
	private ViolationConditionInstancesTable(){
		PAREnumerations.log("d", "", "constructer");
	}
	
	/**
	 * Each element must have an integer "Id". If it is missing, getInt throws and the outer catch
	 * ends the whole loop, so earlier elements stay written and later ones are skipped. Other
	 * missing fields default to "0" or 0.0, and Type falls back to an empty string from optString.
	 */
	public static void insertRecordInViolationConditionInstancesTable(JSONArray conditionsJSONArray, SQLiteDatabase dbObject){
		
		// One ContentValues is reused for every element and cleared at the end of each pass.
		ContentValues cv = new ContentValues();

		PAREnumerations.log("v", "DB Opration", "** Opration on Violation Condition Instances Table");
		
		try{
			for(int i=0;i<conditionsJSONArray.length();i++){
				
				JSONObject element = conditionsJSONArray.getJSONObject(i);
				
				cv.put("ViolationConditionInstancesId", element.getInt("Id"));
				cv.put("OperatorId", element.optString("OperatorId", "0"));
				cv.put("Type", element.optString("Text"));
				cv.put("CheckItemInstanceId", element.optString("CheckItemInstanceId", "0"));
				cv.put("CorrectiveActionGroupId", element.optString("CorrectiveActionGroupId", "0"));
				cv.put("Max", element.optDouble("Max", 0));
				cv.put("ChoiceId", element.optString("ChoiceId", "0"));
				cv.put("Sequence", element.optString("Sequence", "0"));
				cv.put("Min", element.optDouble("Min", 0));
				cv.put("measurementUnitID", element.optDouble("MeasurementUnitId", 0));
				// Abs is always stored as "0" for server rows.
				cv.put("Abs", "0");
				// A client id of 0 is what marks this row as a server row, and the update
				// condition below depends on it.
				cv.put("ClientViolationConditionInstanceID", 0);
				cv.put("ServerID", element.getInt("Id"));
				
				try{
					// getJSONArray throws when the key is missing or not an array, and the inner
					// catch then stores "0", so a bad list never aborts the element.
					JSONArray CorrectiveActionIds = element.getJSONArray("CorrectiveActionIds");
					if (CorrectiveActionIds != null) {
						// The ids are joined with ", ". For example, [4, 9, 12] becomes "4, 9,
						// 12", and an empty array leaves "0".
						String action_IDS = "0";
						for (int j = 0; j < CorrectiveActionIds.length(); j++) {
							if (j == 0) {
							    action_IDS = CorrectiveActionIds.getInt(j)+"";
							} else {
								action_IDS += ", " +  CorrectiveActionIds.getInt(j);
							}
						}
					    cv.put("strCorrectiveActionId", action_IDS);
						
					} else {
						cv.put("strCorrectiveActionId", "0");
					}
				}catch (Exception e) {
					cv.put("strCorrectiveActionId", "0");
				}
								
				// Update the existing server row if present, otherwise insert a new one
				if(dbObject.update("ViolationConditionInstances_Table", cv, "ViolationConditionInstancesId = " + element.getInt("Id") + " AND ClientViolationConditionInstanceID = 0", null) == 0){
				    dbObject.insert("ViolationConditionInstances_Table", null,cv);
				}
				cv.clear();
			}
		}catch (JSONException e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Debug dump that logs every column of every row at verbose level and returns nothing. Any
	 * exception is logged and ignored.
	 */
	public static void getRecordFromViolationConditionInstancesTable(){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		
		try{
			Cursor c1 = database.rawQuery("SELECT ViolationConditionInstancesId, OperatorId, Type, CheckItemInstanceId, CorrectiveActionGroupId, " +
					"Max, ChoiceId, Sequence, Min, Abs, ClientViolationConditionInstanceID, strCorrectiveActionId " +
					"FROM ViolationConditionInstances_Table", new String[0]);
			
		    if(c1.getCount()>=1) {
		    	while(c1.moveToNext()) {
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "ViolationConditionInstancesId", c1.getInt(0)+"");
					PAREnumerations.log("v", "OperatorId", c1.getString(1)+"");
					PAREnumerations.log("v", "Type", c1.getString(2)+"");
					PAREnumerations.log("v", "CheckItemInstanceId", c1.getString(3)+"");
					PAREnumerations.log("v", "CorrectiveActionGroupId", c1.getString(4)+"");
					PAREnumerations.log("v", "Max", c1.getDouble(5)+"");
					PAREnumerations.log("v", "ChoiceId", c1.getString(6)+"");
					PAREnumerations.log("v", "Sequence", c1.getString(7)+"");
					PAREnumerations.log("v", "Min", c1.getDouble(8)+"");
					PAREnumerations.log("v", "Abs", c1.getString(9)+"");
					PAREnumerations.log("v", "ClientViolationConditionInstanceID", c1.getInt(10)+"");
					PAREnumerations.log("v", "strCorrectiveActionId", c1.getString(11)+"");
		    		}
		    	}
		       c1.close();  
			}catch(Exception e){
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}
	
	
	/**
	 * Copies every row whose CheckItemInstanceId equals checkItemInstancesID and attaches each
	 * copy to clientChkItemInstID. Each copy gets ServerID 0 and a new client id, and keeps the
	 * source ViolationConditionInstancesId. A cache row records the new client id, the source id
	 * as regeneratedFromId, the root checklist clientChkInstID and isUploaded 0. There is no
	 * try/catch here, so a failing query throws to the caller.
	 */
	public static void addRespawnChecksViolationConditions(String checkItemInstancesID,String clientChkItemInstID,Activity context,SQLiteDatabase dbObject,String clientChkInstID){
		
		ContentValues cv = new ContentValues();
		ContentValues contentValues = new ContentValues();
		
		Cursor cursor = dbObject.rawQuery("SELECT ViolationConditionInstancesId, OperatorId, Type, CheckItemInstanceId, CorrectiveActionGroupId, " +
				"Max, ChoiceId, Sequence, Min, Abs, ClientViolationConditionInstanceID, strCorrectiveActionId,measurementUnitID " +
								"FROM ViolationConditionInstances_Table where CheckItemInstanceId = ?", new String[]{String.valueOf(checkItemInstancesID)});
		
			while(cursor.moveToNext()) {
				
				// One client id is drawn per copied row, and the counter advances even if the
				// insert that follows fails.
				int clientViolationConInstID = getLastClientInstanceID(context);
				
				cv.put("ViolationConditionInstancesId", cursor.getInt(0));
				cv.put("OperatorId", cursor.getString(1));
				cv.put("Type", cursor.getString(2));
				cv.put("CheckItemInstanceId", clientChkItemInstID);
				cv.put("CorrectiveActionGroupId", cursor.getString(4));
				cv.put("Max", cursor.getDouble(5));
				cv.put("ChoiceId", cursor.getString(6));
				cv.put("Sequence", cursor.getString(7));
				cv.put("Min", cursor.getDouble(8));
				cv.put("Abs", cursor.getString(9));
				cv.put("measurementUnitID", cursor.getInt(12));
				cv.put("ServerID", 0);
				// The same client id goes into both the copy and its cache row, which is what
				// links the two tables.
				cv.put("ClientViolationConditionInstanceID", clientViolationConInstID);
				cv.put("strCorrectiveActionId", cursor.getString(11));
				
				contentValues.put("ClientViolationConditionInstanceID", clientViolationConInstID);
				contentValues.put("regeneratedFromId", cursor.getInt(0));
				contentValues.put("ServerViolationConditionInstancesId", 0);
				contentValues.put("ClientCheckItemInstancesId", clientChkItemInstID);
				contentValues.put("ServerCheckItemInstanceID", 0);
				contentValues.put("isUploaded", 0);
				contentValues.put("rootCheckListID", clientChkInstID);
					
				dbObject.insert("ViolationConditionInstances_Table", null,cv);
				dbObject.insert("CacheViolationConditionInstances_Table", null,contentValues);
					
				cv.clear();
				contentValues.clear();
		}
		 // The cursor is closed only after the loop, so an exception inside the loop would leave
		 // it open.
		 cursor.close();
	}
	
	/**
	 * Hands out increasing ids from a counter in the PAR_Device_UUID_FILE preferences. The first
	 * call stores and returns 1, and later calls return the stored value plus one, so 7 becomes 8
	 * and 8 is saved. commit writes synchronously before returning. On any exception the method
	 * returns 0.
	 */
	public static int getLastClientInstanceID(Activity context){
		int Client_ID = 0;
		try{
			SharedPreferences prefs =  context.getSharedPreferences("PAR_Device_UUID_FILE", 0);
			Client_ID = prefs.getInt("PAR_Device_LastClientInstanceID" , -1);
				if(Client_ID == -1)
				{  Client_ID = 1;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("PAR_Device_LastClientInstanceID", Client_ID);
					editor.commit();
				}else
				{ 
					  Client_ID += 1;	
					  SharedPreferences.Editor editor = prefs.edit();
					  editor.putInt("PAR_Device_LastClientInstanceID", Client_ID);
					  editor.commit();
				}
			}catch (Exception e) {
				PAREnumerations.log("v", "Unique ID", "Exception");
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
				Client_ID = 0;
		}
		return Client_ID;		
	}
	
	/**
	 * Builds one info object per row for the given check item instance. An exception stops the
	 * loop but still returns the items collected so far.
	 */
	public static List<ViolationConditionInstancesInfo> getViolationConditionInstancesWhere(String checkItemInstancesID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		ViolationConditionInstancesInfo violationElement;
		List<ViolationConditionInstancesInfo> violationInstances = new ArrayList<ViolationConditionInstancesInfo>();
		
		try{
			Cursor cursor = database.rawQuery("SELECT ViolationConditionInstancesId, OperatorId, Type, CheckItemInstanceId, CorrectiveActionGroupId, " +
					"Max, ChoiceId, Sequence, Min, Abs, ClientViolationConditionInstanceID, strCorrectiveActionId, measurementUnitID " +
					"FROM ViolationConditionInstances_Table where CheckItemInstanceId = ?", new String[]{String.valueOf(checkItemInstancesID)});
		
		    if(cursor.getCount()>=1) {
		    	while(cursor.moveToNext()) {
		    		violationElement = new ViolationConditionInstancesInfo();
		    		violationElement.setViolationConditionInstanceID(cursor.getInt(0));
			    	// When ChoiceCultureTable has a name for this row's ChoiceId, that name
			    	// replaces the stored Type text as the displayed type.
			    	String choiceName = ChoiceCultureTable.getNameFromChoiceCultureTableViaID(cursor.getString(6));
			    	if(choiceName.isEmpty()){
			    		violationElement.setViolationConditionInstanceType(cursor.getString(2));
			    	}else{
			    		violationElement.setViolationConditionInstanceType(choiceName);
			    	}
			    	violationElement.setMaxValue(cursor.getDouble(5));
			    	violationElement.setMinValue(cursor.getDouble(8));
			    	violationElement.setOperatorID(cursor.getString(1));
			    	violationElement.setCorrectiveActionGroupId(cursor.getString(4));
			    	violationElement.setMeasurementUnitID(cursor.getInt(12));
			    	violationInstances.add(violationElement);
		    	}
		    }
		    cursor.close();
		}catch(Exception e){
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return violationInstances;
	}
	
	/**
	 * Returns the row count for the check item instance, or 0 when the query fails.
	 */
	public static int getViolationConditionInstancesCount(String checkItemInstancesID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int violationInstancesCount = 0;
		
		try {
			Cursor cursor = database.rawQuery("SELECT count(*) FROM ViolationConditionInstances_Table where CheckItemInstanceId = ?", new String[]{String.valueOf(checkItemInstancesID)});

			// A count(*) query always yields one row, so this check and moveToNext just guard the
			// read.
			if (cursor.getCount() > 0) {
				if(cursor.moveToNext())
					violationInstancesCount = cursor.getInt(0);
			}
			
			cursor.close();
			
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return violationInstancesCount;
	}
	
	/**
	 * Returns the ServerID of the first row the query yields for this id, or 0 when there is none
	 * or on error. If a server row and its client copies share the id, the result is the server id
	 * or 0, depending on which row comes back first.
	 */
	public static int getServerViolationConditionInstanceIDWhere(int violationConditionInstanceID){
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		
		try{
			Cursor cursor = database.rawQuery("select ServerID from ViolationConditionInstances_Table where violationConditionInstancesId = " + 
						                       violationConditionInstanceID, new String[0]);
			 
			if(cursor.moveToNext()){
				int ServerVCInstanceID =  cursor.getInt(0);
		    	cursor.close();
				return ServerVCInstanceID;
			}
			cursor.close();
		}catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return 0;
	}
	
	
}
