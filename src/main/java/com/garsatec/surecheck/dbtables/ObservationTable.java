/*
 * Stores, queries and packages observation rows of the SQLite table Observation_Table, reached
 * through the shared Global.partechDB helper and Global session fields such as
 * checkListInstanceID, checkListID and userID. New rows go through insertRecordInObservationTable,
 * which derives isManualObserved and server IDs from other tables and skips duplicates. Most read
 * methods take the last row a query returns, and on any exception they log and fall back to "", 0,
 * false or null. Upload is a two-step cycle: buildTheObservationJsonArray packages rows whose
 * isUploaded is 'No', and updateObservedRecord later sets them to 'Yes' by privobsid. Counting
 * helpers combine this table with CheckItemInstances_Table and ObservationImagesTable.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObservationTable {
	
	/**
	 * Shared parser with the same pattern used to write obervationTime, so getLastObservedAt can
	 * turn stored strings back into dates for sorting.
	 */
	private static SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ObservationTable()
	{
		PAREnumerations.log("d", "", "constructer");
	}

	/**
	 * Builds a row from observationRecord plus the Global checklist IDs, sets isManualObserved
	 * from sensor IDs, resolves server IDs of linked rows, and inserts only when no row with the
	 * same chkItemInstanceID, obervationTime and chkListInstanceID exists. When savePicture is set
	 * and the insert succeeds, pending images are linked to the new row. Any exception is only
	 * logged and nothing is returned, so callers cannot tell whether a row was written.
	 * isRetempObservation chooses which sensor ID the manual/sensor decision uses.
	 */
	public static void insertRecordInObservationTable(ObservationInfo observationRecord, boolean isRetempObservation, boolean savePicture) {
		
		ContentValues cv = new ContentValues();
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		// Same pattern as loogerDateFormat and buildTheObservationJsonArray's parser, so a time
		// written here can be parsed back later.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
		try 
		{
            cv.put("FollowUpTypeId", observationRecord.getFollowUpTypeId());
            cv.put("ObservationSourceId", observationRecord.getObservationSourceId());
            // The server ID comes back as a string and goes through Integer.valueOf; a non-numeric
            // result throws, the catch below logs it, and no row is inserted.
            cv.put("ChecklistInstanceId", Integer.valueOf(CheckListInstanceSetTable.getCheckListInstanceServerID(Global.checkListInstanceID)));
            cv.put("ChecklistId", Global.checkListID);
            
			// A blank time is replaced by the current time, so a caller may leave it empty; a null
			// time throws here and aborts the insert.
			if(!observationRecord.getObervationTime().isEmpty())
			{
	        	cv.put("obervationTime", observationRecord.getObervationTime());
			}
			else
			{
				cv.put("obervationTime", dateFormat.format(new Date()));	
			}
			cv.put("choiceItems", observationRecord.getChoiceItems());	
            cv.put("chkListInstanceID", observationRecord.getChkListInstanceID());
            cv.put("identified", observationRecord.getIdentified());
            cv.put("isDeleted", observationRecord.getIsDeleted());
            cv.put("chkListID", observationRecord.getChkListID());
            cv.put("chkItemID", observationRecord.getChkItemID());
            cv.put("isRecovery", observationRecord.getIsRecovery());
            cv.put("isReobserved", observationRecord.getIsReobserved());
            cv.put("locationID", observationRecord.getLocationID());
            cv.put("logicalDevID", observationRecord.getLogicalDevID());
            cv.put("pickListItemID", observationRecord.getPickListItemID());
            cv.put("notes", observationRecord.getNotes());
            cv.put("previousObsID", observationRecord.getPreviousObsID());
            cv.put("productCodeID", observationRecord.getProductCodeID());
            cv.put("userID", observationRecord.getUserID());
            cv.put("actionID", observationRecord.getActionID());
            cv.put("violationConditionInstanceID", observationRecord.getViolationConditionInstanceID());
            cv.put("chkItemInstanceID", observationRecord.getChkItemInstanceID());
            cv.put("isUploaded", observationRecord.getIsUploaded());
			cv.put("privobsid", observationRecord.getPrivobsid());
			cv.put("noProductAvailable", observationRecord.getNoProductAvailable());
			cv.put("entryCheck", observationRecord.getEntryCheck());
			cv.put("observationType", observationRecord.getObservationType());
			cv.put("measurementUnitID", observationRecord.getMeasurementUnitID());
			
			// Both sensor IDs are fetched even though only one is used, and the log lines below
			// parse both, so a non-numeric value in either aborts the insert.
			String assignSensorId = CheckItemInstancesTable.getSensorIDviaChkItemInstanceID(observationRecord.getChkItemInstanceID());
			String reObserveSensorId = CheckItemInstancesTable.getReObserveSensorIdviaChkItemInstanceID(observationRecord.getChkItemInstanceID());
			
			PAREnumerations.log("I", "IsReobserved", "IsReobserved - " + observationRecord.getIsReobserved());
			PAREnumerations.log("I", "Integer.parseInt(SensorId)", "" + Integer.parseInt(assignSensorId));
			PAREnumerations.log("I", "observationRecord.getUsedSensor()", "" + observationRecord.getUsedSensor());
			PAREnumerations.log("I", "reObserveSensorId", "" + Integer.parseInt(reObserveSensorId));
			
			// In this table isManualObserved 0 marks a manual entry and 1 a sensor entry, which is
			// the value the counting queries test for. Traced: sensorId 1 with usedSensor 1 gives
			// 0; sensorId 1 with usedSensor 4 gives 1; sensorId 3 with usedSensor 2 gives 0;
			// sensorId 3 with usedSensor 3 gives 1.
			String sensorId;
			if(isRetempObservation){
				sensorId = reObserveSensorId;
			}else{
				sensorId = assignSensorId;
			}
			if(Integer.parseInt(sensorId) == 1){
				if(observationRecord.getUsedSensor() == 1){
					PAREnumerations.log("I", "A ", "Observed Manually because check assigned by ANY sensor and observed Manually");
					observationRecord.setIsManualObserved(0);
				}else{
					PAREnumerations.log("I", "B ", "Observed not Manually because check assigned by ANY sensor");
					observationRecord.setIsManualObserved(1);
				}
			}else if(Integer.parseInt(sensorId) != observationRecord.getUsedSensor()){
				PAREnumerations.log("I", "C ", "Observed Manually because check is not observed by assign sensor");
				observationRecord.setIsManualObserved(0);
			}else{
				PAREnumerations.log("d", "D ", "Observed not Manually because check is observed by assign sensor");
				observationRecord.setIsManualObserved(1);
			}
			
			// The decision is written back into observationRecord through its setter, so the
			// caller's object carries the derived flag after the call.
			cv.put("isManualObserved", observationRecord.getIsManualObserved());
			PAREnumerations.log("e", "observationRecord.getUsedSensor()", "" + observationRecord.getUsedSensor());
			PAREnumerations.log("e", "observationRecord.GetObservationSource()", ""+ observationRecord.getObservationSourceId());
			cv.put("usedSensor", observationRecord.getUsedSensor());
			
			// SensorId always holds the assigned sensor, even for a re-observation whose decision
			// used reObserveSensorId.
			cv.put("SensorId", assignSensorId);

			// Server IDs are looked up now and stored in the row, so the upload payload reads them
			// by column index without further lookups. The picklist ID is resolved through the
			// same check item instance lookup, and getPickListItemID must parse as an int or the
			// insert is abandoned.
			String checkItemInst_ServerID = CheckItemInstancesTable.getServerInstanceIDWhere(observationRecord.getChkItemInstanceID());
			int violationCondInst_ServerID = ViolationConditionInstancesTable.getServerViolationConditionInstanceIDWhere(observationRecord.getViolationConditionInstanceID());
			String pickListInst_ServerID = CheckItemInstancesTable.getServerInstanceIDWhere(Integer.parseInt(observationRecord.getPickListItemID()));
			
			cv.put("checkItemInst_ServerID", checkItemInst_ServerID);
			cv.put("violationCondInst_ServerID", violationCondInst_ServerID);
			cv.put("pickListInst_ServerID", pickListInst_ServerID);
			cv.put("observationValue",observationRecord.getObservationValue());
            // isObservationExist returns true only when no matching row is stored, so the insert
            // runs just for a new item, time and instance combination. A duplicate leaves i at -1,
            // as does a failed insert.
            long i = -1;
            if(isObservationExist(cv)){
            	i = databaseLocal.insert("Observation_Table", null, cv);
            }

			// The new row is taken to be the one with the highest stored observationID, and that
			// ID is handed to the image table.
			if(i != -1 && savePicture ) {
				ObservationImagesTable.updateAllObesrvationID(getlastObservationID());
			}
            PAREnumerations.log("I", "", ">>>>>OBSERVATION TABLE record insert " + ((i != -1) ? "succussfully" : "UNsuccussfully"));
            cv.clear();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			PAREnumerations.log("v","printStackTrace","Exception : " + e);
		}
	}
	
	/**
	 * Returns true when no observation with the same check item instance, time and
	 * checklist instance is stored yet.
	 */
	private static boolean isObservationExist(ContentValues cv) {
		
		// Only obervationTime is bound as a parameter; the two IDs are concatenated from the
		// ContentValues as they were put in.
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		boolean isObservationExist = false;
		Cursor c1 = databaseLocal.rawQuery("SELECT * FROM Observation_Table where chkItemInstanceID ="+cv.get("chkItemInstanceID")+" and obervationTime = ? and chkListInstanceID = "+cv.get("chkListInstanceID"), new String[]{String.valueOf(cv.get("obervationTime"))});
		if(c1.getCount() == 0)
		{
			isObservationExist = true;
		}
		c1.close();
		return isObservationExist;
	}

		/**
		 * Writes columns 0 to 24 of every row to the verbose log. These column positions are the
		 * ones the index-based reads elsewhere in this class rely on.
		 */
		public static void getRecordsFromCheckPointTable() {
			
        SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
		
        Cursor c1 = databaseLocal.rawQuery("SELECT * FROM Observation_Table", new String[]{});
		try {
		
                	while (c1.moveToNext()) {
                		if(c1.getCount()>=1){
                            PAREnumerations.log("v", "New Record", "****New Record****");
                            PAREnumerations.log("v", "observationID", "" +  c1.getInt(0));
                            PAREnumerations.log("v", "observationType", "" +  c1.getInt(1));
                            PAREnumerations.log("v", "observationValue", "" +  c1.getString(2));
                            PAREnumerations.log("v", "obervationTime", "" +  c1.getString(3));
                            PAREnumerations.log("v", "choiceItems", "" +  c1.getString(4));
                            PAREnumerations.log("v", "chkListInstanceID", "" +  c1.getInt(5));
                            PAREnumerations.log("v", "identified", "" +  c1.getString(6));
                            PAREnumerations.log("v", "isDeleted", "" +  c1.getString(7));
                            PAREnumerations.log("v", "chkListID", "" +  c1.getInt(8));
                            PAREnumerations.log("v", "chkItemID", "" +  c1.getInt(9));
                            PAREnumerations.log("v", "isRecovery", "" +  c1.getString(10));
                            PAREnumerations.log("v", "isReobserved", "" +  c1.getString(11));
                            PAREnumerations.log("v", "locationID", "" + c1.getInt(12));
                            PAREnumerations.log("v", "logicalDevID", "" + c1.getString(13));
                            PAREnumerations.log("v", "measurementUnitID", "" + c1.getString(14));
                            PAREnumerations.log("v", "pickListItemID", "" + c1.getString(15));
                            PAREnumerations.log("v", "notes", "" +  c1.getString(16));
                            PAREnumerations.log("v", "previousObsID", "" +  c1.getInt(17));
                        	PAREnumerations.log("v", "productCodeID", "" +  c1.getInt(18));
                        	PAREnumerations.log("v", "userID", "" +  c1.getInt(19));
                        	PAREnumerations.log("v", "actionID", "" +  c1.getString(20));
                        	PAREnumerations.log("v", "violationConditionInstanceID", "" +  c1.getInt(21));
                        	PAREnumerations.log("v", "chkItemInstanceID", "" +  c1.getInt(22));
                        	PAREnumerations.log("v", "isUploaded", "" + c1.getString(23));
                        	PAREnumerations.log("v", "privobsid", "" + c1.getString(24));
                		}
                	} 
                c1.close();
                
		  } catch (Exception e) {
        	  PAREnumerations.log("v","printStackTrace","Exception : " + e);
          }
	}
	
		/**
		 * Image records are removed first, while the observation IDs can still be read from the
		 * rows about to be deleted. The two steps have separate try blocks, so a failure in the
		 * image step still lets the row delete run.
		 */
		public static void deleteObservedRecord(String checkItemInstanceID) {
			
	        SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	        try {
	        	String query = "Select observationID from Observation_Table Where chkItemInstanceID = "+checkItemInstanceID;

			    Cursor cursor = databaseLocal.rawQuery(query, new String[]{});
			 
			    while (cursor.moveToNext()) {
			    	ObservationImagesTable.deleteImageRecored(cursor.getInt(0));
			    }
			    
			    cursor.close();
	        
	        }catch (Exception e) {
				PAREnumerations.log("v","deleteObservedRecordWhereIfNotUploaded","deleteObservedRecord "+ e);
			}
		  
	        try {
			  databaseLocal.delete("Observation_Table", "chkItemInstanceID = "+checkItemInstanceID, null);
             
          } catch (Exception e) {
        	  PAREnumerations.log("v","printStackTrace","Exception : " + e);
          }
	}

	/**
	 * Removes only the rows of this checklist instance still marked isUploaded 'No'; rows already
	 * sent stay in place.
	 */
	public static void deleteObservedRecordWhereIfNotUploaded(String checkListInstanceID) {


		SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	    try {
	    	
	    	String query = "Select observationID from Observation_Table Where chkListInstanceID = "+checkListInstanceID +" and isUploaded = 'No'";

	    	Cursor cursor = databaseLocal.rawQuery(query, new String[]{});
		    cursor.close();
	    	
	    }catch (Exception e) {
			PAREnumerations.log("v","deleteObservedRecordWhereIfNotUploaded","deleteAllUnsavedRecored "+ e);
		}
	    
        try {
		  databaseLocal.delete("Observation_Table", "chkListInstanceID = "+checkListInstanceID +" and isUploaded = 'No'", null);
         
      } catch (Exception e) {
    	  PAREnumerations.log("v","printStackTrace","Exception : " + e);
      }
	}
	
	/**
	 * Removes the image records of every observation in the checklist instance but leaves the
	 * observation rows themselves.
	 */
	public static void deleteObservedImagesBeforeTrashObservationRecord(String checkListInstanceID) {


		SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	    try {
	    	
	    	String query = "Select observationID from Observation_Table Where chkListInstanceID = "+checkListInstanceID;

	    	Cursor cursor = databaseLocal.rawQuery(query, new String[]{});
	    	 while (cursor.moveToNext()) {
	    		 ObservationImagesTable.deleteImageRecored(cursor.getInt(0));
	    	 }
		    cursor.close();
	    	
	    }catch (Exception e) {
			PAREnumerations.log("v","deleteObservedRecordWhereIfNotUploaded","deleteAllUnsavedRecored "+ e);
		}
	}
	
		/**
		 * Returns the text "true" or "false" rather than a boolean, because callers store it
		 * directly into the isReobserved column. Any stored row counts, including one marked
		 * isDeleted 'true'.
		 */
		public static String isRecordReobserved(String chkItemInstanceID) {
			
			String flag = "false";
	        SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	        try {
	        	Cursor cursor = databaseLocal.rawQuery("SELECT * FROM Observation_Table where chkItemInstanceID ="+chkItemInstanceID, new String[]{});
			    if(cursor.getCount() > 0) {
			    	flag = "true";
			    	
			    } else {
			    	flag = "false";
			    }
			    cursor.close();
			    
	        } catch (Exception e) {
	        	PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        }
	        return flag;
	}
		
		/**
		 * Takes productCodeID from the last row the query returns and maps it to a name; it
		 * returns "" when no row matches or the lookup throws.
		 */
		public static String getProductCodeTitle(String checkItemInstanceID){
			String eventID = "";
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT productCodeID FROM Observation_Table where chkItemInstanceID ="+checkItemInstanceID, new String[]{});
				if(cursor.getCount() > 0) {
					cursor.moveToLast();
					eventID = cursor.getInt(0)+"";
					eventID = ProductLookUpTable.getProductCodeName(Integer.parseInt(eventID));
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				eventID = "";
			}
			return eventID;
		}
		
		/**
		 * Same query as getProductCodeTitle but returns the raw ID, with 0 when no row matches or
		 * an error occurs.
		 */
		public static int getProductCodeId(String checkItemInstanceID){
			int eventID = 0;
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT productCodeID FROM Observation_Table where chkItemInstanceID ="+checkItemInstanceID, new String[]{});
				if(cursor.getCount() > 0) {
					cursor.moveToLast();
					eventID = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				eventID = 0;
			}
			return eventID;
		}
		
		/**
		 * moveToLast returns false on an empty result, so no rows leaves the value at 0 without a
		 * separate count check.
		 */
		public static int getobservedMessumentUnitID(String checkItemInstanceID ){
			int messumentUnit = 0;
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT measurementUnitID FROM Observation_Table where chkItemInstanceID ="+checkItemInstanceID, new String[]{});
				if(cursor.moveToLast()) {
					messumentUnit = cursor.getInt(0);
				}
					cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				messumentUnit = 0;
			}
			return messumentUnit;
		}
		
		/**
		 * Returns the observationValue text of the last matching row, or "" when nothing matches.
		 */
		public static String getObservedValueFromObservationTable(String checkItemInstId){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			String observedValue = "";
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT observationValue FROM Observation_Table where chkItemInstanceID ="+checkItemInstId, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToLast();
					observedValue = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				observedValue = "";
			}
			
			return observedValue;
		}
		
		/**
		 * observationID is read as a string because the photo checks take it in that form; ""
		 * means no observation was found.
		 */
		public static String getObservationIDFromObservationTableWhereCheckItem(String checkItemInstId){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			String observedValue = "";
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT observationID FROM Observation_Table where chkItemInstanceID ="+checkItemInstId, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToLast();
					observedValue = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				observedValue = "";
			}
			
			return observedValue;
		}
		
		/**
		 * True when a note has been typed that differs from the note saved with the check item instance's
		 * latest observation.
		 */
		public static boolean checkForNoteNotSaveWarning(int checkItemInstId, String checkNotesText){
			// A blank or null typed note never warns. Traced: saved note "Leak " and typed "Leak"
			// trim to equal strings, so the result is false; no saved note and typed "x" compares
			// "x" with "" and gives true.
			if (checkNotesText == null || checkNotesText.trim().isEmpty()) {
				return false;
			}
			String savedNote = getObservedItemNoteFromObservationTable(String.valueOf(checkItemInstId));
			return !checkNotesText.trim().equals(savedNote == null ? "" : savedNote.trim());
		}
		
		/**
		 * Reads entryCheck, the column recordObservationForBarcodeEntryCheck fills with the
		 * scanned value, from the last matching row.
		 */
		public static String getEntryObservedValueFromObservationTable(String checkItemInstanceID){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			String observedValue = "";
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT entryCheck FROM Observation_Table where chkItemInstanceID ="+checkItemInstanceID, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToLast();
					observedValue = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				observedValue = "";
			}
			
			return observedValue;
		}
		
		/**
		 * Returns the notes of the last matching row, which checkForNoteNotSaveWarning compares
		 * against typed text.
		 */
		public static String getObservedItemNoteFromObservationTable(String checkItemInstanceID){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			String notes = "";
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT notes FROM Observation_Table where chkItemInstanceID ="+checkItemInstanceID, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToLast();
					notes = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				notes = "";
			}
			
			return notes;
		}
		
		/**
		 * Maps the last matching row onto an ObservationInfo by column position: notes are set to
		 * "", column 17 goes into setProbID, 26 is entryCheck, 27 isManualObserved and 31
		 * usedSensor. It returns null when nothing matches or reading throws.
		 */
		public static ObservationInfo getObservedRecordFromObservationTable(String chkItemInstanceID){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			ObservationInfo info = null;
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT * FROM Observation_Table where chkItemInstanceID ="+chkItemInstanceID, new String[]{});
				if(cursor.getCount() > 0){
					if(cursor.moveToLast()){
						info = new ObservationInfo();
						info.setObservationID(cursor.getInt(0));
						info.setObservationType(cursor.getInt(1));
						info.setObservationValue(cursor.getString(2));
						info.setObervationTime(cursor.getString(3));
						info.setChoiceItems(cursor.getString(4));
						info.setChkListInstanceID(cursor.getInt(5)+"");
						info.setIdentified(cursor.getString(6));
						info.setIsDeleted(cursor.getString(7));
						info.setChkListID(cursor.getInt(8));
						info.setChkItemID(cursor.getInt(9));
						info.setIsRecovery(cursor.getString(10));
						info.setIsReobserved(cursor.getString(11));
						info.setLocationID(cursor.getInt(12));
						info.setLogicalDevID(cursor.getString(13));
						info.setMeasurementUnitID(cursor.getString(14));
						info.setPickListItemID(cursor.getString(15));
						info.setNotes("");
						info.setProbID(cursor.getInt(17));
						info.setProductCodeID(cursor.getInt(18));
						info.setUserID(cursor.getInt(19));
						info.setActionID(cursor.getString(20));
						info.setViolationConditionInstanceID(cursor.getInt(21));
						info.setChkItemInstanceID(cursor.getInt(22));
						info.setIsUploaded(cursor.getString(23));
						info.setPrivobsid(cursor.getString(24));
						info.setEntryCheck(cursor.getString(26));
						info.setUsedSensor(cursor.getInt(31));
						info.setIsManualObserved(cursor.getInt(27));
					}
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
			
			return info;
		}
		
		
		/**
		 * The first pass counts items with no picklist, in the order the distinct IDs come back.
		 * The second pass handles each distinct picklist ID: when the picklist's newest row with
		 * isManualObserved 0 is found, that picklist is checked as type 7, so
		 * isTempTypeCheckItemMannualObserverd can fall back to rows carrying that pickListItemID.
		 */
		@Deprecated
		public static int getObservedTempManualEntryCount(String checkListInstanceID) {
			
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			Cursor cursor = databaseLocal.rawQuery("select distinct chkItemInstanceID from Observation_Table where isManualObserved =0 And pickListItemID = 0 and observationType = 3 and isDeleted = 'false'"
			    						+"and chklistInstanceID = "+checkListInstanceID, new String[]{});

			int count = 0;
			// counting stops at the first item that is not a manual temperature entry
			while (cursor.moveToNext()){
				if (!isTempTypeCheckItemMannualObserverd(cursor.getInt(0), 3)){
					break;
				}
				count++;
			}

			cursor.close();
			cursor = databaseLocal.rawQuery("select distinct pickListItemID from Observation_Table where isManualObserved =0 And pickListItemID != 0 and  observationType = 3 and isDeleted = 'false'"
											+"and chklistInstanceID = "+checkListInstanceID, new String[]{});

			if(cursor.getCount() > 0){
				while (cursor.moveToNext()){
					PAREnumerations.log("v", "Ids==>", "" + cursor.getInt(0));
					String innerQuery = "(select chkItemInstanceID from Observation_Table where isManualObserved =0 And  isDeleted = 'false' and pickListItemID = "+ 
					    			cursor.getInt(0) + " order by  ObservationID desc limit 1)";
					
					Cursor countCursor = databaseLocal.rawQuery("select chkItemInstanceID from Observation_Table where isManualObserved =0 And observationType = 3 and pickListItemID = "+ cursor.getInt(0) +
					    			" and isDeleted = 'false' AND chkItemInstanceID in "+innerQuery+ " order by  ObservationID desc limit 1", new String[]{});
					
					if(countCursor.getCount() > 0){
						if (isTempTypeCheckItemMannualObserverd(cursor.getInt(0), 7))
							count++;
				    }
					
					countCursor.close();
				}
			}
			cursor.close();
			
			return count;
		}

	    /**
	     * Walks the check item instances of the checklist instance that are top-level
	     * (PicklistInstanceID 0) or type 7 and whose check item exists, in sequence order. It
	     * skips those whose column 13 reads "NO" in any case and counts those whose latest
	     * observation passes the manual check, using the type from column 11. A null in column 13
	     * or a non-numeric type throws, and the count reached so far is returned.
	     */
	    public static int getObservedTempManualEntryCountDirectFromList(String checkListInstanceID) {

	        SQLiteDatabase database = Global.partechDB.getWritableDatabase();

	        int count = 0;
	        try {
	            Cursor cursor = database.rawQuery(
	                    "select * from CheckItemInstances_Table" + " where ChecklistInstanceId = "+checkListInstanceID+ 
	                    " and (PicklistInstanceID = 0 or type = 7) and " + "CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence", new String[]{});
	            if (cursor.getCount() > 0) {
	                while (cursor.moveToNext()) {
	                    if(!cursor.getString(13).equalsIgnoreCase("NO"))
	                	if (ObservationTable.isTempTypeCheckItemMannualObserverd(cursor.getInt(0), Integer.parseInt(cursor.getString(11)))) {
	                        count++;
	                    }
	                }
	            }
	            cursor.close();

	        } catch (Exception e) {
	            PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        }
	        PAREnumerations.log("d", "", "database close comment removed ,The clause shouldn't take appropriate action");
	        return count;
	    }
	
		/**
		 * Marks every row of the checklist instance as deleted and pending, so the next
		 * buildTheObservationJsonArray sends them again with IsDeleted true.
		 */
		public static void updateObservedRecordWhereIfUploaded(String checkListInstanceID){
			
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	        try {
	            ContentValues cv = new ContentValues();
	            
	            cv.put("isDeleted", "true");
	            cv.put("isUploaded", "No");
	  
	            databaseLocal.update("Observation_Table", cv,
	    	              "chkListInstanceID = "+checkListInstanceID, null);
	        } 
	        catch (Exception e) 
			{
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
			}
		}
		
		/**
		 * Sets one row back to pending, so its next payload includes it again.
		 */
		public static void updateObservedRecordToNO(int observationID){
			
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	        try {
	            ContentValues cv = new ContentValues();
	            cv.put("isUploaded", "No");
	  
	            databaseLocal.update("Observation_Table", cv,
	    	              "observationID = "+observationID, null);
	        } 
	        catch (Exception e) 
			{
				PAREnumerations.log("v","printStackTrace", "Exception : " + e);
			}
		}
		
		/**
		 * Builds the JSON payload of the observations that are not uploaded yet.
		 * @return object holding the "Observations" array, or null on failure
		 */
		public static JSONObject buildTheObservationJsonArray() {
			// Reads every row and keeps only those with isUploaded 'No', a server check item ID
			// other than the text "null", either no violation condition or one with a resolved
			// server ID, and a nonzero checklist instance. Each row has its own try block, so a
			// failure is logged to LoggerTable and only that row is left out. A row whose column
			// 23 or 28 is null also throws and is skipped.
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			Cursor cursor = databaseLocal.rawQuery("SELECT * FROM Observation_Table", new String[] {});

			JSONArray arrayOfObservations = new JSONArray();
			
			SimpleDateFormat formatDate = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
			SimpleDateFormat formatDate2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			
			try {
				if (cursor.getCount() >= 1) {
					while (cursor.moveToNext()) {
						try
						{
							String isUploaded = cursor.getString(23);
							String checkItemInstServerID = cursor.getString(28);
							int violationCondInstServerID = cursor.getInt(29);
							int violationConditionInstanceID = cursor.getInt(21);
							int checkListInstanceID = cursor.getInt(35);
							
							int followUpTypeId = cursor.getInt(33);
							
	
							if (isUploaded.equalsIgnoreCase("No") && 
									!checkItemInstServerID.equalsIgnoreCase("null") &&
									((violationConditionInstanceID == 0) || (violationConditionInstanceID != 0 && violationCondInstServerID != 0)) &&
									(checkListInstanceID != 0)){
								JSONObject indivisualOject = new JSONObject();
								try {
									// A non-numeric value throws inside the empty catch, so the
									// row is still sent but without ValueAbs. For observationType
									// 5 with more than two characters after the last '.', the
									// value is reformatted: "12.34567" has five characters and is
									// reformatted, while "12.5" is sent as 12.5. With no '.',
									// lastIndexOf gives -1 and the whole string is counted, so
									// "120" is also reformatted.
									double valueDouble = Double.parseDouble(cursor.getString(2));
									String y = cursor.getString(2).toString();
									y = y.substring(y.lastIndexOf(".") + 1);
									int l = y.length();
									
									if (cursor.getInt(1) == 5 && l > 2) {
										indivisualOject.put("ValueAbs", Double.parseDouble(PAREnumerations.formateWeightObservation(valueDouble + "",4)));
									} else {
										indivisualOject.put("ValueAbs", valueDouble);
									}
									
								} catch (Exception e) {
								}
							
								indivisualOject.put("FollowUpTypeId", followUpTypeId);
								
					            indivisualOject.put("ChecklistId", cursor.getInt(34)); 
					            indivisualOject.put("ChecklistInstanceId", cursor.getInt(35)); 
					            indivisualOject.put("ObservationSourceId", cursor.getInt(36));
					            
					            // The stored 12-hour text is reparsed and sent in 24-hour ISO
					            // form, so 02:07:09 PM becomes 14:07:09. A time that does not
					            // match the stored pattern throws and the row is skipped.
					            Date dateofObservation = formatDate.parse(cursor.getString(3));
								indivisualOject.put("ObservationDateTime", formatDate2.format(dateofObservation));

								// Column 25 is noProductAvailable; when it is 1 the choice is sent
								// blank, MeasurementUnitId is null and NoProductAvailable is true.
								indivisualOject.put("ChoiceItem", (cursor.getInt(25) == 1) ? "" : cursor.getString(4));
								indivisualOject.put("Identified", !(cursor.getString(6).equalsIgnoreCase("false")));
								indivisualOject.put("IsDeleted", !(cursor.getString(7).equalsIgnoreCase("false")));
								indivisualOject.put("CheckItemId", cursor.getInt(9));
								indivisualOject.put("IsRecovery", false);
								indivisualOject.put("IsReobserved", !(cursor.getString(11).equalsIgnoreCase("false")));
								indivisualOject.put("LocationId", cursor.getInt(12));
								indivisualOject.put("DeviceId", cursor.getInt(13));
								// MeasurementUnitId is null for observationType 1, 2 or 8 or when
								// no product is available, and column 14 otherwise.
								indivisualOject.put("MeasurementUnitId", ((cursor.getInt(1) == 1) || (cursor.getInt(1) == 2) || (cursor.getInt(1) == 8) || (cursor.getInt(25) == 1)) ? null : cursor.getInt(14));
								int usedSensor = cursor.getInt(31);
								
								indivisualOject.put("Notes", cursor.getString(16));
								// A stored usedSensor of 1 is sent as ProbeId 0; every other value
								// passes through unchanged.
								if(usedSensor == 1)
									usedSensor = 0;
								indivisualOject.put("ProbeId", usedSensor);
								
								indivisualOject.put("PrivObsId", cursor.getString(24));
								indivisualOject.put("ProductCodeId", cursor.getInt(18));
								indivisualOject.put("UserId", cursor.getInt(19));
								indivisualOject.put("EntryCheck", ""+cursor.getString(26));
	                		
								// actionID holds comma-separated IDs: "3, 7," gives [3,7] because
								// blank pieces are dropped, and "" gives an empty array. A
								// non-numeric piece throws, and the whole row is skipped.
								String[] value = (cursor.getString(20).split(","));
								JSONArray list = new JSONArray();
								for (String element : value) {
									if (element.trim().length() > 0)
										list.put(Integer.parseInt(element.trim()));
								}
								indivisualOject.put("CorrectiveActionIds", list);
	                		
								if(list.length() == 0){
									indivisualOject.put("ViolationConditionInstanceId", 0);
								}
								else
									indivisualOject.put("ViolationConditionInstanceId",cursor.getInt(29));
								
								// This put and the one below replace any earlier value under the
								// same key, so the value sent is the one set last. Traced:
								// followUpTypeId 0 with no actions gives 0; followUpTypeId 0 with
								// actions gives column 29; followUpTypeId 4 with no actions gives
								// 0; followUpTypeId 4 with actions, or followUpTypeId 2 with none,
								// gives column 29.
								indivisualOject.put("ViolationConditionInstanceId", (followUpTypeId == 0 || (list.length() == 0 && followUpTypeId == 4)) ? 0 : cursor.getInt(29));
	                		
								if (list.length() > 0 && followUpTypeId == 0){
									indivisualOject.put("ViolationConditionInstanceId",cursor.getInt(29));
								}
	                		
								// A row without a picklist sends its own server ID as
								// CheckItemInstId and the picklist server ID as PicklistSelItemId;
								// a picklist row swaps the two columns.
								if (cursor.getInt(15) == 0) {
									indivisualOject.put("CheckItemInstId", cursor.getInt(28));    //Checkitem instance id
									indivisualOject.put("PicklistSelItemId", cursor.getInt(30));  // Picklist instance id
								} else {
									indivisualOject.put("CheckItemInstId", cursor.getInt(30));	 //Picklist instance id
									indivisualOject.put("PicklistSelItemId", cursor.getInt(28));
								}
	                		
								indivisualOject.put("NoProductAvailable", (cursor.getInt(25) == 1) ? true : false);
								indivisualOject.put("isobserved", true);
								indivisualOject.put("IsClComplete", false);
								indivisualOject.put("ObsId", 0);
								
								// Image metadata is attached only when the observation ID has
								// images stored.
								if (ObservationImagesTable.isCheskWithPhotos(cursor.getInt(0) + "")){
									indivisualOject.put("ImageNotes", ObservationImagesTable.getImageMetadata(cursor.getInt(0)));
								}	
								
								arrayOfObservations.put(indivisualOject);	
							}
						}
						catch(Exception ex)
		                {
		                	String stackTrace = Log.getStackTraceString(ex);
		                	String errormessage = "Observation_Table.buildTheObservationJsonArray : "+stackTrace;
							LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1", errormessage);
							PAREnumerations.log("v","printStackTrace", errormessage);
		                }
					}
				}
				// With no qualifying rows the result is {"Observations":[]} rather than null; null
				// is returned only when the outer block throws.
				cursor.close();
				
				JSONObject observationArray = new JSONObject();
				
				observationArray.put("Observations", arrayOfObservations);
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "0", "SubmitObservations started. Count="+arrayOfObservations.length());
				return observationArray;
			} catch (Exception e) {
				String stackTrace = Log.getStackTraceString(e);
				String errormessage = "Observation_Table.buildTheObservationJsonArray - "+stackTrace;
				LoggerTable.insertInLoggerTable(Global.lastWebServicehit, "1", errormessage);
				PAREnumerations.log("v","printStackTrace", errormessage);
				return null;
			}
		}
	
		/**
		 * Matches rows by PrivObsId, the UUID that buildTheObservationJsonArray sends for each
		 * row. An entry without that key throws JSONException, is logged, and the loop moves on to
		 * the next entry.
		 */
		public static void updateObservedRecord(JSONArray observationArray){
			
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
	        try {
	        	
	        	ContentValues cv = new ContentValues();
	        	cv.put("isUploaded", "Yes");
	        	
	        	for (int i = 0; i < observationArray.length(); i++) {
					try
					{
					  databaseLocal.update("Observation_Table", cv, "privobsid = ?", new String[]{observationArray.getJSONObject(i).getString("PrivObsId")});
					}
					catch (JSONException e) 
					{
						PAREnumerations.log("v","printStackTrace","Exception : " + e);
					}
	        	}
	        	cv.clear();
	        } catch (Exception e) {
	        	PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        }
		}
		
		/**
		 * Highest observation ID stored in the database
		 * @return
		 */
		public static int getlastObservationID() {
			
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();

			int ID = 0;
			
	        try {
	            // Highest ID in the whole table, not per checklist; an empty table gives 0.
	            String query = "SELECT observationID FROM Observation_Table ORDER BY observationID DESC LIMIT 1";
	            Cursor cursor = databaseLocal.rawQuery(query, new String[]{});

				if (cursor.getCount() > 0) {
					cursor.moveToNext();
		            ID = cursor.getInt(0);
		            cursor.close();
		        }
	            else
	            {
	            	cursor.close();
	            }
	        } catch (Exception e) {
	        	PAREnumerations.log("v","getlastObservationID","Exception : " + e);
	        }
			return ID;
		}
		
	    
		/**
		 * Counts distinct check item instances with observationType 3 that are not deleted, within
		 * checklist instances linked to a department. With deptID "0" no department filter is
		 * applied; any other value adds T3.deptId = deptID. The user's department cursor only
		 * picks between the two query strings for the "0" case and is then closed.
		 */
		public static int getOverAllObservedTempManualEntryCount(String deptID) {
			
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();

			int count = 0;
			
			try {
				Cursor cursor =null;
				if ("0".equals(deptID)) {
					
					Cursor isAllDeptAssignCursor = databaseLocal.rawQuery("select * from Departments_table where dept_ID "
												   + "IN(select distinct dept_ID from UserDepartments_Table where User_ID = "
												   + Global.userID + ") order by Dept_Name ASC", new String[] {});
					
					String query = "" ;
					
					if(isAllDeptAssignCursor.getCount() > 0){
						query = "select distinct chkItemInstanceID from Observation_Table where observationType = 3 and isDeleted = 'false'"
								+ "and chklistInstanceID IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON "
								+ "T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
						
						
					}else{
						query = "select distinct chkItemInstanceID from Observation_Table where observationType = 3 and isDeleted = 'false'"
								+ "and chklistInstanceID IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON "
								+ "T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
					}
					
					cursor = databaseLocal.rawQuery(query, new String[] {});
					
					isAllDeptAssignCursor.close();
				} else {
					cursor = databaseLocal.rawQuery("select distinct chkItemInstanceID from Observation_Table where observationType = 3 and isDeleted = 'false'" 
							+ "and chklistInstanceID IN (select T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON " 
							+ "T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID" 
							+ " AND T3.deptId = " + deptID + " order by T1.startTime, T2.Checklist_Name)", new String[] {});
					
				}
				count = cursor.getCount();
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
			return count;
		}
		
		/**
		 * Compares the newest non-deleted row that carries this ID as its picklist with the newest
		 * row observed directly under this ID. If the direct row is newer, the result is 0.
		 * Traced: a picklist row with observationID 40 and chkItemInstanceID 12 against a direct
		 * row with ID 45 gives 0, while against a direct row with ID 30 it gives 12. When no
		 * picklist row exists, the result is 0.
		 */
		public static int getPicklistCheckItmeInstanceID(int pickListInstanceID){
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			int instanceID = 0;
			
			try {
				Cursor cursor =  databaseLocal.rawQuery("select chkItemInstanceID, observationID from Observation_Table where isDeleted = 'false'and pickListItemID = "+pickListInstanceID
						            				    +" order by  ObservationID desc limit 1", new String[]{});
				Cursor cursor2 =  databaseLocal.rawQuery("select chkItemInstanceID, observationID from Observation_Table where isDeleted = 'false'and chkItemInstanceID = "+pickListInstanceID
	    									 			 +" order by  ObservationID desc limit 1", new String[]{});

	    		if (cursor.getCount() > 0){
	    			cursor.moveToNext();
					if (cursor2.getCount() > 0){
						cursor2.moveToNext();
						if (cursor2.getInt(1) > cursor.getInt(1)) {
							cursor2.close();
							cursor.close();
		    				return instanceID;
						}
					}
					instanceID = cursor.getInt(0);
	    		}
	    	
				PAREnumerations.log("v", "instanceID", ""+instanceID);
				cursor2.close();
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
			return instanceID;
		}
	
		/**
		 * Check for sync observation 
		 * @return
		 */
		public static boolean checkForSyncObservations() {
			SQLiteDatabase database = Global.partechDB.getWritableDatabase();
			
			boolean isObservationExist = false;
			try {
				// Any pending row makes this true, including rows that
				// updateObservedRecordWhereIfUploaded marked deleted but not yet sent.
				String query = "SELECT * from Observation_Table where isUploaded = 'No'"; 
		        Cursor cursor = database.rawQuery(query, new String[]{});

				if (cursor.getCount() > 0) {
					isObservationExist = true;
					cursor.close();
		        }
	            else
	            {
	            	cursor.close();
	            }
	        } catch (Exception e) {
	        	PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        }
			  
			return isObservationExist;
		}
		
		/**
		 * Times are parsed before sorting because the text starts with the month and uses a
		 * 12-hour clock: "11:00:00 AM" sorts after "01:00:00 PM" as text but is earlier in time.
		 * The comparator puts the newest first, and a pair it cannot parse compares as equal. If
		 * the first entry cannot be parsed, the exception leaves the result at "-", which is also
		 * returned when no row exists.
		 */
		public static String getLastObservedAt(int chkListInstanceID) {
			String lastObservedAt = "-";
			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			
			try {
				Cursor cursor = databaseLocal.rawQuery("SELECT obervationTime FROM Observation_Table where chkListInstanceID ="+chkListInstanceID, new String[]{});
				if(cursor.getCount() > 0) {
					List<String> dateList = new ArrayList<String>();
				    while (cursor.moveToNext()) {
				    	dateList.add(cursor.getString(0));
				    }
				    
				    Collections.sort(dateList, new Comparator<String>() {
				    	
	        			public int compare(String o1, String o2) {
	        				int i = 0;
	        	        	
	        				try {
	        	        		i = loogerDateFormat.parse(o2).compareTo(loogerDateFormat.parse(o1));
	        	            } catch (Exception e) {
	        	            	PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        	            }
	        	            return i;
	        			}
	        		});
				    lastObservedAt = Global.localeDateFormat.format(loogerDateFormat.parse(dateList.get(0)))+" "+Global.localeTimeFormat.format(loogerDateFormat.parse(dateList.get(0)));
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
			
			return lastObservedAt;
		}
		
		/**
		 * Whether the latest observation of the check item (or, for type 7, of its picklist)
		 * is a manually entered temperature.
		 * @param checkItemInstanceId
		 * @return
		 */
		public static boolean isTempTypeCheckItemMannualObserverd(int checkItemInstanceId, Integer getCheckItemType) {

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			Cursor cursor ;
        	try {
				cursor = databaseLocal.rawQuery("select isManualObserved, observationType from Observation_Table where isDeleted = 'false' and chkItemInstanceID = "+checkItemInstanceId, new String[]{});
				// Only the last returned row decides: isManualObserved 0 with observationType 3
				// gives true. When no direct row exists and the type is 7, the ID is tried as a
				// pickListItemID instead. A null getCheckItemType throws on unboxing in that
				// branch, and the result is false.
				if (cursor.getCount() > 0){
					cursor.moveToLast();
					if ((cursor.getInt(0)== 0) && (cursor.getInt(1) == 3)){
						cursor.close();
						return true;
					} else {
						cursor.close();
						return false;
					}
				} else {
					if (getCheckItemType == 7) {
						cursor.close();
						cursor = databaseLocal.rawQuery("select isManualObserved, observationType from Observation_Table where isDeleted = 'false' and pickListItemID = " +checkItemInstanceId, new String[]{});
						if (cursor.getCount() > 0){
							cursor.moveToLast();
							if ((cursor.getInt(0) == 0) && (cursor.getInt(1) == 3)){
								cursor.close();
								return true;
							} else {
								cursor.close();
								return false;
							}
						}
					}
				}
        		cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
			return false;
		}
		
		/**
		 * Whether the latest observation of the check item was entered manually with the given type.
		 * @param checkItemInstanceId
		 * @return
		 */
		public static boolean isCheckItemMannualObserverd(int checkItemInstanceId, Integer getCheckItemType) {

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			
        	try {
				Cursor cursor = databaseLocal.rawQuery("select isManualObserved, observationType from Observation_Table where isDeleted = 'false' and chkItemInstanceID = "+checkItemInstanceId, new String[]{});
				if (cursor.getCount() > 0){
					cursor.moveToLast();
					// Compares observationType with the given type through unboxing; a null type
					// throws, the exception is logged, and the result is false.
					if ((cursor.getInt(0) == 0) && (cursor.getInt(1) == getCheckItemType)){
						cursor.close();
						return true;
					} else {
						cursor.close();
						return false;
					}
				}
        		cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
			return false;
		}
		
		/**
		 * The subquery picks the highest observationID for the instance, so only that one row gets
		 * the note. The note is bound as a parameter, and a null note is stored as the text "null"
		 * through String.valueOf. Unlike updateNote, isUploaded is left unchanged.
		 */
		public static void updateNoteInLastObservation(int checkItemInstanceID, String noteText) {

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
        	try {
				String query = "Update Observation_Table set notes = ?" + " Where observationID IN (select observationID from Observation_Table where chkItemInstanceID =  '"+ checkItemInstanceID + "' order by observationID desc limit 1)";
				
				SQLiteStatement statement = databaseLocal.compileStatement(query);
				statement.bindString(1, String.valueOf(noteText));
				statement.execute();
				statement.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
			}
		}
		
		/**
		 * Also sets isUploaded 'No', so the edited note is included in the next payload.
		 */
		public static void updateNote(int observationID, String noteText) {
			SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
			try {
				String query = "Update Observation_Table set isUploaded = 'No', notes = ?" + " Where observationID  =  " + observationID;
				SQLiteStatement statement = databaseLocal.compileStatement(query);
				statement.bindString(1, String.valueOf(noteText));
				statement.execute();
				statement.close();
			} catch (Exception e) {
				PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			}
		}

	/**
	 * Counts distinct check item instances that have at least one image on any observation of the
	 * checklist instance.
	 */
	public static int getChecksWithPhotoCountWhere(String checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		
		int count = 0;
		try {
			Cursor cursor = database.rawQuery(
					"select count (DISTINCT checkItemInstID) "
					+ "from Observation_Images_Table where observationID IN (Select observationID from Observation_Table where chkListInstanceID = "+checkListInstanceID+")", new String[] {});
			if (cursor.getCount() > 0) {
				if(cursor.moveToNext()){
				  count = cursor.getInt(0);
				}
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log("v","printStackTrace","Exception : " + e);
		}

		return count;
	}

	/**
	 * Counts every image row across all observations of the checklist instance.
	 */
	public static int getTotalPhotoCountWhere(String checkListInstanceID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		
		int count = 0;
		try {
			Cursor cursor = database.rawQuery(
					"select count(*) "
					+ "from Observation_Images_Table where observationID IN (Select observationID from Observation_Table where chkListInstanceID = "+checkListInstanceID+")", new String[] {});
			if (cursor.getCount() > 0) {
				if(cursor.moveToNext()){
				  count = cursor.getInt(0);
				}
			}
			cursor.close();
		} catch (Exception e) {
			PAREnumerations.log("v","printStackTrace","Exception : " + e);
		}
	 
		return count;
	}
	
	/**
	 * Each listed instance adds at most one: it counts when its last observation has photos, or,
	 * for type 7 only, when any child instance under that picklist has photos.
	 */
	public static int getSummeryChecksWithPhotoCountWhere(String checkListInstanceID) {
		 SQLiteDatabase database = Global.partechDB.getWritableDatabase();
	        
	        int count = 0;
	        try {
	            Cursor cursor = database.rawQuery(
	                    "select CheckItemInstancesId, type "
	                    + "from CheckItemInstances_Table where ChecklistInstanceId = "+checkListInstanceID+" and (PicklistInstanceID = 0 or type = 7) AND "
						+ "CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence", new String[]{});
	            while (cursor.moveToNext()) {
					if (ObservationImagesTable.isCheskWithPhotos(getObservationIDFromObservationTableWhereCheckItem(""+cursor.getInt(0)))) {
						count++;
					} else {
						if ("7".equalsIgnoreCase(""+cursor.getString(1))) {
							if (isPickListWithPhoto(database, ""+cursor.getInt(0))) {
								count++;
							}
						}
					}
				}
	            cursor.close();

	        } catch (Exception e) {
	            PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        }
		return count;
	}
	
	
	/**
	 * Adds up image rows instead of instances. For a direct match it counts images tied to both
	 * the last observation and the instance; for the type 7 fallback it counts all images of the
	 * last observation whose pickListItemID is this instance.
	 */
	public static int getSummeryTotalPhotoCountWhere(String checkListInstanceID) {
		 SQLiteDatabase database = Global.partechDB.getWritableDatabase();
	        
	        int count = 0;
	        try {
	            Cursor cursor = database.rawQuery(
	                    "select CheckItemInstancesId, type, PicklistInstanceID "
	                    		+ "from CheckItemInstances_Table where ChecklistInstanceId = "+checkListInstanceID+" and (PicklistInstanceID = 0 or type = 7) AND "
										+ "CheckItemId IN (select checkItem_ID from CheckItems_Table) order by sequence",
	                    new String[]{});
	            while (cursor.moveToNext()) {
                	if(ObservationImagesTable
                			.isCheskWithPhotos(getObservationIDFromObservationTableWhereCheckItem(""+cursor.getInt(0)))){
                		String observationID = getObservationIDFromObservationTableWhereCheckItem(""+cursor.getInt(0));
                		
                		String query = "Select imageID  from Observation_Images_Table Where observationID = "+observationID +" AND checkItemInstID = "+cursor.getInt(0);
    					 
    					Cursor cursorTemp = database.rawQuery(query, new String[]{});
	                	if(cursorTemp.getCount()>0){
	                		count = count + cursorTemp.getCount();
	                	}
	                	cursorTemp.close();
                	} else {
						if ("7".equalsIgnoreCase(""+cursor.getString(1))) {
							if (isPickListWithPhoto(database, ""+cursor.getInt(0))) {
								String observationID = getObservationIDFromObservationTableWherePickList(""+cursor.getInt(0));
								String query = "Select imageID  from Observation_Images_Table Where observationID = "+observationID ;
								Cursor cursorTemp = database.rawQuery(query, new String[]{});
								if(cursorTemp.getCount()>0){
									count = count + cursorTemp.getCount();
		                	}
	                	cursorTemp.close();
							}
						}
					}
            	
	            }
	            cursor.close();

	        } catch (Exception e) {
	            PAREnumerations.log("v","printStackTrace","Exception : " + e);
	        }
		return count;
	}
	

	/**
	 * Scans the child instances whose PicklistInstanceId matches, and returns true if any child's
	 * last observation has photos.
	 */
	private static boolean isPickListWithPhoto(SQLiteDatabase database, String PicklistInstanceId){
		Cursor pickCursor = database.rawQuery("select CheckItemInstancesId from CheckItemInstances_Table" +
            												  " where PicklistInstanceId = "+ PicklistInstanceId +" order by sequence", new String[]{});
		boolean flag = false;
		 while (pickCursor.moveToNext()) {
			 if(ObservationImagesTable.isCheskWithPhotos(getObservationIDFromObservationTableWhereCheckItem(""+pickCursor.getInt(0)))){
				 flag = true; 
			 }
		 }
		 pickCursor.close();
		 return flag;
	}
	
	/**
	 * Like getObservationIDFromObservationTableWhereCheckItem, but it matches the picklist column.
	 */
	private static String getObservationIDFromObservationTableWherePickList(String pickListItemID){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			String observedValue = "";
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT observationID FROM Observation_Table where pickListItemID ="+pickListItemID, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToLast();
					observedValue = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				observedValue = "";
			}
			
			return observedValue;
		}
	
	
	/**
	 * Returns the privobsid of the row, or "" when none matches.
	 */
	public static String getObservationPrivObsID(int observationID){

			SQLiteDatabase databaseLocal =  Global.partechDB.getWritableDatabase();
			String observedValue = "";
			try {
				
				Cursor cursor = databaseLocal.rawQuery("SELECT privobsid FROM Observation_Table where observationID ="+observationID, new String[]{});
				if(cursor.getCount() > 0){
					cursor.moveToLast();
					observedValue = cursor.getString(0);
				}
				cursor.close();
			} catch (Exception e) {
				PAREnumerations.log("v","printStackTrace","Exception : " + e);
				observedValue = "";
			}
			
			return observedValue;
		}

	
	/**
	 * Counts every row for the checklist ID, including rows marked isDeleted, and returns 0 when
	 * the query fails.
	 */
	public static int getNoOFObservation(int checkListID){
		 SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		 
		 try {
			Cursor cursor = database.rawQuery("select count(*) "
			    		+ "from Observation_Table Where chkListID = "+checkListID, new String[] {});
			if(cursor.moveToNext()){
					int i = cursor.getInt(0);
					cursor.close();
					return i;
			}
			cursor.close();
			
		} catch (Exception e) {
			PAREnumerations.log("v","printStackTrace","Exception : " + e);
		}
		 return 0;
	 }
	/**
	 * Records a barcode entry check: observationValue stays null and the scanned text goes into
	 * entryCheck. The source ID is 3 or 0, depending on Global.isSmartBack, for usedSensor 2 to 5
	 * with probeMode 0; it is 2 for probeMode 2 and 1 otherwise. Traced: usedSensor 4 with
	 * probeMode 0 and isSmartBack false gives 0, and usedSensor 1 with probeMode 0 gives 1.
	 */
	public static void recordObservationForBarcodeEntryCheck(String observedValue, String notes, CheckItemInfo checkItemInfo, int probeMode,int usedSensor) {

		try {
			PAREnumerations.log("e", "inside:: ", "public void recordObservation(String observedValue, int probeMode");
			PAREnumerations.log("e", "observedValue", "" + observedValue);

			ObservationInfo observedRecord = new ObservationInfo();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
			observedRecord.setObservationType(Integer.valueOf("" + checkItemInfo.getCheckItemType()));
			observedRecord.setObservationValue(null);
			observedRecord.setObervationTime(dateFormat.format(new Date()));
			observedRecord.setChoiceItems(null);
			observedRecord.setChkListInstanceID("" + Global.checkListInstanceID);
			observedRecord.setIdentified("" + "false");
			observedRecord.setIsDeleted("false");
			observedRecord.setChkListID(Global.checkListID);
			observedRecord.setChkItemID(checkItemInfo.getCheckItemID());
			
			 observedRecord.setFollowUpTypeId(0);

			if ((usedSensor == 3 || usedSensor == 2 || usedSensor == 4 || usedSensor == 5) && (probeMode == 0)) {
				if (Global.isSmartBack) {
					observedRecord.setObservationSourceId(3);
				}else{
					observedRecord.setObservationSourceId(0);
				}
			} else {
			if (probeMode == 2) {
				observedRecord.setObservationSourceId(2);	
			} else {
				 observedRecord.setObservationSourceId(1);
			}
			}
			observedRecord.setIsRecovery("No");
			// Checked before the insert, so "true" means an earlier observation of this instance
			// already exists.
			observedRecord.setIsReobserved(ObservationTable.isRecordReobserved(""+ checkItemInfo.getCheckItemInstanceId() ));
			// Global.locationid must parse as an int; otherwise the catch logs the error and
			// nothing is recorded.
			observedRecord.setLocationID(Integer.parseInt(Global.locationid));
			observedRecord.setLogicalDevID(Global.configDevID + "");
			observedRecord.setMeasurementUnitID(null);
			observedRecord.setPickListItemID(checkItemInfo.getCheckItemInstancePicklistInstanceId() + "");
			observedRecord.setNotes(notes);
			observedRecord.setProbID(probeMode);
			
			observedRecord.setProductCodeID(Integer.valueOf(CheckListInstanceSetTable.getProductID(checkItemInfo.getCheckItemInstanceId())));
			
			// This flag is recomputed from the sensor IDs inside insertRecordInObservationTable,
			// so the value stored comes from that comparison.
			if (probeMode == 2) {
				observedRecord.setIsManualObserved(1);
			} else {
				observedRecord.setIsManualObserved(0);
			}
			observedRecord.setUsedSensor(usedSensor);
			observedRecord.setUserID(Global.userID);
			observedRecord.setChkItemInstanceID(checkItemInfo.getCheckItemInstanceId());
			observedRecord.setIsUploaded("No");
			// This random UUID is the key that updateObservedRecord later matches to mark the row
			// uploaded.
			observedRecord.setPrivobsid("" + UUID.randomUUID());
			observedRecord.setActionID("");
			observedRecord.setViolationConditionInstanceID(0);

			observedRecord.setActionID("");
			observedRecord.setEntryCheck("" + observedValue);
			PAREnumerations.log("v", "CorrectiveActionScreen", "NO");

			// The instance is marked observed after this call even when the insert was skipped as
			// a duplicate, because the insert reports no outcome.
			ObservationTable.insertRecordInObservationTable(observedRecord,false, true);
			int flagForIsIdentified = 0;
			CheckItemInstancesTable.updateObservedStatus("Yes", flagForIsIdentified,checkItemInfo.getCheckItemInstanceId());

		} catch (Exception e) {
			PAREnumerations.log("e", "Exception", e + "");
		}
	}
	
}
