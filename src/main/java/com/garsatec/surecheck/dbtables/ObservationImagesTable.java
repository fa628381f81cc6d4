package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over Observation_Images_Table. Rows with observationID 0 are images not yet tied
 * to an observation; isUploaded holds the strings 'Yes' or 'No'. Every method opens its own
 * writable handle from Global.partechDB.
 */
public class ObservationImagesTable {

	/**
	 * Method to insert data into Observation_Images_Table
	 * 
	 * @param observationImageRecord
	 *            :object of ObservationImageInfo with required parameters
	 */
	public static void insertRecordInObservationImagesTable(ObservationImageInfo observationImageRecord) {
		// The handle is closed in the finally block, so a caller must not share it with other work
		// that is still in progress.
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		try {
			writableDatabaseObj.beginTransaction();
			String INSERT = "INSERT INTO Observation_Images_Table (privImageid,imageRawData,imagesCapturedTime,isUploaded,"
					+ "observationID,imageTitle,checkItemInstID,checkItemInst_ServerID)" + " VALUES(?,?,?,?,?,?,?,?)";
			SQLiteStatement insertStmt = writableDatabaseObj.compileStatement(INSERT);
			// Binding order does not matter, since each value goes to its numbered placeholder.
			// Index 3 is the capture time and index 4 is the upload flag, matching the column
			// list.
			insertStmt.clearBindings();
			insertStmt.bindString(1, observationImageRecord.getPrivImageID());
			insertStmt.bindBlob(2, observationImageRecord.getImagedBytes());
			insertStmt.bindString(4, observationImageRecord.getIsUploaded());
			insertStmt.bindString(3, observationImageRecord.getImageCapturedTime());
			insertStmt.bindLong(5, observationImageRecord.getObservationID());
			insertStmt.bindString(6, observationImageRecord.getImageTitle());
			insertStmt.bindLong(7, observationImageRecord.getCheckItemInstID());
			insertStmt.bindString(8, observationImageRecord.getCheckItemInstServerID());
			insertStmt.executeInsert();
			insertStmt.clearBindings();
			insertStmt.close();

			// Without this call, endTransaction rolls the insert back. An exception thrown while
			// binding skips it, so nothing is written and the error is only logged.
			writableDatabaseObj.setTransactionSuccessful();
		} catch (Exception e) {
			String stack = Log.getStackTraceString(e);
			String OutPut = "ObservationImagesTable : " + stack;
			PAREnumerations.log("v", "printStackTrace", OutPut);
		} finally {
			// The transaction is ended before close so that close does not run inside an open
			// transaction.
			writableDatabaseObj.endTransaction();
			writableDatabaseObj.close();
		}
	}

	/**
	 * Method to return cursor for the records of Observation_Images_Table
	 * that belong to the given observation or are not yet assigned to any
	 * observation (observation id 0).
	 * 
	 * @param checkItemInstanceID
	 *            : unique id of check item instance (not used)
	 * @param observationID
	 *            the observation id
	 * @return :cursor having records
	 */
	public static Cursor getAllImageRecords(int checkItemInstanceID, Integer observationID) {

		// The caller owns the returned cursor and must close it. The database is left open so the
		// cursor stays readable.
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();

		// A null observationID turns this into "observationID = null", which SQL never treats as
		// true. In that case only the unassigned rows come back.
		String QUERY = "Select imageID, privImageid, imagesCapturedTime, isUploaded, observationID, imageTitle  from "
				+ "Observation_Images_Table Where observationID == 0" + " OR observationID = " + observationID;

		Cursor cursor = writableDatabaseObj.rawQuery(QUERY, new String[] {});
		
		return cursor;
	}

