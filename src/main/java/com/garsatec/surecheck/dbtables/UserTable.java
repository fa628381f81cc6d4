/*
 * Keeps the local user tables in step with the server and answers login, department and language
 * queries from them. insertRecordsInUserTable upserts users from a JSON array and rebuilds each
 * user's department links in UserDepartments_Table. The PIN and user-ID checks copy the matched
 * user's id, admin flag and name into Global. Most department queries then filter on
 * Global.userID, so a successful validation should come first. Every database call goes through
 * Global.partechDB, and most methods log an exception and return a default (0, false, "" or null)
 * rather than throw.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.dbtables.multilingual.DepartmentsCultureTable;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTable
{
	/**
	 * The private constructor leaves the static methods as the only way in.
	 */
	private UserTable()
	{
		PAREnumerations.log("d", "", "constructer");
	}

	/**
	 * Runs the whole batch in one transaction, so a JSONException on any record leaves
	 * setTransactionSuccessful uncalled and rolls back every record already written.
	 */
	public static void insertRecordsInUserTable(JSONArray usersRecord)
	{

		JSONObject element = null;
		int i=0;
		// One ContentValues is reused for every record and cleared after each upsert, so no value
		// carries over to the next user.
		ContentValues cv = new ContentValues();
		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		databaseLocal.beginTransaction();
		try
		{
			for(i=0; i<usersRecord.length(); i++)
			{
				element = usersRecord.getJSONObject(i);
					// Id, Revision, CultureCodeID, Description, Name, IsDeleted, LastName and
					// FirstName are required: getInt/getString throw JSONException when a key is
					// absent, which aborts the batch. Only Pin has a fallback, an empty string.
					cv.put("Id", element.getInt("Id"));
					cv.put("Revision", element.getInt("Revision"));
					cv.put("CultureCodeID", element.getInt("CultureCodeID"));
					if(element.has("Pin"))
						cv.put("Pin", element.getString("Pin"));
					else
						cv.put("Pin", "");
					cv.put("Description", element.getString("Description"));
					cv.put("Name", element.getString("Name"));
					cv.put("Isdeleted", element.getString("IsDeleted"));
					cv.put("Last_Name", element.getString("LastName"));
					cv.put("First_Name", element.getString("FirstName"));
					// RolesId always holds the text "null"; the roles themselves go into
					// IsPda_Admin.
					cv.put("RolesId", "null");
					try
					{
						JSONArray roles = element.getJSONArray("Roles");
						if(roles != null)
						{
							// The first role sets IsPda_Admin and later roles can only raise it, so
							// any administrator role in the array stores 1.
							for (int j = 0; j < roles.length(); j++)
							{
								// For example, roles [3, 1, 2] put 0 at j=0, then 1 at j=1, and
								// the 0 at j=2 is skipped, so 1 is stored. An empty array puts
								// nothing, leaving the existing value on update or the column
								// default on insert.
								int roleFlag = userRoles(roles.getInt(j));
								if (j == 0 || roleFlag == 1)
									cv.put("IsPda_Admin", roleFlag);
							}
						}
					}
					catch (Exception e)
					{
						// A missing or malformed Roles entry lands here and stores userRoles(0),
						// which is 0.
						cv.put("IsPda_Admin", userRoles(0));
					}
					try
					{
						JSONArray departments = element.getJSONArray("Departments");
						if(departments != null)
						{
							// Old links are removed before re-adding, so the stored departments
							// match exactly the array received. A user whose array lost a
							// department loses that link.
							deleteUserDepartments_TableWhere(element.getInt("Id"));
							for (int j = 0; j < departments.length(); j++)
							{
								// Passes the transaction's database handle so the department rows
								// commit or roll back with the user rows.
								insertRecordsInUserDepartmentsTable(element.getInt("Id"), departments.getInt(j),
										databaseLocal);
							}
							// DeptId "1" marks that a Departments array was present, even if it
							// was empty. checkDepartmentCount treats only "0" as having no
							// departments.
							cv.put("DeptId", "1");
						}
						else
						{
							deleteUserDepartments_TableWhere(element.getInt("Id"));
							cv.put("DeptId", "0");
							PAREnumerations.log("v", "department", "null");
						}
					}
					catch (Exception e)
					{
						// A missing Departments key also clears the user's links and stores DeptId
						// "0".
						deleteUserDepartments_TableWhere(element.getInt("Id"));
						cv.put("DeptId", "0");
					}
					
					// Upsert: update returns the number of rows changed, so 0 means no row with
					// this Id exists yet and the record is inserted instead.
					if (databaseLocal.update("User_Table", cv, "Id = " + element.getInt("Id"), null) == 0)
		            {
		                databaseLocal.insert("User_Table", null, cv);                                
		            }
					cv.clear();
			}
			// Runs after the loop, so records flagged deleted are first written and then removed
			// in the same transaction. Only the exact text 'true' matches.
			databaseLocal.delete("User_Table","Isdeleted = 'true'" , null);
			databaseLocal.setTransactionSuccessful();
		}
		catch (JSONException e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		finally
		{
			databaseLocal.endTransaction();
		}
		
		
	}
	/**
	 * Maps a role value to the IsPda_Admin flag: 1 gives 1 and every other value gives 0.
	 */
	public static int userRoles(int enumValue)
	{
		int rolesInt = 0;
		switch (enumValue)
		{
		case 1:// "Administrator"
			rolesInt = 1;
			break;

		}
		return rolesInt;
	}

	public void deleteUserRecordWhere(int userID)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{			
			database.delete("User_Table", "Id = " + userID, null);
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

	/**
	 * Logs every user row. Pin is selected at index 3 but not logged.
	 */
	public static void getRecordFromUserTable()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String QUERY = "SELECT Id, Revision, IsPda_Admin, Pin, Description, RolesId, Name, Isdeleted, DeptId, Last_Name, First_Name FROM User_Table";
			Cursor c1 = database.rawQuery(QUERY, new String[] {});
			if (c1.getCount() >= 1)
			{
				while (c1.moveToNext())
				{
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "Id", "" + c1.getInt(0));
					PAREnumerations.log("v", "Revision", "" + c1.getInt(1));
					PAREnumerations.log("v", "IsPda_Admin", "" + c1.getInt(2));
					PAREnumerations.log("v", "Description", "" + c1.getString(4));
					PAREnumerations.log("v", "RolesId", "" + c1.getString(5));
					PAREnumerations.log("v", "Name", "" + c1.getString(6));
					PAREnumerations.log("v", "Isdeleted", "" + c1.getString(7));
					PAREnumerations.log("v", "DeptId", "" + c1.getString(8));
					PAREnumerations.log("v", "Last_Name", "" + c1.getString(9));
					PAREnumerations.log("v", "First_Name", "" + c1.getString(10));
				}
			}
			c1.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

	public static void deleteUserDepartments_TableWhere(int userID)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{			
			database.delete("UserDepartments_Table", "user_ID = " + userID, null);
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

	public static void insertRecordsInUserDepartmentsTable(int userID, int deptID, SQLiteDatabase databaseLocal)
	{
		ContentValues cv = new ContentValues();
			cv.put("user_ID", userID);
			cv.put("dept_ID", deptID);
			if (databaseLocal.update("UserDepartments_Table", cv, "user_ID = " + userID + " and dept_ID = " + deptID, null) == 0)
            {
                databaseLocal.insert("UserDepartments_Table", null, cv);                                
            }
			cv.clear();
	}

	public static void getRecordFromUserDepartmentsTable()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String QUERY = "SELECT user_ID, dept_ID FROM UserDepartments_Table";
			Cursor c1 = database.rawQuery(QUERY, new String[] {});
			if (c1.getCount() >= 1)
			{
				while (c1.moveToNext())
				{
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "user_ID", "" + c1.getInt(0));
					PAREnumerations.log("v", "dept_ID", "" + c1.getInt(1));
				}
			}
			c1.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

	/**
	 * The PIN is bound as a query argument. The result code comes from returnUserTableAction,
	 * which also fills Global on a match.
	 */
	public static int isUserValidViaPin(String PinNumber)
	{
		
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int Result=0;
		try
		{
			String QUERY = "SELECT Id, IsPda_Admin, Name, DeptId, Pin ,Isdeleted FROM User_Table where Pin = ?";
			Cursor c1 = database.rawQuery(QUERY, new String[] {String.valueOf(PinNumber)});
			Result=returnUserTableAction(c1);
			c1.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		} 
		return Result;
	}

	/**
	 * Same check by user ID. A failed query returns 0, the same as an unknown user.
	 */
	public static int isUserValidViaUserID(int userID)
	{
		
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int Result=0;
		try
		{
			String QUERY = "SELECT Id, IsPda_Admin, Name, DeptId, Pin ,Isdeleted FROM User_Table where Id = '"+userID+"'";
			Cursor c1 = database.rawQuery(QUERY, new String[] {});
			Result=returnUserTableAction(c1);
			c1.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		} 
		return Result;
	}

	// Returns 0 for an unknown user, 1 for an inactive user and 2 for a valid user
	private static int returnUserTableAction(Cursor c1)
	{
		int rc = 0 ;
		// Only exactly one matching row counts. Two users sharing a PIN give 0, just like no
		// match.
		if (c1.getCount() == 1)
		{
			String Isdeleted = null;
			if (c1.moveToNext())
			{
				// These Global fields are set before the deleted flag is checked, so they hold the
				// user's values even when the result is 1 (inactive).
				Global.userID = c1.getInt(0);
				Global.isPDAadmin = c1.getInt(1);
				Global.userName = c1.getString(2);
				Isdeleted = c1.getString(5);
			}
			// The comparison ignores case, so "true" or "TRUE" from the sync both mark the user
			// inactive.
			if(Isdeleted.equalsIgnoreCase("True"))
			{
				rc = 1;
				PAREnumerations.log("e", "User Status", "Inactive User");
			}else
			{
				rc = 2;
				PAREnumerations.log("e", "User Status", "Valid User");
			}
		}
		else
		{
			c1.close();
			rc = 0;
			PAREnumerations.log("e", "User Status", "Invalid User");
		}
		return rc;
	}
	
	/**
	 * Counts instance-set rows whose checklist is linked in CheckList_Dept to dept 0. It returns 0
	 * when there is no row or the query fails.
	 */
	public static int getAllDepartmentChecklistCount()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int iCount = 0;
		try
		{
			String QUERY = "select distinct Count(T1.ID) from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where T3.chklistID = T2.Checklist_ID AND T3.deptId = 0";
			Cursor cursor = database.rawQuery(QUERY, new String[] {});			
			if (cursor.moveToNext())
			{
				iCount = cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return iCount;
	}
	
	/**
	 * Counts the distinct Checklist_DEPT departments that appear among the current user's links.
	 * Global.userID must already be set.
	 */
	public static int getUserDepartmentCountWithChecklist()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int iCount = 0;
		try
		{
			String QUERY = "select count(distinct deptID) from Checklist_DEPT where DeptID IN (select distinct T1.Dept_Id from UserDepartments_Table T1, Checklist_DEPT T2 where T1.user_id = "+Global.userID+")";
			Cursor cursor = database.rawQuery(QUERY, new String[] {});
			if (cursor.moveToNext())
			{
				iCount = cursor.getInt(0);
			}
			
			cursor.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return iCount;
	}
	
	/**
	 * Counts Departments_table rows linked to Global.userID. Links pointing at departments missing
	 * from that table are not counted.
	 */
	public static int getAllUserDepartmentCount()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int iCount = 0;
		try
		{
			String QUERY = "select count(*) from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = "+Global.userID+") order by Dept_Name ASC";
			Cursor cursor = database.rawQuery(QUERY, new String[] {});			
			if (cursor.moveToNext())
			{
				iCount = cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return iCount;
	}
	/**
	 * Returns "" both for an unknown id and on a query error.
	 */
	public static String getUserNameByUserId(int userId)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String userName="";
		try
		{
			String QUERY = "SELECT Name FROM User_Table where Id ="+userId;
			Cursor cursor = database.rawQuery(QUERY, new String[] {});
			if (cursor.moveToNext())
			{
				userName=cursor.getString(0);
				cursor.close();	
			}
			else
			cursor.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			userName="";
		}
		return userName;
	}
	
	/**
	 * Returns true when the user with this PIN either has DeptId "0" or has at least two linked
	 * departments with checklists. For example, links A (3 checklists), B (0) and C (2) reach a
	 * count of 2 at C and return true. No matching PIN, 0 or 1 links, or an error all give false.
	 * It fills Global like the validation methods.
	 */
	public static boolean checkDepartmentCount(int PinNumber)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String QUERY = "SELECT Id, IsPda_Admin, Name, DeptId, Pin FROM User_Table where Pin ="+PinNumber;
			Cursor cursor = database.rawQuery(QUERY, new String[] {});
			if (cursor.moveToNext())
			{
				Global.userID = cursor.getInt(0);
				Global.isPDAadmin = cursor.getInt(1);
				Global.userName = cursor.getString(2);
				PAREnumerations.log("v", "Id", "" + Global.userID);
				PAREnumerations.log("v", "IsPda_Admin", "" + Global.isPDAadmin);
				PAREnumerations.log("v", "Name", "" + Global.userName);
				
				if("0".equals(cursor.getString(3)))
				{
					cursor.close();
					return true;
				}
				else
				{
					// The first cursor is read and closed before being replaced by the
					// department-link query.
					QUERY = "SELECT dept_ID, user_ID FROM UserDepartments_Table where user_ID ="+Global.userID;
					cursor.close();
					cursor = database.rawQuery(QUERY, new String[] {});
					
					int iCount = cursor.getCount();
					
					if(iCount == 0 || iCount == 1)
					{
						cursor.close();
						return false;
					}				
					else
					{
						// true as soon as two departments with checklists are found
						iCount = 0;
						while (cursor.moveToNext())
						{
							// Each link costs one getchecklitCount call. The loop stops early once
							// two departments qualify.
							if(ChecklistTable.getchecklitCount(cursor.getInt(0)) > 0 )
							{
								iCount++;
								if(iCount >= 2)
								{
									cursor.close();
									return true;
								}	
							}
						}
						cursor.close();
						return false;
					}				
				}
			}
			else
			cursor.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return false;
	}
	
	/**
	 * Returns false only when the user has department links but none of them match a row in
	 * Departments_table. It returns true otherwise, including on a query error.
	 */
	public static boolean checkForInActiveDept()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String QUERY = "select distinct dept_ID from UserDepartments_Table where User_ID = "+ Global.userID;
			Cursor cursor1 = database.rawQuery(QUERY, new String[] {});
			QUERY = "select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = "+ Global.userID +") order by Dept_Name ASC";
			Cursor cursor2 = database.rawQuery(QUERY, new String[] {});
			PAREnumerations.log("e", "", "Global.user_ID "+Global.userID);
			
			PAREnumerations.log("e", "distinct dept_ID from UserDepartments_Table", ""+cursor1.getCount());
			PAREnumerations.log("e", "Departments_table where dept_ID", ""+cursor2.getCount());
			if (cursor2.getCount() == 0 && cursor1.getCount() != 0)
			{
				cursor1.close();
				cursor2.close();
				return false;
			}
			cursor1.close();
			cursor2.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return true;
	}
	
	/**
	 * Returns null if an exception occurs before a list is built. Callers get an empty list only
	 * when setDeptListElement receives no rows.
	 */
	public static List<DepartmentsInfo> getDepartmentList(boolean showHiddenCount)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		List<DepartmentsInfo> deptList = null;
		try
		{
			String QUERY = "select * from Departments_table where dept_ID IN(select distinct dept_ID from UserDepartments_Table where User_ID = "+ Global.userID +") order by Dept_Name ASC";
			Cursor cursor = database.rawQuery(QUERY, new String[] {});
			// With no linked departments for the user, the list falls back to departments from
			// Departments_table without a user filter.
			if (cursor.getCount() > 0)
			{
				deptList = setDeptListElement(showHiddenCount, cursor);
				cursor.close();
			}
			else
			{
				// find department list having checklist
				 QUERY = "select * from Departments_table where dept_ID order by Dept_Name ASC";
				 cursor = database.rawQuery(QUERY, new String[] {});
				 
				 deptList = setDeptListElement(showHiddenCount, cursor);
				 cursor.close();
			}
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return deptList;
	}
	/**
	 * Builds the list shown to the user: an "all departments" entry with ID 0 and the total
	 * instance count, then one entry per department. It returns an empty list, without that first
	 * entry, when the cursor has no rows.
	 */
	private static List<DepartmentsInfo> setDeptListElement(boolean showHiddenCount, Cursor cursor)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		List<DepartmentsInfo> deptList = new ArrayList<DepartmentsInfo>();
		DepartmentsInfo deptlistElement = new DepartmentsInfo();
		try
		{
				if (cursor.getCount() > 0)
				{
					int checklistCount=0;
					checklistCount = CheckListInstanceSetTable.getAllChecklistInstancesCount(showHiddenCount);
					deptlistElement.setDepartmentListTitle(Global.currentLanguageOBJ.getString("LB_ALL_DEPARTMENTS"));
					deptlistElement.setDepartmentName(Global.currentLanguageOBJ.getString("LB_HOME"));
					deptlistElement.setDepartmentID(0);
					deptlistElement.setNoOfCheckList(checklistCount);
					deptList.add(deptlistElement);
					
					String departmentNamewithId;
					while (cursor.moveToNext())
					{
						// Reads column 0 of the incoming cursor as the department id, which relies
						// on dept_ID being the first column that select * returns from
						// Departments_table.
						String QUERY = "SELECT dept_Id, dept_Name FROM Departments_Table where dept_Id ="
								+ cursor.getInt(0);
						Cursor cursor2 = database.rawQuery(QUERY, new String[] {});
						PAREnumerations.log("I", "", "" + cursor2.getCount());
						while (cursor2.moveToNext())
						{
							// Whether a department is listed is decided on its count including
							// hidden checklists (true). The displayed count uses showHiddenCount,
							// so a department can appear with a count of 0 when all its checklists
							// are hidden.
							if(ChecklistTable.getchecklitCount(cursor2.getInt(0),true) > 0 )
							{
								int checklistCount1=0;
								checklistCount1 = ChecklistTable.getchecklitCount(cursor2.getInt(0),showHiddenCount);
								DepartmentsInfo deptlistElement1 = new DepartmentsInfo();
								departmentNamewithId = DepartmentsCultureTable.getNameFromDepartmentsCultureTableViaID(""+cursor2.getInt(0));
								deptlistElement1.setDepartmentListTitle(departmentNamewithId +"");
								// The display name is the localized home label, " - ", then the
								// culture-table name, for example "Home - Kitchen".
								deptlistElement1.setDepartmentName(Global.currentLanguageOBJ.getString("LB_HOME")+" - "+departmentNamewithId);
								deptlistElement1.setDepartmentID(cursor2.getInt(0));
								deptlistElement1.setNoOfCheckList(checklistCount1);
								deptList.add(deptlistElement1);
							}	
						}
						cursor2.close();
					}
				}
				cursor.close();
			
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return deptList;
	}
	/**
	 * The largest Revision stored. It returns 0 on a query error.
	 */
	public static int getMaxRevision()
	{
		int maxRevision=0;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			String QUERY = "SELECT max(Revision) MAXREVISION FROM User_Table";
			Cursor cursor = database.rawQuery(QUERY, new String[] {});
			if (cursor.moveToNext())
			{
				maxRevision=cursor.getInt(0);
				cursor.close();
			}
			else
			cursor.close();
			
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			maxRevision=0;
		}
		return maxRevision;
	}
	
	public static int getDepartmentid(int user_ID)
	{
		int deptid = 0;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			// Filters on Global.userID rather than the argument. The loop keeps overwriting
			// deptid, so the last department returned wins, and the result is 0 when none match.
			String QUERY = "SELECT distinct deptID from Checklist_DEPT where DeptID IN (select distinct T1.Dept_Id from UserDepartments_Table T1, Checklist_DEPT T2 where T1.user_id = "+Global.userID+")";
			
			Cursor c1 = database.rawQuery(QUERY, new String[] {});
			if (c1.getCount() >= 1)
			{
				while (c1.moveToNext())
				{
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "dept_ID", "" + c1.getInt(0));
					deptid = c1.getInt(0);
				}
			}
			c1.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return deptid;
	}
	
	/**
	 * Returns true when User_Table is empty and false once it holds any row.
	 */
	public static boolean CheckForDataAvailability()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		boolean Available=true;
		try
		{
			String QUERY = "SELECT * FROM User_Table";
			Cursor c1 = database.rawQuery(QUERY, new String[] {});
			PAREnumerations.log("v", "", "Count in users :: "+c1.getCount());
			if (c1.getCount() >0)
			{
				Available=false;
				
			}
			c1.close();
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
		return Available; 
	}
	
	/**
	 * Three outcomes: the stored culture code, Global.langCultureCode when the user has no row,
	 * and 0 on a query error.
	 */
	public static int getUserCultureCodeID(int user_ID)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int CultureCodeID=0;
		try
		{
			String QUERY = "SELECT CultureCodeID FROM User_Table where Id = "+user_ID;
			Cursor cursor = database.rawQuery(QUERY, new String[] {});
			if (cursor.moveToNext())
			{
				CultureCodeID=cursor.getInt(0);
				cursor.close();
			}
			else
			{
				CultureCodeID = Global.langCultureCode;
				cursor.close();
			}
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
			CultureCodeID=0;
		}
		return CultureCodeID;
	}

	/**
	 * Writes to the row of Global.userID only. When no such row exists, update changes nothing and
	 * nothing is inserted.
	 */
	public static void UpdateUserCuluteInTable(int langCultureCode)
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("CultureCodeID", langCultureCode);
			database.update("User_Table", cv, "Id = " + Global.userID, null);
		}
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : "+e);
		}
	}

}
