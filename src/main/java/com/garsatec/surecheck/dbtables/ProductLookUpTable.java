/*
 * Stores product codes received as JSON in ProductLookUp_Table and answers lookups by an entered
 * code. insertRecordInProductLookUpTable writes a whole batch with one compiled INSERT OR REPLACE
 * inside a transaction. The query methods match an input string against the plu, upc or itemnumber
 * columns, some only among rows whose isDeleted text is 'false'. They return counts,
 * ProductLookUpInfo objects carrying only id and name, or a name. Every method reads
 * Global.partechDB and logs exceptions instead of rethrowing them, returning a default such as 0,
 * null or "" on failure.
 */
package com.garsatec.surecheck.dbtables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductLookUpTable {

	/**
	 * Numeric fields use optInt, so a missing Id, Revision, department, ItemNumber or Plu binds 0,
	 * while IsDeleted, Name, Upc and Description use getString and throw when absent. Any
	 * exception skips setTransactionSuccessful, so the finally block rolls back the whole batch;
	 * the inTransaction check guards endTransaction in case beginTransaction itself failed.
	 */
	public static void insertRecordInProductLookUpTable(
			JSONArray productCodesJSONArray) {

		SQLiteDatabase databaseLocal = Global.partechDB.getWritableDatabase();
		SQLiteStatement preparedInsertStatement = null;
		try {
			databaseLocal.beginTransaction();
			// INSERT OR REPLACE replaces any row it conflicts with on a unique key, so re-sent
			// products overwrite stored ones instead of failing; this one compiled statement is
			// reused for every record.
			String query = "Insert or Replace into ProductLookUp_Table (id, isDeleted, name, revision, department, itemnumber, plu, upc, description) values(?,?,?,?,?,?,?,?,?)";
			preparedInsertStatement = databaseLocal.compileStatement(query);

			for (int i = 0; i < productCodesJSONArray.length(); i++) {
				JSONObject element = productCodesJSONArray.getJSONObject(i);
				preparedInsertStatement.bindLong(1, element.optInt("Id"));
				preparedInsertStatement.bindString(2,element.getString("IsDeleted"));
				preparedInsertStatement.bindString(3, element.getString("Name"));
				preparedInsertStatement.bindLong(4, element.optInt("Revision"));
				preparedInsertStatement.bindLong(5, element.optInt("department",0));
				preparedInsertStatement.bindLong(6, element.optInt("ItemNumber"));
				preparedInsertStatement.bindLong(7, element.optInt("Plu"));
				preparedInsertStatement.bindString(8, element.getString("Upc"));
				preparedInsertStatement.bindString(9,element.getString("Description"));

				// The delete runs before execute, so the INSERT OR REPLACE that follows writes the
				// record back with isDeleted 'true'; lookups that filter on isDeleted = 'false'
				// then skip it.
				if (element.getString("IsDeleted").equalsIgnoreCase("true")) {
					databaseLocal.delete("ProductLookUp_Table ","Id = " + element.optInt("Id"), null);
				}
				preparedInsertStatement.execute();
				// Clearing the bindings stops any value from one record carrying into the next
				// execute.
				preparedInsertStatement.clearBindings();
			}

			databaseLocal.setTransactionSuccessful();

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		} finally {
			if (preparedInsertStatement != null) {
				preparedInsertStatement.close();
			}
			if (databaseLocal.inTransaction()) {
				databaseLocal.endTransaction();
			}
		}
	}

	/*************** Get The Product Look Up Info Table **********************/
	public static void getRecordFromProductLookUpTable() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT id, isDeleted, name, revision, department, itemnumber, plu, upc, description FROM ProductLookUp_Table", new String[] {});
			if (c1.getCount() >= 1) {
				while (c1.moveToNext()) {
					PAREnumerations.log("v", "New Record", "****New Record****");
					PAREnumerations.log("v", "id", "" + c1.getInt(0));
					PAREnumerations.log("v", "isDeleted", "" + c1.getString(1));
					PAREnumerations.log("v", "name", "" + c1.getString(2));
					PAREnumerations.log("v", "revision", "" + c1.getInt(3));
					PAREnumerations.log("v", "department", "" + c1.getInt(4));
					PAREnumerations.log("v", "itemnumber", "" + c1.getInt(5));

					PAREnumerations.log("v", "plu", "" + c1.getInt(6));
					PAREnumerations.log("v", "upc", "" + c1.getString(7));
					PAREnumerations.log("v", "description", "" + c1.getString(8));

				}
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/*************** Get The MAX Revision From ProductLookUpInfo Table **********************/
	public static int getMaxRevision() {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			// max() always returns one row, so the loop returns on its first pass; the trailing 0
			// is reached only if the query throws.
			Cursor c1 = database.rawQuery("SELECT max(revision) MAXREVISION FROM ProductLookUp_Table", new String[] {});
			while (c1.moveToNext()) {
				int revision = c1.getInt(0);
				c1.close();
				return revision;
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return 0;
	}

	/*************** Check Inputted ProductCode Or PLU Code Information is Available In Product Look Up Table *************************/
	public static int isInputedProductCodeAvailable(String strInputedCode) {
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		int productCodeCount = 0;
		try {
			Cursor c1 = database.rawQuery("SELECT count(*) FROM ProductLookUp_Table where isDeleted = 'false' AND (plu = ? OR upc = ? OR itemnumber = ?)", new String[] { strInputedCode, strInputedCode, strInputedCode });
			while (c1.moveToNext()) {
				productCodeCount = c1.getInt(0);
			}
			c1.close();
			return productCodeCount;
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return productCodeCount;
	}

	/**
	 * Returns one ProductLookUpInfo per non-deleted row that matches on plu, upc or itemnumber,
	 * filling only id and name although six columns are selected. If reading fails part-way, the
	 * list built so far is still returned.
	 */
	public static List<ProductLookUpInfo> getAllProductCodeAvailableWhere(String strInputedCode) {
		List<ProductLookUpInfo> productLookUpInfoList = new ArrayList<ProductLookUpInfo>();
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT id, name, plu, upc, description,itemnumber FROM ProductLookUp_Table where isDeleted = 'false' AND (plu = ?"
					+ " OR upc = ? OR itemnumber = ?)", new String[] { strInputedCode, strInputedCode, strInputedCode });
			while (c1.moveToNext()) {
				PAREnumerations.log("v", "New Record","****New Record****");
				PAREnumerations.log("v", "id", "" + c1.getInt(0));
				PAREnumerations.log("v", "name", "" + c1.getString(1));
				
				ProductLookUpInfo productCodeInfo = new ProductLookUpInfo();
				productCodeInfo.setID(c1.getInt(0));
				productCodeInfo.setName(c1.getString(1));
				productLookUpInfoList.add(productCodeInfo);
			}
			c1.close();
			
			return productLookUpInfoList;
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return productLookUpInfoList;
	}

	/**
	 * Unlike the list lookup, this query has no isDeleted filter. Each matching row overwrites
	 * productCodeInfo, so with several matches the last row in cursor order is returned; null
	 * means no match or a failed query.
	 */
	public static ProductLookUpInfo getSingleProductCodeAvailableWhere(String strInputedCode) {
		ProductLookUpInfo productCodeInfo = null;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT id, name, plu, upc, description ,itemnumber FROM ProductLookUp_Table where plu = ?"
					+ " OR upc = ? OR itemnumber = ?", new String[] { strInputedCode, strInputedCode, strInputedCode });
			while (c1.moveToNext()) {
				PAREnumerations.log("v", "New Record","****New Record****");
				PAREnumerations.log("v", "id", "" + c1.getInt(0));
				PAREnumerations.log("v", "name", "" + c1.getString(1));
				productCodeInfo = new ProductLookUpInfo();
				productCodeInfo.setID(c1.getInt(0));
				productCodeInfo.setName(c1.getString(1));
			}
			c1.close();
			return productCodeInfo;
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return productCodeInfo;
	}

	/**
	 * Same last-row-wins rule as getSingleProductCodeAvailableWhere, but it matches only the upc
	 * column and also includes deleted rows.
	 */
	public static ProductLookUpInfo getSingleUPCProductCodeAvailableWhere(String strInputedCode) {
		ProductLookUpInfo productCodeInfo = null;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT id, name, plu, upc, description ,itemnumber FROM ProductLookUp_Table where upc = ?", new String[] { strInputedCode });
			while (c1.moveToNext()) {
				PAREnumerations.log("v", "New Record", "****New Record****");
				PAREnumerations.log("v", "id", "" + c1.getInt(0));
				PAREnumerations.log("v", "name", "" + c1.getString(1));
				productCodeInfo = new ProductLookUpInfo();
				productCodeInfo.setID(c1.getInt(0));
				productCodeInfo.setName(c1.getString(1));
			}
			c1.close();
			return productCodeInfo;
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return productCodeInfo;
	}
	/**
	 * The int id is concatenated straight into the SQL; only the first row's name is read, and ""
	 * is returned when no row has that id or the query fails.
	 */
	public static String getProductCodeName(int id) {
		String productCodeName = "";
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT name FROM ProductLookUp_Table where id = "+id, new String[] {});
			if (c1.moveToNext()) {
				productCodeName = c1.getString(0);
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return productCodeName;
	}

	/**
	 * Counts every row with this upc, deleted ones included, unlike isInputedProductCodeAvailable;
	 * count(*) always yields one row, so the result is 0 when nothing matches.
	 */
	public static int isInputedUPCProductCodeAvailable(String strInputedCode) {
		int productCodeCount = 0;
		SQLiteDatabase database = Global.partechDB.getWritableDatabase();
		try {
			Cursor c1 = database.rawQuery("SELECT count(*) FROM ProductLookUp_Table where upc = ?", new String[] { strInputedCode });
			while (c1.moveToNext()) {
				productCodeCount = c1.getInt(0);
			}
			c1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return productCodeCount;
	}

}
