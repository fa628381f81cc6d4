/*
 * Keeps the local checklist catalogue and its checklist-to-department links in step with a JSON
 * array from the server, and answers counts and per-checklist flags from those tables.
 * insertRecordInChecklistTable upserts each checklist, rebuilds its Checklist_Dept rows through
 * insertRecordsInChecklistDept, then purges checklists flagged as deleted, all inside one
 * transaction. The count methods join Checklist_Dept, Checklist_Table and
 * CheckListInstanceSet_Table, and the two-argument count also reads, and may create, the shared
 * CheckListIsRespawnUtill.fifoList. The lookups return 0 or false when their query throws.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.CheckListIsRespawnUtill;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistTable
{
	/**
	 * Private, so the class is used only through its static methods; the constructor only writes a
	 * log line.
	 */
	private ChecklistTable()
	{
		PAREnumerations.log("d", "", "constructer");
	}
	
	/**
	 * Applies one server batch of checklists. Each element must carry Id, Revision,
	 * IsShowSummaryScreen, Description, Name and IsDeleted, or getInt/getString throws
	 * JSONException. In that case setTransactionSuccessful is skipped, so endTransaction rolls
	 * back every row written for the whole batch, not just the bad element. IsProductLookup and
	 * ConfirmProductLookup default to false when absent.
	 */
	public static void insertRecordInChecklistTable(JSONArray checklistJSONArray)
	{
		ContentValues cv = new ContentValues();
		
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		// Opened before the loop so that the department deletes, the upserts and the final purge
		// commit or roll back together.
		_databaseLocal.beginTransaction();
		
		try
		{
			DeviceConfigTable.getDeviceLocaleId();
			
			for (int _i = 0; _i < checklistJSONArray.length(); _i++) 
			{
				JSONObject _tempChecklistJO = checklistJSONArray.getJSONObject(_i);
				
				cv.put("checklist_ID", _tempChecklistJO.getInt("Id"));
				cv.put("revision", _tempChecklistJO.getInt("Revision"));
				cv.put("isShowSummaryScreen", _tempChecklistJO.getString("IsShowSummaryScreen"));
				cv.put("isproductlookup", _tempChecklistJO.optBoolean("IsProductLookup", false));
				cv.put("confirmProductLookup", _tempChecklistJO.optBoolean("ConfirmProductLookup", false));
				cv.put("description", _tempChecklistJO.getString("Description"));
				cv.put("checklist_Name", _tempChecklistJO.getString("Name"));
				cv.put("isDeleted", _tempChecklistJO.getString("IsDeleted"));
				// deptId in Checklist_Table is fixed at "0" for every row; the real department
				// links are the Checklist_Dept rows written below.
				cv.put("deptId", "0");
				
				
				try 
				{
					// getJSONArray throws when Departments is missing or is not an array, which
					// sends control to the catch that links the checklist to department 0 instead.
					JSONArray _departmentArray = _tempChecklistJO.getJSONArray("Departments");
					
					if(_departmentArray != null)
					{
						//Delete the departments if any
						_databaseLocal.delete("Checklist_Dept", "chklistID = " + _tempChecklistJO.getInt("Id"), null);
						
						// Example: Id 7 with Departments [2, 5] leaves exactly the pairs (7,2) and
						// (7,5), because the old links for 7 were removed first.
						for (int j = 0; j < _departmentArray.length(); j++) 
						{
							insertRecordsInChecklistDept(_tempChecklistJO.getInt("Id"), _departmentArray.getInt(j), _databaseLocal);
						}
					}
					else
					{
						PAREnumerations.log("v","department", "null");
						_databaseLocal.delete("Checklist_Dept", "chklistID = " + _tempChecklistJO.getInt("Id"), null);
					}
					
				} 
				catch (Exception e) 
				{
					//Delete the departments if any, then link the checklist to department 0
					_databaseLocal.delete("Checklist_Dept", "chklistID = " + _tempChecklistJO.getInt("Id"), null);
					
					insertRecordsInChecklistDept(_tempChecklistJO.getInt("Id"), 0, _databaseLocal);
				}
				
				
				int retValue = 0;
				
				// Upsert by checklist_ID: update returns the number of rows changed, and a new row
				// is inserted only when no row has that ID, so re-sending a checklist replaces it
				// rather than duplicating it.
				retValue = _databaseLocal.update("Checklist_Table", cv, "checklist_ID = "+_tempChecklistJO.getInt("Id"), null);
				
				if(retValue==0)
				{
					_databaseLocal.insert("Checklist_Table", null, cv);
				}
				cv.clear();
			}
			
			// Soft-deleted checklists are first upserted like any other, then purged here together
			// with their department links, matched on the isDeleted text 'true' as stored from
			// IsDeleted.
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT checklist_ID FROM Checklist_Table where isDeleted = \'true\'", new String[]{});
			
			if(_tempCursor.getCount()>0)
			{
				// Remove the department links of the checklists that have been deleted
				while (_tempCursor.moveToNext()) 
				{
					_databaseLocal.delete("Checklist_Dept", "chklistID = " + _tempCursor.getInt(0), null);
				}
	
				_databaseLocal.delete("Checklist_Table", "isdeleted = \'true\'", null);
			}

			_tempCursor.close();
			
			// Reached only when every element parsed; without this call endTransaction discards
			// all changes.
			_databaseLocal.setTransactionSuccessful();
		} 
		catch (JSONException e) 
		{
			// A JSONException is only logged, so the caller sees no error even though the batch
			// has been rolled back.
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		finally
		{
			_databaseLocal.endTransaction();
		}
	}
	
	/**
	 * Writes every column of each Checklist_Table row to the log; nothing is returned.
	 */
	public static void getRecordFromChecklistTable()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT checklist_ID, revision, isShowSummaryScreen, description, checklist_Name, isDeleted, deptId FROM Checklist_Table", new String[]{});
			
			if(_tempCursor.getCount()>=1)
			{
				while (_tempCursor.moveToNext()) 
				{
					PAREnumerations.log("v","New Record", "****New Record****");
					PAREnumerations.log("v","checklist_ID", ""+_tempCursor.getInt(0));
					PAREnumerations.log("v","revision", ""+_tempCursor.getInt(1));
					PAREnumerations.log("v","isShowSummaryScreen", ""+_tempCursor.getString(2));
					PAREnumerations.log("v","description", ""+_tempCursor.getString(3));
					PAREnumerations.log("v","checklist_Name", ""+_tempCursor.getString(4));
					PAREnumerations.log("v","isDeleted", ""+_tempCursor.getString(5));
					PAREnumerations.log("v","deptId", ""+_tempCursor.getString(6));
				}
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Links one checklist to one department. The update writes the same values back, so it only
	 * detects whether the pair exists, and the insert runs when nothing matched, keeping each
	 * (chklistID, deptID) pair to a single row. It takes the caller's database handle so that it
	 * runs inside the caller's open transaction.
	 */
	public static void insertRecordsInChecklistDept(int chklistID, int deptID, SQLiteDatabase _databaseLocal)
	{
		try 
		{
			ContentValues cv = new ContentValues();
			
			int retValue = 0;
			
			cv.put("chklistID", chklistID);
			cv.put("deptID", deptID);
			
			retValue = _databaseLocal.update("Checklist_Dept", cv, "chklistID = "+chklistID +" and deptID = "+deptID, null);
			
			if(retValue==0)
			{
				_databaseLocal.insert("Checklist_Dept", null, cv);
			}
			cv.clear();
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Writes each checklist-department pair to the log; nothing is returned.
	 */
	public static void getRecordFromChecklistDept()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT chklistID, deptID FROM Checklist_Dept", new String[]{});
			
			if(_tempCursor.getCount()>=1)
			{
				while (_tempCursor.moveToNext()) 
				{
					PAREnumerations.log("v","New Record", "****New Record****");
					PAREnumerations.log("v","chklistID", ""+_tempCursor.getInt(0));
					PAREnumerations.log("v","deptID", ""+_tempCursor.getInt(1));
				}
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * The aggregate always yields one row, whose value is NULL when Checklist_Table is empty; a
	 * query that throws leaves the result at 0.
	 */
	public static int getMaxRevision()
	{
		int result=0;
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT max(revision) MAXREVISION FROM Checklist_Table", new String[]{});
			
			if(_tempCursor.moveToNext())
			{
				result = _tempCursor.getInt(0);
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return result;
	}
	
	/**
	 * Counts non-template checklist instances whose checklist is linked to deptID, leaving out the
	 * instance IDs held in fifoList. With withHidden true, that is the whole count. With false,
	 * only instances under 100 percent complete whose time window contains now are counted; isEOD
	 * = 1 lifts the end bound and isSOD = 1 lifts the start bound.
	 */
	public static int getchecklitCount(int deptID, boolean withHidden)
	{
		int result=0;
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			// Now is formatted as yyyy-MM-dd'T'HH:mm:ss so that it compares as text against
			// startTime and endTime; text order matches time order only while those columns use
			// the same format.
			SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			
			String _currentDateTime = dateFormater.format(new Date());
			 
			Cursor _tempCursor;
			
			// Creates the shared list when it is absent, so later readers of fifoList see an empty
			// list rather than null.
			if(CheckListIsRespawnUtill.fifoList == null)
			{
				CheckListIsRespawnUtill.fifoList = new LinkedList<>();
			}
			
			// Create a comma separated string from the list
			String s = "" +  CheckListIsRespawnUtill.fifoList.toString().replace("[", "").replace("]", "");
			
			if(withHidden)
			{
				_tempCursor = _databaseLocal.rawQuery
						(
								"select count(*) "
								+ " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2"
								+ " ON T1.chkListID = T2.Checklist_ID"
								+ " Where"
								+ " T1.ID not in" 
								+ " ( "+ s +" ) And"
								+ " T1.isTemplate = 0"
								
								+ " AND T3.chklistID = T2.Checklist_ID"
								+ " AND T3.deptId = " + deptID,
								
								new String[]{}
						);
			}
			else
			{
				_tempCursor = _databaseLocal.rawQuery
						(									
								" select count(*) "
										+ " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2"
										+ " ON T1.chkListID = T2.Checklist_ID"
										+ " Where"
										+ " T1.ID not in" 
										+ " ( "+ s +" ) And"
										+ " T1.isTemplate = 0"
										+ " AND T3.chklistID = T2.Checklist_ID"
										+ " AND T3.deptId = " + deptID 
										+" AND T1.percentComplete < 100" +
								" AND (T1.endTime >= \'" + _currentDateTime + "\' OR isEOD = 1) AND (T1.startTime <= \'" + _currentDateTime + "\' OR isSOD = 1)",
										
										new String[]{}
								);
			}
			
			if(_tempCursor.moveToNext())
			{
				result = _tempCursor.getInt(0);
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return result;
	}
	
	/**
	 * Counts every instance set whose checklist is linked to deptID, with no template, completion,
	 * time-window or fifoList filter.
	 */
	public static int getchecklitCount(int deptID)
	{
		int result=0;
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery
					(
						"select count(*) "
						+ " from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2"
						+ " ON T1.chkListID = T2.Checklist_ID"
						+ " Where" 
						+ " T3.chklistID = T2.Checklist_ID"
						+ " AND T3.deptId = " + deptID,
						
						new String[]{}
				);
			
			if(_tempCursor.moveToNext())
			{
				result = _tempCursor.getInt(0);
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return result;
	}
	
	/**
	 * isShowSummaryScreen is stored as text, so the result is true only when that text equals true
	 * in any letter case; no matching row gives false. checklistID is placed into the SQL as
	 * given.
	 */
	public static boolean getShowSummaryFlag(String checklistID)
	{
		boolean result=false;
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT isShowSummaryScreen FROM Checklist_Table where checklist_ID = "+checklistID, new String[]{});
			
			if(_tempCursor.getCount()>0 && _tempCursor.moveToNext())
			{
				if(_tempCursor.getString(0).equalsIgnoreCase("true"))
				{
					result = true;
				}
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return result;
	}
	
	/**
	 * Boolean values put into ContentValues are stored as 1 or 0, so 1 means the flag was true; no
	 * row for checklistID gives false.
	 */
	public static boolean isProductLookUp(int checklistID)
	{
		boolean result=false;
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT isproductlookup FROM Checklist_Table where checklist_ID = "+checklistID, new String[]{});
			
			if(_tempCursor.getCount()>0 && _tempCursor.moveToNext())
			{
				if(_tempCursor.getInt(0) == 1)
				{
					result = true;
				}
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return result;
	}
	
	/**
	 * Stored the same way as isproductlookup: 1 means true, and a missing checklist gives false.
	 */
	public static boolean isConfirmProductLookup(int checklistID)
	{
		boolean result=false;
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT confirmProductLookup FROM Checklist_Table where checklist_ID = "+checklistID, new String[]{});
			
			if(_tempCursor.getCount()>0 && _tempCursor.moveToNext())
			{
				if(_tempCursor.getInt(0) == 1)
				{
					result = true;
				}
			}
			
			_tempCursor.close();
			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return result;
	}

}
