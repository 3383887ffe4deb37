/*
 * Checks crash logging. getInstanceMyCrashHandler must install the handler as the default for
 * uncaught exceptions. writeErrorToLOG and FileLog.fLogException must both write their markers
 * into today's log file. logToExternalStorage and todaysLog are also used by UploadTest, so both
 * classes point FileLog at the same folder and file.
 */
package com.quavemex.util.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quavemex.util.constants.ComConstants;
import com.quavemex.util.constants.DirsUtil;
import com.quavemex.util.log.FileLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	private String appLogDir;

	/** Points FileLog at the directory the app takes when external storage is mounted (it is fixed at first load); returns the one before. */
	public static String logToExternalStorage() {
		// Changing the storage state alone would leave FileLog on its old folder, so SD_LOG is
		// overwritten by hand as well.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String before = ComConstants.SD_LOG;
		ComConstants.SD_LOG = DirsUtil.getSD_DIRS(false) + "/Log";
		return before;
	}

	@Before
	public void setUp() {
		appLogDir = logToExternalStorage();
	}

	@After
	public void tearDown() {
		ComConstants.SD_LOG = appLogDir;
	}

	/** Today's log file, as FileLog names it. */
	public static File todaysLog() {
		return new File(ComConstants.SD_LOG, "fLog-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
	}

	@Test
	public void aCrashIsWrittenToTodaysLogFile() throws Exception {
		CrashHandler handler = CrashHandler.getInstanceMyCrashHandler();
		// Getting the instance must already have made it the default uncaught handler.
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

		// nanoTime makes the message unique, so the asserts find this run's entries in a log that
		// may hold earlier ones.
		IllegalStateException crash = new IllegalStateException("crash-" + System.nanoTime());
		StringWriter trace = new StringWriter();
		crash.printStackTrace(new PrintWriter(trace));
		// Only today's fLog file is read afterwards; the null and "/error.log" arguments are
		// passed as they stand.
		handler.writeErrorToLOG(trace.toString(), RuntimeEnvironment.getApplication(), null, "/error.log");
		FileLog.fLogException(new IllegalArgumentException("caught-" + crash.getMessage()));

		String log = new String(Files.readAllBytes(todaysLog().toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("##Horticulture##未捕获的异常"));
		// The trace must appear as printed, with its first frame in this class.
		assertTrue(log.contains(crash.toString() + "\n\tat " + CrashHandlerTest.class.getName()));
		// A caught exception is expected with the ##Horticulture## prefix and a CRLF ending.
		assertTrue(log.contains("##Horticulture##java.lang.IllegalArgumentException: caught-" + crash.getMessage() + "\r\n"));
		// The entry must also name the class and file of the throwing frame, split by a newline.
		assertTrue(log.contains("##Horticulture##ClassName=" + CrashHandlerTest.class.getName() + "\n FileName=CrashHandlerTest.java"));
	}

	@Test
	public void withoutExternalStorageTheLogGoesToTheAppsPrivateFolder() {
		// With storage unmounted, getSD_LOG must give the folder under the app's private files
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/files/Cloudy/Horticulture/Log", DirsUtil.getSD_LOG());
	}
}
