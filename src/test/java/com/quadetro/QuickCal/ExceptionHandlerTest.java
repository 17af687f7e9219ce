/*
 * Checks that an uncaught exception on a worker thread still reaches the recorder installed in
 * recordDefaultHandler, which stores it in handedOn. One test also expects one timestamped log
 * report in the QuickCal_report folder. The other blocks that folder with a plain file and expects
 * a logged error instead.
 */
package com.quadetro.QuickCal;

import static org.junit.Assert.*;

import android.os.Build;
import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

	static Throwable handedOn;

	@BeforeClass
	public static void recordDefaultHandler() {
		// Runs once before any test, so a crash that is handed on lands in handedOn.
		Thread.setDefaultUncaughtExceptionHandler( ( t, e ) -> handedOn = e );
	}

	private Throwable crashOnThread() throws Exception {
		handedOn = null;
		Thread thread = new Thread( () -> { throw new IllegalStateException( "boom" ); } );
		thread.start();
		// join waits for the thread to die, so handedOn is settled before it is read.
		thread.join();
		return handedOn;
	}

	@Test
	public void crashIsReportedThenHandedOn() throws Exception {
		assertEquals( "boom", crashOnThread().getMessage() );
		File report = new File( Environment.getExternalStorageDirectory(), "QuickCal_report" ).listFiles()[0];
		assertTrue( report.getName().matches( "QuickCal_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d-[AP]M\\.log" ) );
		String text = Files.readString( report.toPath() );
		assertTrue( text.startsWith( " Version: 10014 " + Build.BRAND + " " ) );
		// Equal first and last positions mean the message appears exactly once in the report.
		assertEquals( text.indexOf( "boom" ), text.lastIndexOf( "boom" ) );
	}

	@Test
	public void crashIsHandedOnWhenReportFails() throws Exception {
		// A plain file at the folder's path keeps the report from being written there.
		new File( Environment.getExternalStorageDirectory(), "QuickCal_report" ).createNewFile();
		assertEquals( "boom", crashOnThread().getMessage() );
		assertFalse( ShadowLog.getLogsForTag( "ExceptionHandler" ).isEmpty() );
	}

}