	/**
	 * This method will delete all image rows of an observation from
	 * Observation_Images_Table along with the images from storage
	 * 
	 * @param obsID
	 *            the observation id
	 */
	public static void deleteImageRecored(int obsID) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		// The files are removed before the rows, because their names are read from the imageTitle
		// column. Deleting the rows first would leave the files behind with no record of them.
		deleteImagesFromStorage(obsID);
		String WHERE = "observationID = " + obsID;
		writableDatabaseObj.delete("Observation_Images_Table", WHERE, null);
	}

	/**
	 * This method is responsible to remove Images of an observation from Local
	 * Storage.
	 * 
	 * @param obsID
	 *            the observation id
	 */
	private static void deleteImagesFromStorage(int obsID) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		String SELECT = "Select imageTitle from Observation_Images_Table Where observationID = " + obsID;

		Cursor cur = writableDatabaseObj.rawQuery(SELECT, new String[] {});
		PAREnumerations.log("v", "deleteImagesFromStorage", cur.getCount()
				+ " File Need to be delete");
		while (cur.moveToNext()) {
			// The image file name is the stored imageTitle under a fixed app-internal folder, for
			// example ".../SureCheckImages/abc.jpg" when imageTitle is "abc.jpg".
			String pathName = "/data/data/com.garsatec.surecheck/SureCheckImages" + File.separatorChar + cur.getString(0);
			File file = new File(pathName);
			PAREnumerations.log("v", "deleteImagesFromStorage", "Removing Image :" + pathName);
			if (file.exists()) {
				boolean delete = file.delete();
				PAREnumerations.log("v", "deleteImagesFromStorage", "Removed Status " + delete);
			} else {
				PAREnumerations.log("v", "deleteImagesFromStorage", "File Not Found.");
			}

		}
		cur.close();
	}

	/**
	 * This method will delete single observation row from
	 * Observation_Images_Table based on image id. along with image form
	 * internal storage.
	 * 
	 * @param imageID
	 *            : unique image id
	 */
	public static void deleteSingleImageRecored(int imageID) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		// The file is deleted first, for the same reason as in deleteImageRecored: the file name
		// lives in the row being removed.
		deleteSingleImagesFromStorage(imageID);
		String WHERE = "imageID = " + imageID;
		writableDatabaseObj.delete("Observation_Images_Table", WHERE, null);
	}

	/**
	 * Method to remove image from Local Storage.
	 * 
	 * @param imageID
	 *            , unique image id
	 */
	private static void deleteSingleImagesFromStorage(int imageID) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();

		String SELECT = "Select imageTitle from Observation_Images_Table Where imageID = " + imageID;

		Cursor cur = writableDatabaseObj.rawQuery(SELECT, new String[] {});
		PAREnumerations.log("v", "deleteImagesFromStorage", cur.getCount()
				+ " File Need to be delete");
		// The match is on imageID, so this loop runs at most once.
		while (cur.moveToNext()) {
			String pathName = "/data/data/com.garsatec.surecheck/SureCheckImages" + File.separatorChar + cur.getString(0);
			File file = new File(pathName);
			PAREnumerations.log("v", "deleteImagesFromStorage", "Removing Image :" + pathName);
			if (file.exists()) {
				boolean delete = file.delete();
				PAREnumerations.log("v", "deleteImagesFromStorage", "Removed Status " + delete);
			} else {
				PAREnumerations.log("v", "deleteImagesFromStorage", "File Not Found.");
			}

		}
		cur.close();
	}

	/**
	 * This method will remove from Local Storage all the images which are
	 * already uploaded. The records in Observation_Images_Table are kept.
	 * 
	 * @param writableDatabaseObj
	 *            the writable database obj
	 */
	public static void deleteAllImagesWhereIsUploadedYes(SQLiteDatabase writableDatabaseObj) {
		// The caller supplies the database handle, and this method does not close it. Only the
		// files are removed; rows marked 'Yes' stay in the table.
		String SELECT = "Select imageTitle from Observation_Images_Table Where isUploaded = 'Yes'";

		Cursor cur = writableDatabaseObj.rawQuery(SELECT, new String[] {});
		PAREnumerations.log("v", "deleteImagesFromStorage", cur.getCount()
				+ " File Need to be delete");
		while (cur.moveToNext()) {
			String pathName = "/data/data/com.garsatec.surecheck/SureCheckImages" + File.separatorChar + cur.getString(0);
			File file = new File(pathName);
			PAREnumerations.log("v", "deleteImagesFromStorage", "Removing Image :" + pathName);
			if (file.exists()) {
				boolean delete = file.delete();
				PAREnumerations.log("v", "deleteImagesFromStorage", "Removed Status " + delete);
			} else {
				PAREnumerations.log("v", "deleteImagesFromStorage", "File Not Found.");
			}

		}
		cur.close();
	}

	/**
	 * This method will set the observation id for all the records which are
	 * not yet assigned to an observation (observation id 0).
	 * 
	 * @param obsID
	 *            the observation id
	 */
	public static void updateAllObesrvationID(int obsID) {
		// This attaches every image captured before the observation existed to obsID. It should
		// run once the observation row has its id, or the images stay unassigned and are never
		// uploaded.
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("observationID", obsID);
		writableDatabaseObj.update("Observation_Images_Table", cv, "observationID"
				+ " = 0", null);
	}

	/**
	 * This method will return the information about the image form
	 * Observation_Images_Table based on image id.
	 * 
	 * @param imageID
	 *            : unique image id
	 * @return : ObservationImageInfo object
	 */
	public static ObservationImageInfo getImageInfo(int imageID) {
		ObservationImageInfo observationImageInfo = null;
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		String QUERY = "Select imageID, privImageid, imageRawData, imagesCapturedTime, isUploaded, observationID, "
				+ "imageTitle, checkItemInstID ,checkItemInst_ServerID from Observation_Images_Table"
				+ " Where imageID = " + imageID;
		Cursor cur = writableDatabaseObj.rawQuery(QUERY, new String[] {});
		if (cur.moveToNext()) {
			observationImageInfo = new ObservationImageInfo(cur.getString(4), cur.getString(1), cur.getBlob(2),
					cur.getString(3), cur.getInt(5), cur.getString(6), cur.getInt(7), cur.getString(8));
		}
		cur.close();
		return observationImageInfo;
	}

	/**
	 * Method to return cursor for all the images which need to be uploaded.
	 * 
	 * @return cursor having records
	 */
	public static Cursor getDataForUploadOnES() {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		// Unassigned images (observation 0) are excluded, because the upload payload needs an
		// owning observation.
		String QUERY = "Select imageID from Observation_Images_Table"
				+ " Where isUploaded = 'No'" + " AND "
				+ "observationID != 0";

		Cursor cur = writableDatabaseObj.rawQuery(QUERY, new String[] {});
		if (cur != null && cur.getCount() > 0) {
		}
		// The caller closes this cursor, even when it is empty.
		return cur;
	}

	/**
	 * This method will update the status of sync for image in
	 * Observation_Images_Table
	 * 
	 * @param privImageID
	 * @param statusForSync
	 */
	public static void updateIsUploadedStatus(String privImageID, String statusForSync) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("isUploaded", statusForSync);
			String where = "privImageid = ?";
			// Rows are matched on privImageid, the client-side id that the server sends back as
			// ClientImageID.
			writableDatabaseObj.update("Observation_Images_Table", cv, where, new String[] { privImageID });

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}

	}

	/**
	 * This Method is responsible to parse the Observation Image Notes Response
	 * 
	 */
	public static void ParseObservationImageNotesResponse(JSONObject json) {
		String succeed = "";
		try {
			if (json.has("Succeeded")) {
				succeed = json.getString("Succeeded");
			}

			// succeed stays "" when the key is absent, so the upload flag is changed only for an
			// explicit "true".
			if (succeed.equalsIgnoreCase("true")) {
				// If the response has no ClientImageID, getString throws a JSONException. That
				// skips the status update and the Message logging.
				updateIsUploadedStatus(json.getString("ClientImageID"), "Yes");
			}
			if (json.has("Message")) {
				LoggerTable.insertInLoggerTable("", "0", "ObservationImageNotesResponse - "
						+ json.getString("Message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method checks whether the given observation has any image.
	 * 
	 * @param observationID
	 * @return true if at least one image exists for the observation
	 */
	public static boolean isCheskWithPhotos(String observationID) {
		boolean hasPhotos = false;
		try {
			SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
			// observationID is pasted into the SQL as-is, so it has to be a numeric string.
			String QUERY = "Select count(*) from Observation_Images_Table Where observationID = " + observationID;
			Cursor cur = writableDatabaseObj.rawQuery(QUERY, new String[] {});
			// count(*) always returns a single row. A count of zero, or any exception, gives
			// false.
			if (cur != null && cur.getCount() > 0 && cur.moveToNext()) {
				int count = cur.getInt(0);
				if (count > 0) {
					hasPhotos = true;
				}
			}
			cur.close();
		} catch (Exception e) {
		}
		return hasPhotos;
	}

	/**
	 * This method checks for dept id that is there in any cklist instance had
	 * the checks with photo.
	 * 
	 * @param deptID
	 * @return the number of checks with photo
	 */
	public static int getTotalChecksWithPhotoCountOfDept(String deptID) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		int count = 0;
		try {

			String selEntryCheckQuery = "select ChecklistInstanceId "
					+ "from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select " + "T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER "
					+ "JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where " + "T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID
					+ " order by T1.startTime, T2.Checklist_Name)";

			// A deptID of "0" means all departments. If the user has department assignments, the
			// query covers checklists for those departments plus the ones under dept 0. With no
			// assignments, it covers every checklist instance.
			if ("0".equals(deptID)) {
				String deptQuery = "select * from Departments_table where dept_ID"
						+ " IN(select distinct dept_ID from UserDepartments_Table"
						+ " where User_ID = " + Global.userID + ") order by Dept_Name"
						+ " ASC";

				Cursor treeViewDeptAssgnCur = writableDatabaseObj.rawQuery(deptQuery, new String[] {});
				if (treeViewDeptAssgnCur.getCount() > 0) {
					PAREnumerations.log("v", "Cond::1", "Cond::1");
					selEntryCheckQuery = "select ChecklistInstanceId "
							+ "from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select distinct " + "T1.ID  from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER "
							+ "JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where " + "T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from "
							+ "UserDepartments_Table where user_Id = " + Global.userID
							+ " ) OR T3.deptId = 0))";
				} else {
					PAREnumerations.log("v", "Cond::2", "Cond::2");
					selEntryCheckQuery = "select ChecklistInstanceId "
							+ "from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select " + "T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER "
							+ "JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
				}
				treeViewDeptAssgnCur.close();
			} else {
				PAREnumerations.log("v", "Cond::3", "Cond::3");
			}
			Cursor cursor1 = writableDatabaseObj.rawQuery("select distinct ChecklistInstanceId from (" + selEntryCheckQuery + ")", new String[] {});

			if (cursor1.getCount() > 0) {

				while (cursor1.moveToNext()) {
					// The result adds up the per-checklist-instance counts. Each instance id is
					// counted once.
					count += ObservationTable.getChecksWithPhotoCountWhere("" + cursor1.getInt(0));
				}
			}
			cursor1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return count;
	}

	/**
	 * This Method Returns the Sum of Total number of Images for All the Checks
	 * for that Associated with the deptID.
	 * 
	 * @param deptID
	 * @return the total number of images
	 */
	public static int getTotalPhotoCountOfDept(String deptID) {
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		int count = 0;
		try {

			String selEntryCheckQuery = "select ChecklistInstanceId "
					+ "from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select " + "T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER "
					+ "JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where " + "T3.chklistID = T2.Checklist_ID AND T3.deptId = " + deptID
					+ " order by T1.startTime, T2.Checklist_Name)";

			// This uses the same department scoping as getTotalChecksWithPhotoCountOfDept, so the
			// two counts cover the same instances.
			if ("0".equals(deptID)) {
				String deptQuery = "select * from Departments_table where dept_ID"
						+ " IN(select distinct dept_ID from UserDepartments_Table"
						+ " where User_ID = " + Global.userID + ") order by Dept_Name"
						+ " ASC";

				Cursor treeViewDeptAssgnCur = writableDatabaseObj.rawQuery(deptQuery, new String[] {});
				if (treeViewDeptAssgnCur.getCount() > 0) {
					PAREnumerations.log("v", "Cond::1", "Cond::1");
					selEntryCheckQuery = "select ChecklistInstanceId "
							+ "from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select distinct " + "T1.ID  from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER "
							+ "JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID Where " + "T3.chklistID = T2.Checklist_ID AND (T3.deptId in (select distinct dept_Id from "
							+ "UserDepartments_Table where user_Id = " + Global.userID
							+ " ) OR T3.deptId = 0))";
				} else {
					PAREnumerations.log("v", "Cond::2", "Cond::2");
					selEntryCheckQuery = "select ChecklistInstanceId "
							+ "from CheckItemInstances_Table where (PicklistInstanceID = 0 or type = 7) and ChecklistInstanceId IN (select " + "T1.ID from CheckList_Dept T3, CheckListInstanceSet_Table T1 INNER "
							+ "JOIN CheckList_table T2 ON T1.chkListID = T2.Checklist_ID order by T1.startTime, T2.Checklist_Name)";
				}
				treeViewDeptAssgnCur.close();
			} else {
				PAREnumerations.log("v", "Cond::3", "Cond::3");
			}
			Cursor cursor1 = writableDatabaseObj.rawQuery("select distinct ChecklistInstanceId from (" + selEntryCheckQuery + ")", new String[] {});

			if (cursor1.getCount() > 0) {

				while (cursor1.moveToNext()) {
					count += ObservationTable.getTotalPhotoCountWhere("" + cursor1.getInt(0));
				}
			}
			cursor1.close();
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return count;
	}

	/**
	 * This Method will Provide the Image Metadata Information for the
	 * Observation Problem
	 * 
	 * 
	 * @param observationId
	 * @return array of image id and capture time objects
	 */
	public static JSONArray getImageMetadata(int observationId) {
		JSONArray imgArray = new JSONArray();
		try {
			String QUERY = "Select privImageid, imagesCapturedTime"
					+ " from Observation_Images_Table Where observationID = "
					+ observationId;

			SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
			Cursor cur = writableDatabaseObj.rawQuery(QUERY, new String[] {});

			while (cur.moveToNext()) {
				JSONObject singleImgDataObj = new JSONObject();
				try {
					// The stored time is in local form, such as "03-15-2020 02:05:09 PM", and is
					// rewritten here as "2020-03-15T14:05:09". Nothing shifts it between time
					// zones, despite the UTC key name.
					SimpleDateFormat formatDate2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
					SimpleDateFormat formatDate = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
					// A time that cannot be parsed throws a ParseException. This inner catch does
					// not handle it, so it ends the whole loop and returns only the images added
					// before it.
					Date dateofObservation = formatDate.parse(cur.getString(1));

					singleImgDataObj.put("ClientImageID", cur.getString(0));
					singleImgDataObj.put("DateTakenUTC", formatDate2.format(dateofObservation));

					imgArray.put(singleImgDataObj);

				} catch (JSONException e) {
					PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
				}
			}
			cur.close();

		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return imgArray;
	}

	/**
	 * 
	 * This method checks if we need to upload some images or not
	 */
	public static boolean checkForSyncObservationImages() {
		boolean checkIfImage = false;
		SQLiteDatabase writableDatabaseObj = Global.partechDB.getWritableDatabase();
		Cursor cursor1 = null;

		try {
			String QUERY = "SELECT * from Observation_Images_Table where "
					+ "isUploaded = 'No'";
			cursor1 = writableDatabaseObj.rawQuery(QUERY, new String[] {});

			// True when any image is pending, including ones not yet assigned to an observation.
			// The cursor is closed on both paths.
			if (cursor1.getCount() > 0) {
				checkIfImage = true;
				cursor1.close();
			} else {
				cursor1.close();
			}
		} catch (Exception e) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		return checkIfImage;
	}
}
