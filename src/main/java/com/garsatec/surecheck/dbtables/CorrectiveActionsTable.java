/*
 * Keeps a local copy of corrective actions in step with a JSON array from the caller, writing
 * every element into CorrectiveActions_Table by action_ID inside one transaction and then dropping
 * rows flagged deleted. The other two methods read the same table, one to log each row and one to
 * report the highest stored revision. Every method opens the database through Global.partechDB and
 * logs failures instead of throwing them.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectiveActionsTable 
{
	public static void insertRecordInCorrectiveActionsTable(JSONArray actionsJSONArray)
	 {
		 JSONObject jsonObject;
		 // One ContentValues is reused for every element, so it is cleared after each upsert to
		 // keep one element's columns out of the next.
		 ContentValues cv = new ContentValues();

		 SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		 
		 DeviceConfigTable.getDeviceLocaleId();
		 // The upserts and the purge commit together: a JSONException skips
		 // setTransactionSuccessful, so endTransaction rolls back every row written in this call.
		 databaseLocal.beginTransaction();
		 try{
			for(int i=0;i<actionsJSONArray.length();i++) 
			{
				jsonObject = actionsJSONArray.getJSONObject(i);
				cv.put("action_ID",            jsonObject.getInt("Id"));
				cv.put("revision",             jsonObject.getInt("Revision"));
				// A missing Description is stored as "0", while Id, Revision, Name and IsDeleted
				// are required, because getInt and getString throw when the key is absent.
				cv.put("description",          jsonObject.optString("Description", "0"));
				cv.put("action_Name",          jsonObject.getString("Name"));
				cv.put("isDeleted",            jsonObject.getString("IsDeleted"));
				
				// update returns the number of rows changed; 0 means no row has this action_ID
				// yet, so the element is inserted instead. Example: Id 7 already stored is
				// overwritten in place; Id 8 not stored becomes a new row.
				if(databaseLocal.update("CorrectiveActions_Table", cv, "action_ID = "+jsonObject.getInt("Id"), null)==0){
					databaseLocal.insert("CorrectiveActions_Table", null, cv);	
				}
				
				cv.clear();
			}
			// IsDeleted is stored as its string form, so an element sent with "true" is first
			// upserted and then removed here.
			databaseLocal.delete("CorrectiveActions_Table", "isDeleted = 'true'", null);
			databaseLocal.setTransactionSuccessful();
		 	
		 } catch(JSONException e){
			 PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		 	} finally {
				 databaseLocal.endTransaction();
			}
		 
	 }
	
	public static void getRecordFromCorrectiveActionsTable()
	 {
		 SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		 try{
				Cursor c1 = database.rawQuery("SELECT action_ID, revision, description, action_Name, isDeleted FROM CorrectiveActions_Table", new String[] {});
				
				if (c1.getCount() >= 1){
					while (c1.moveToNext()) 
					{
						PAREnumerations.log("v", "New Record", "****New Record****");
						PAREnumerations.log("v", "action_ID", 		""+c1.getInt(0));
						PAREnumerations.log("v", "revision", 		""+c1.getInt(1));
						PAREnumerations.log("v", "description", 		""+c1.getString(2));
						PAREnumerations.log("v", "action_Name", 		""+c1.getString(3));
						PAREnumerations.log("v", "isDeleted", 		""+c1.getString(4));
					} 
				}
				c1.close(); 
			} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		 }
	 }
	/**
	 * An aggregate query always yields one row, so the final return 0 is reached only through an
	 * exception; for an empty table the value comes from getInt on a NULL max.
	 */
	public static int getMaxRevision()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			String query = "SELECT max(revision) MAXREVISION FROM CorrectiveActions_Table";
			Cursor c1 = database.rawQuery(query, new String[] {});
			if (c1.moveToNext()){
				int maxRevision = c1.getInt(0);
				c1.close(); 
				return maxRevision;	
			}
			c1.close(); 
		} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return 0;
	}
}
