package com.garsatec.surecheck.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes the stack trace to a .txt file in
 * localPath/SureCheck/ (uploaded later with the other log files), then hands the exception to
 * the handler that was the default before this one.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultUEH;
	private final String localPath;

	public CustomizedExceptionHandler(String localPath) {
		this.localPath = localPath;
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			StringWriter stackTrace = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stackTrace);
			e.printStackTrace(printWriter);
			printWriter.flush();

			String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
			writeToFile(stackTrace.toString(), "crash_" + timestamp + ".txt");
		} catch (Exception ex) {
			PAREnumerations.log("v", "printStackTrace", "Exception : " + ex);
		}

		if (defaultUEH != null) {
			defaultUEH.uncaughtException(t, e);
		}
	}

	private void writeToFile(String stackTrace, String fileName) throws Exception {
		File root = new File(localPath, "SureCheck");
		if (!root.exists()) {
			root.mkdirs();
		}
		FileWriter writer = new FileWriter(new File(root, fileName), true);
		writer.append(stackTrace);
		writer.flush();
		writer.close();
	}
}
