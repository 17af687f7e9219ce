/*
 * Records crashes: as an uncaught-exception handler, it turns the throwable's stack trace into
 * text, writes it with device build details to a timestamped log file in a folder on external
 * storage, then passes the exception on to the previously installed default handler.
 */
package com.quadetro.QuickCal;

import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final String appName;
	private final String logFolder;
	private Thread.UncaughtExceptionHandler defaultUEH;

	public ExceptionHandler() {
		appName = "QuickCal";
		logFolder = appName+"_report";

		// Captured at construction, so an instance must be created before it is installed as the
		// default, or it would not hold the earlier handler to forward to.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	public void uncaughtException( Thread t, Throwable e ) {
		final StringWriter     result = new StringWriter();
		final PrintWriter printWriter    = new PrintWriter( result );
		e.printStackTrace( printWriter );
		String stackTrace = result.toString();
		printWriter.close();
		writeToFile(stackTrace);
		// Forwarding after the file is written keeps the platform's usual crash handling.
		defaultUEH.uncaughtException(t, e);
	}

	private void writeToFile(String stackTrace) {

		try {
			File root = new File( Environment.getExternalStorageDirectory(), logFolder);
			if ( ! root.exists() ) {
				root.mkdirs();
			}
			String dateTime = DateFormat.format( "yyyy-MM-dd_hh-mm-ss-a", new Date()).toString();
			String fileName = appName+"_" + dateTime+".log";

			fileName = fileName.replace( ":", "" );

			File   file   = new File( root, fileName );
			// Try-with-resources closes the writer even if append fails; that failure then reaches
			// the catch below.
			try ( FileWriter writer = new FileWriter( file ) ) {
				writer.append( " Version: 10014 " + Build.BRAND + " " + Build.DEVICE + " " + Build.HARDWARE + " " + Build.ID +  " " + Build.MODEL + " " + Build.MANUFACTURER +  " " + Build.TYPE + " " + Build.PRODUCT +  " " + Build.USER + " \n\r\n\r" + stackTrace );
				writer.flush();
			}

		}
		catch ( Exception e ) {
			// Failures are only logged, so the original exception still reaches the default
			// handler.
			Log.e( "ExceptionHandler", e.getMessage() );
		}
	}

}
