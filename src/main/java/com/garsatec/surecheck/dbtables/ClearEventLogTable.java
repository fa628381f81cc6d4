/*
 * Keeps a one-row record of when the event log was last cleared and last synced, stored in the
 * MM/dd/yyyy hh:mm a pattern, and turns the sync time into locale-formatted text for display.
 * insertInClearEventLogTable resets both dates to now, while
 * updateLastSyncDateInClearEventLogTable moves only the sync date and falls back to that insert
 * when the table is empty. The two sync getters read the table, then replace that value with the
 * LAST_SYNC_TIME entry from the PAR_Device_UUID_FILE preferences when it parses.
 */
package com.garsatec.surecheck.dbtables;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garsatec.surecheck.Global;
import com.garsatec.surecheck.util.PAREnumerations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClearEventLogTable
{
	/**
	 * One pattern is shared by every stored date; hh together with a gives a 12-hour clock, so
	 * 14:30 is written as 02:30 PM.
	 */
	private static SimpleDateFormat loogerDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
	
	public static void insertInClearEventLogTable()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		try 
		{
			ContentValues cv = new ContentValues();
			
			// Just to guarantee that only one row exist in the table. 
			// When this method is called, delete out any prior records
			_databaseLocal.delete("ClearEventLog_Table", "", null);
			
			// Both dates take the same moment, so a freshly created row reads as both cleared and
			// synced now.
			cv.put("lastClearDate", ""+loogerDateFormat.format(new Date()));
			cv.put("lastSyncDate", ""+loogerDateFormat.format(new Date()));
			
			_databaseLocal.insert("ClearEventLog_Table", null, cv);
			
			cv.clear();
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}
	
	/**
	 * Sets lastSyncDate on every row, because an empty where clause matches all rows. When no row
	 * exists, the insert path creates one, which also sets lastClearDate to now.
	 */
	public static void updateLastSyncDateInClearEventLogTable()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		
		try
		{
			cv.put("lastSyncDate", ""+loogerDateFormat.format(new Date()));
			int retLocalId = 0;
			
			retLocalId = _databaseLocal.update("ClearEventLog_Table", cv, "", null);
			
			if(retLocalId == 0)
			{
				insertInClearEventLogTable();
			} 
			
			cv.clear();
		} 
		catch (Exception e)
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
	}

	/**
	 * The table value survives only when the preference value fails to parse. Otherwise
	 * LAST_SYNC_TIME, which defaults to now when absent, is returned as the locale date, a space,
	 * then the locale time.
	 */
	public static String getLastSyncDate()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		String _lastSyncDate = "";
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT lastSyncDate FROM ClearEventLog_Table", new String[]{});
			
			if(_tempCursor.getCount()>=1)
			{
				if(_tempCursor.moveToNext())
				{
					_lastSyncDate = _tempCursor.getString(0);
				}
			}
			
			_tempCursor.close();			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		try 
		{
			SharedPreferences preference = Global.loadingContext.getSharedPreferences("PAR_Device_UUID_FILE",Context.MODE_PRIVATE);
			
			String tempTime = preference.getString("LAST_SYNC_TIME", loogerDateFormat.format(new Date()));
			
			_lastSyncDate = Global.localeDateFormat.format(loogerDateFormat.parse(tempTime)) + " " + Global.localeTimeFormat.format(loogerDateFormat.parse(tempTime));
		} 
		catch (ParseException e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return _lastSyncDate;
	}

	/**
	 * Like getLastSyncDate but returns only the locale time, and returns an empty string when
	 * either the table read or the preference step throws.
	 */
	public static String getLastSyncTime()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		String _lastSyncTime = "";
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT lastSyncDate FROM ClearEventLog_Table", new String[]{});
			
			if(_tempCursor.getCount()>=1)
			{
				if(_tempCursor.moveToNext())
				{
					_lastSyncTime = _tempCursor.getString(0);
				}
			}
			
			_tempCursor.close();			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			return "";
		}
		
		try 
		{
			SharedPreferences preference = Global.loadingContext.getSharedPreferences("PAR_Device_UUID_FILE",Context.MODE_PRIVATE);
			
			String tempTime = preference.getString("LAST_SYNC_TIME", loogerDateFormat.format(new Date()));
			
			_lastSyncTime = Global.localeTimeFormat.format(loogerDateFormat.parse(tempTime));
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
			_lastSyncTime = "";
		}
		
		return _lastSyncTime;
	}

	/**
	 * Returns lastClearDate exactly as stored, in the MM/dd/yyyy hh:mm a pattern with no locale
	 * reformatting, or an empty string when the table is empty or the query fails.
	 */
	public static String getLastClearDate()
	{
		SQLiteDatabase _databaseLocal = Global.partechDB.getWritableDatabase();
		
		String _lastClearDate = "";
		
		try 
		{
			Cursor _tempCursor = _databaseLocal.rawQuery("SELECT lastClearDate FROM ClearEventLog_Table", new String[]{});
			
			if(_tempCursor.getCount()>=1)
			{
				if(_tempCursor.moveToNext())
				{
					_lastClearDate = _tempCursor.getString(0);
				}
			}
			
			_tempCursor.close();			
		} 
		catch (Exception e) 
		{
			PAREnumerations.log("v", "printStackTrace", "Exception : " + e);
		}
		
		return _lastClearDate;
	}
}
