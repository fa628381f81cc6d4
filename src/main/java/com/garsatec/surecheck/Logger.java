package com.garsatec.surecheck;

import com.garsatec.surecheck.util.PAREnumerations;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;

public class Logger {
	static String sFileName = "Logger";
	private static boolean isLOGenabled = true;

	static File logfile = null;
	static String tag = "Logger";

	/** Creating file path and log file. */
	public static void createFile() {
		if (isLOGenabled) {
			try{
				/** Initializing the folder path for store log. */
				File root = new File("/mnt/sdcard/PARLogger/", "Logs");
				
				if(!root.exists()) {
					PAREnumerations.log("d", tag, "root not exist....");
					
					/** if parent path is not exit then mkdirs create directory for that. */
					root.mkdirs();
				}
				
				/** Initializing the log file. */
				logfile = new File(root, sFileName + "_" + getCurrentDate() + ".txt");
				
				if (!logfile.exists()) {
					PAREnumerations.log("d", tag, "not exist file......");
					
					/** if file not exist then create new file. */
					boolean abc = logfile.createNewFile();
					PAREnumerations.log("d", tag, "abc=" + abc);
				}
			} catch (Exception e){
				PAREnumerations.log(
						"v", 
						"printStackTrace", 
						"Exception : " + e);
			}
		}
		
	}

	/** Writing the log message and current time in log file. line by line. */
	public static void writeLOG(String fileTAG, String logmessage) {

		/** Getting current date and time for current logs. */
		String curdate = getCurrentDate();
		String curtime = getCurrentTime();

		if (!isLOGenabled) {
			PAREnumerations.log("w", "System.out.println", " message= " + logmessage);
		} else {
			try{
				/** Creating path of the log file. */
				createFile();
				
				/** Appending data into log file. */
				FileWriter writer = new FileWriter(logfile, true);
				
				try {
					writer.append(fileTAG + ":: " + curdate + " " + curtime + "=" + logmessage + "\n");
					writer.flush();
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				PAREnumerations.log(
						"v", 
						"printStackTrace", 
						"Exception : " + e);
			}
		}
	}

	/** @return getting current time  */
	public static String getCurrentTime() {
		Date dt = new Date();
		int hours = dt.getHours();
		int minutes = dt.getMinutes();
		int seconds = dt.getSeconds();
		String curTime = (hours) + ":" + minutes + ":" + seconds;
		return curTime;
	}

	/** @return getting current date */
	public static String getCurrentDate() {

		Calendar c = Calendar.getInstance();

		/** Formate date like day-month-year*/
		int month = c.get(Calendar.MONTH) + 1;
		String sDate = (c.get(Calendar.DAY_OF_MONTH)) + "-" + (month) + "-" + (c.get(Calendar.YEAR));

		return sDate;
	}
}
