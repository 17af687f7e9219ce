/*
 * Installs an ExceptionHandler as the default handler for uncaught exceptions on every thread when
 * the app starts.
 */
package com.quadetro.QuickCal;

import android.app.Application;

public class QuickCalApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler() );
	}

}
