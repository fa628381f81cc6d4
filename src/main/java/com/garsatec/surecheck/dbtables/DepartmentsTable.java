/*
 * Mirrors the departments list into Departments_Table and answers lookups against it. The writer
 * upserts each JSON element by dept_Id inside one transaction and then purges rows whose isdeleted
 * text is 'true'. Readers log every row, report the highest revision, resolve a department name
 * from its id and report whether the table holds any rows. Every method opens the database through
 * Global.partechDB and logs exceptions instead of throwing them.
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

public class DepartmentsTable 
{
	/***
	 * Insert Record in Departments_Table.
	 * @param departmentsJSONArray
	 */
	public static void insertRecordInDepartmentsTable(JSONArray departmentsJSONArray)
	 {
		 JSONObject jsonObject;
		 ContentValues cv = new ContentValues();

		 SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		 // All upserts and the purge share this transaction; if any element fails to parse,
		 // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
		 databaseLocal.beginTransaction();
		 DeviceConfigTable.getDeviceLocaleId();
		 try{
			for(int i=0;i<departmentsJSONArray.length();i++) 
			{
				jsonObject = departmentsJSONArray.getJSONObject(i);
				cv.put("dept_Id", jsonObject.getInt("Id"));
				cv.put("revision", jsonObject.getInt("Revision"));
				// Description is required here, unlike in the corrective actions import: a missing
				// key throws JSONException and rolls back the batch.
				cv.put("description", jsonObject.getString("Description"));
				cv.put("dept_Name", jsonObject.getString("Name"));
				cv.put("isdeleted", jsonObject.getString("IsDeleted"));
				
				// Upsert: update returns 0 when no row has this dept_Id, and only then is the
				// element inserted, so repeated imports of the same Id overwrite one row.
				if(databaseLocal.update("Departments_Table", cv, "dept_Id = "+jsonObject.getInt("Id"), null)==0){
					databaseLocal.insert("Departments_Table", null, cv);	
				}
				
				cv.clear();
			}
			// Runs after the loop, so a department re-sent with IsDeleted "true" is updated and
			// then removed within the same transaction.
			databaseLocal.delete("Departments_Table", "isdeleted = 'true'", null);
			databaseLocal.setTransactionSuccessful();
		 	
		 } catch(JSONException e){
			 PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		 	} finally {
				 databaseLocal.endTransaction();
			}
		 
	 }
	
	public static void getRecordFromInDepartmentsTable()
	 {
		 SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		 try{
				Cursor c1 = database.rawQuery("SELECT dept_Id, revision, description, dept_Name, isdeleted FROM Departments_Table", new String[] {});
				
				if (c1.getCount() >= 1){
					while (c1.moveToNext()){
						PAREnumerations.log("v", "New Record", "****New Record****");
						PAREnumerations.log("v", "dept_Id", 		""+c1.getInt(0));
						PAREnumerations.log("v", "revision", 		""+c1.getInt(1));
						PAREnumerations.log("v", "description", 		""+c1.getString(2));
						PAREnumerations.log("v", "dept_Name", 		""+c1.getString(3));
						PAREnumerations.log("v", "isdeleted", 		""+c1.getString(4));
					} 
				}
				c1.close(); 
			} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		 }
	 }
	public static int getMaxRevision()
	{
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try{
			// Aggregates return exactly one row, so the fallback 0 below is reached only when the
			// query throws.
			String query = "SELECT max(revision) MAXREVISION FROM Departments_Table";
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
	
	/**
	 * Returns null when no row matches or the query fails; if several rows share the id, the loop
	 * keeps the last name read. The query's dept_ID names the same column as dept_Id, since SQLite
	 * column names ignore case.
	 */
	public static String getDepartmentName( int deaprtment_ID) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		String dept_Name = null;
		try {
			Cursor c1 = database.rawQuery(
					"SELECT dept_Name FROM Departments_Table where dept_ID ="
							+ deaprtment_ID, new String[] {});

			if (c1.getCount() >= 1) {
				while (c1.moveToNext()) {
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "dept_Name", "" + c1.getString(0));
					dept_Name = c1.getString(0);
				}
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return dept_Name;

	}
	
	/**
	 * True when Departments_Table holds at least one row of any isdeleted value; false for an
	 * empty table or when the query throws.
	 */
	public static boolean checkForDataInDept(){
		 SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		 boolean Available = false;
		 try{
				Cursor c1 = database.rawQuery("SELECT * FROM Departments_Table", new String[] {});
				PAREnumerations.log("v", "", "Count in Departments_Table :: "+c1.getCount());
				if (c1.getCount()>0)
				{
					Available = true;
				} 
				c1.close(); 
			} catch (Exception e){PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		 }
		return Available;
	}
}
