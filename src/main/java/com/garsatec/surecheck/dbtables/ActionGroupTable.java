/*
 * Keeps a local SQLite copy of action groups and resolves each group's corrective actions.
 * insertRecordInActionGroupTable upserts a JSON batch keyed on group_ID inside one transaction,
 * storing each group's corrective action ids as a comma-separated string in action_ID, then
 * removes rows flagged deleted. getCorrectiveActions reads that string for one group and hands it
 * to setAllCorrectiveActions. getObservedCorrectiveActions calls the same helper directly with a
 * caller-supplied list; the helper looks up each id in CorrectiveActions_Table and takes names
 * from CorrectiveActionsCultureTable. The count, revision and list lookups log errors and fall
 * back to 0 or an empty list instead of throwing.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.multilingual.CorrectiveActionsCultureTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionGroupTable
{
	/**
	 * Private so the class is used only through its static methods.
	 */
	private ActionGroupTable()
	{
		PAREnumerations.log("d","", "constructer");
	}

	
	
	/**		*************        Description for insertRecordInActionGroupTable  *************     */
	/**
	 * [This function inserts or updates records in ActionGroup_Table and removes deleted ones]
	 * @param actionGroupJSONArray
	 *  	 [Action group records to insert into ActionGroup_Table]
	 */
	public static void insertRecordInActionGroupTable(JSONArray actionGroupJSONArray)
	{
		// One ContentValues is reused for every element and cleared at the end of each pass.
		ContentValues cv=new ContentValues();
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		// The updates, inserts and final delete share this transaction, so a JSONException on any
		// element undoes the whole batch.
		databaseLocal.beginTransaction();
		try
		{
			DeviceConfigTable.getDeviceLocaleId();
			for(int i = 0; i < actionGroupJSONArray.length(); i++)
			{
				JSONObject element = actionGroupJSONArray.getJSONObject(i);
				// group_ID is the key the update below matches on; a missing Id or other required
				// field throws JSONException and aborts the batch.
				cv.put("group_ID", element.getInt("Id"));
				cv.put("revision", element.getInt("Revision"));
				cv.put("description", element.getString("Description"));
				cv.put("group_Name", element.getString("Name"));
				// IsDeleted is read as a string, so a JSON boolean true is stored as the text
				// 'true' that the final delete matches.
				cv.put("isDeleted", element.getString("IsDeleted"));
				
				// A missing or non-array CAIds throws here and falls to the catch, which stores
				// "0".
				try {
					JSONArray caids = element.getJSONArray("CAIds");
					if(caids!=null){
						// Starts as "0" so an empty CAIds array still stores "0"; the first id
						// replaces it and later ids append after a comma and space, e.g. [3, 7, 9]
						// gives "3, 7, 9".
						String actionIDS = "0";
						for(int j=0;j<caids.length();j++){
							if(j == 0)
								actionIDS = "" + caids.getInt(j);
							else
								actionIDS = actionIDS + ", "+ caids.getInt(j);		
						}
						//CAIds arrive as a JSON array but action_ID is stored as a comma-separated string
						cv.put("action_ID",actionIDS);					
					}
					else
						cv.put("action_ID","0");
				}
				catch (Exception e) {
					cv.put("action_ID","0");
				}
				
				// Update first; when no row has this group_ID the count is 0 and the row is
				// inserted, so each group keeps a single row.
				int count = databaseLocal.update("ActionGroup_Table",cv , "group_ID = "+element.getInt("Id"),null);
								
				if(count == 0)
				{
					databaseLocal.insert("ActionGroup_Table", null, cv);				
				}
				cv.clear();				
			}
			// Runs after the loop, so a group flagged deleted in this batch is written first and
			// then removed along with older flagged rows.
			databaseLocal.delete("ActionGroup_Table", "isDeleted = 'true'", null);
			databaseLocal.setTransactionSuccessful();
		}
		catch(JSONException e)
		{
			// The transaction is never marked successful here, so endTransaction rolls back every
			// change from this call.
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}
		
		finally
		{
			databaseLocal.endTransaction();
		}
	}
	
	
	/** 		************** Description for getRecordFromActionGroupTable  *************      */
	/**
	 * [This function logs all records of ActionGroup_Table.]
	 */
	public static void getRecordFromActionGroupTable()
	{
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			// The column positions used by the getters below follow this SELECT list.
			Cursor c1 =databaseLocal.rawQuery("SELECT group_ID, revision, description, group_Name, isDeleted, action_ID FROM ActionGroup_Table",new String[]{});
			if(c1.getCount() >=1)
			{
				while(c1.moveToNext())
				{
					PAREnumerations.log("v","New Record","****New Record****");
					PAREnumerations.log("v","group_ID",""+c1.getInt(0));
					PAREnumerations.log("v","revision",""+c1.getInt(1));
					PAREnumerations.log("v","description",""+c1.getString(2));
					PAREnumerations.log("v","group_Name",""+c1.getString(3));
					PAREnumerations.log("v","isDeleted",""+c1.getString(4));
					PAREnumerations.log("v","action_ID",""+c1.getString(5));
				}
			}
			c1.close();
		}
		catch(Exception e)
		{
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);	
		}
	}

	

	
	/** 		********* Description for getMaxRevision ********* 	*/
	/**
	 * This function will return max revision from ActionGroup_Table
	 *
	 */
	public static int getMaxRevision()
	{
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			// On an empty table max() still returns one row holding NULL, which the cursor reads
			// as 0, so empty and failing reads both give 0.
			Cursor cursor = databaseLocal.rawQuery("SELECT max(revision) MAXREVISION FROM ActionGroup_Table", new String[]{});
		
			if(cursor.moveToNext())
			{
				int maxRevision = cursor.getInt(0);
				
				cursor.close();
			
				return maxRevision;
			}
			cursor.close();
			return 0;
		}
		catch(Exception e)
		{
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
			return 0;
		}
	}
	
	
	
	/** 		********* Description for getCorrectiveActionsCount ********* 	*/
	/**
	 * [This function returns the number of corrective actions found for the given action group ID.]
	 * @param actionGroupID
	 */
	public static int getCorrectiveActionsCount(String actionGroupID)
	{
		int correctiveActionsCount = 0;
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			// Only the first matching row is read, which the upsert keeps unique per group.
			Cursor cursorCAGroup = databaseLocal.rawQuery("SELECT action_ID FROM ActionGroup_Table where group_ID = ?", new String[]{actionGroupID});
			if(cursorCAGroup.getCount() > 0)
			{
				String actionIDs = "";
				if(cursorCAGroup.moveToNext())
				{
					actionIDs = cursorCAGroup.getString(0);
				}
				// The stored "3, 7, 9" form splits into "3", " 7" and " 9", hence the trim before
				// each query.
				String[] actionID = actionIDs.split(",");
				
				for(String IDs : actionID)
				{
					String localActionID = IDs;
					localActionID = localActionID.toString().trim();
					// IN with one bound value matches only that single id.
					Cursor cursorCAActions = databaseLocal.rawQuery("select * from CorrectiveActions_Table where Action_ID IN (?)", new String[]{localActionID});
					
					if(cursorCAActions.getCount() > 0)
					{
						// The result is the row count for the first id that has any corrective
						// actions; later ids are not queried.
						correctiveActionsCount = cursorCAActions.getCount();
						cursorCAActions.close();
						break;
					}
					cursorCAActions.close();
				}
			}
			
			cursorCAGroup.close();
		}
		catch(Exception e)
		{
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}
		return correctiveActionsCount;
	}
	
	
	
	
	/** 		********* Description for getCorrectiveActions ********* 	*/
	/**
	 * [This function fetch all information from the corrective action group table corresponding its group ID.]
	 * @param actionGroupID
	 */
	public static List<CorrectiveActionsInfo> getCorrectiveActions(String actionGroupID)
	{
		List<CorrectiveActionsInfo> allCorrectiveActions = new ArrayList<CorrectiveActionsInfo>();
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			// The empty list is returned when the group has no row or the query fails.
			Cursor cursorCAGroup = databaseLocal.rawQuery("SELECT action_ID FROM ActionGroup_Table where group_ID = ?", new String[]{actionGroupID});
			if(cursorCAGroup.getCount() > 0)
			{
				String actionIDs = "";
				if(cursorCAGroup.moveToNext())
				{
					actionIDs = cursorCAGroup.getString(0);
				}
				cursorCAGroup.close();
				allCorrectiveActions = setAllCorrectiveActions(actionIDs, allCorrectiveActions);
			}
			
			else
				cursorCAGroup.close();
		}
		catch(Exception e)
		{
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}
		return allCorrectiveActions;
	}
	
	/**
	 * Takes an id list in the same comma-separated form as action_ID and skips the group lookup.
	 */
	public static List<CorrectiveActionsInfo> getObservedCorrectiveActions(String actionList)
	{
		List<CorrectiveActionsInfo> allCorrectiveActions = new ArrayList<CorrectiveActionsInfo>();
		return setAllCorrectiveActions(actionList, allCorrectiveActions);
	}
	
	/**
	 * Appends to the given list and returns it; an exception, including a null actionList, stops
	 * further ids but keeps entries already added.
	 */
	private static List<CorrectiveActionsInfo> setAllCorrectiveActions(String actionList, List<CorrectiveActionsInfo> allCorrectiveActions)
	{
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();	
		try
		{
			String[] actionArray = actionList.split(",");
			
			for(String actionID : actionArray)
			{
				// Each trimmed id is bound alone, so an id with no row in CorrectiveActions_Table
				// adds nothing.
				Cursor cursorCAActions = databaseLocal.rawQuery("select action_ID, action_Name from CorrectiveActions_Table where action_ID IN (?)", new String[]{actionID.toString().trim()});
				
				if(cursorCAActions.getCount() > 0)
				{
					while(cursorCAActions.moveToNext())
					{
						CorrectiveActionsInfo correctiveElement = new CorrectiveActionsInfo();
						
						correctiveElement.setActionID(cursorCAActions.getInt(0));
						// The name is looked up in CorrectiveActionsCultureTable by this id rather
						// than taken from the cursor.
						correctiveElement.setActionName(CorrectiveActionsCultureTable.getNameFromCorrectiveActionsCultureTableViaID("" + cursorCAActions.getInt(0)));
						
						allCorrectiveActions.add(correctiveElement);
					}
				}
				cursorCAActions.close();
			}
		}
		catch(Exception e)
		{
			PAREnumerations.log("v","printStackTrace", "Exception : "+e);
		}
		return allCorrectiveActions;
	}
}
