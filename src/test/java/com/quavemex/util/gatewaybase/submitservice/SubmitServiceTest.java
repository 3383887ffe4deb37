/*
 * Tests the send queue. Business rows go to NativeOperatorTable and attachments to
 * NativeOperatorMedia, and startSubmitService asks Android to start SubmitService.
 * runSubmitService then plays that start so the service's threads send the rows to the test
 * server. Refused rows are expected in ErrorTable and in the server's logs, and without a network
 * the rows must wait for a later start. After each test, awaitSubmitThreads waits until no
 * SubmitThread is left running.
 */
package com.quavemex.util.gatewaybase.submitservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quavemex.horticulture.TestServer;
import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.table.ErrorTable;
import com.quavemex.miip.table.T_Instance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubmitServiceTest {
	private QXTApp app;

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		app = (QXTApp) RuntimeEnvironment.getApplication();
	}

	/** Lets the service's sending threads finish before the test ends (they use the test's database). */
	@After
	public void awaitSubmitThreads() throws Exception {
		// Every live thread is checked by type, so threads from any start request in the test are
		// covered.
		TestServer.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SubmitService.SubmitThread));
	}

	/** Runs SubmitService as Android would for the start request the app made. */
	public static void runSubmitService(QXTApp app) {
		// Takes the oldest start request not yet consumed; with none, start is null and the next
		// line throws.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SubmitService.class.getName(), start.getComponent().getClassName());
		// onStartCommand runs at once with flags 0 and start id 1; the sending itself happens on
		// the threads it starts.
		Robolectric.buildService(SubmitService.class, start).create().startCommand(0, 1);
	}

	static long rows(QXTApp app, String table) {
		return app.dbHelper.getCount(table, "");
	}

	@Test
	public void queuedRowsAreDeliveredAndClearedAndARefusedOneIsLogged() throws Exception {
		String mark = "queue-" + System.nanoTime();
		T_Instance place = new T_Instance();
		place.setInstance_Name(mark);
		app.gatewaybaseDataProviderHelper.callInsertBiz(place, T_Instance.class);
		// A bare string instead of an object is the row the server is expected to refuse; the mark
		// lets the logs be searched for it.
		app.gatewaybaseDataProviderHelper.callInsertBiz("refused " + mark, T_Instance.class);
		String file = mark + ".txt";
		// A single chunk whose current position equals the 5-byte file size, so one row completes
		// the upload.
		app.gatewaybaseDataProviderHelper.bulkInsertAttachmentData(new ArrayList<String>(Arrays.asList(
				"{\"displayname\":\"" + file + "\",\"filename\":\"" + file + "\",\"filesize\":5,\"currentposition\":5,\"filedata\":\"aGVsbG8=\"}")));
		// The refused row is queued too, so there are two business rows before sending.
		assertEquals(2, rows(app, "NativeOperatorTable"));
		assertEquals(1, rows(app, "NativeOperatorMedia"));
		app.gatewaybaseDataProviderHelper.startSubmitService();
		runSubmitService(app);

		// The refused row must also leave the queue, so both tables reach zero only after every
		// row was handled.
		TestServer.waitFor(() -> TestServer.state("logs").contains("refused " + mark)
				&& rows(app, "NativeOperatorTable") == 0 && rows(app, "NativeOperatorMedia") == 0);
		String sent = TestServer.state("rows");
		assertTrue(sent.contains("\"table\":\"T_Instance\",\"op\":\"insert\",\"data\":{") && sent.contains("\"Instance_Name\":\"" + mark + "\""));
		assertTrue(TestServer.state("uploads").contains("\"key\":\"" + file + "\",\"received\":5,\"complete\":true,\"data\":\"aGVsbG8=\""));
		List<ErrorTable> errors = app.dbHelper.queryForListBySql("select * from ErrorTable", null, ErrorTable.class);
		assertEquals(1, errors.size());
		// The error row is expected to hold the entity name and the post data between single
		// quotes.
		assertTrue(errors.get(0).getData().startsWith("{\"EntityName\":\"业务数据\",\"PostData\":'"));
		assertTrue(TestServer.state("logs").contains("业务数据"));
	}

	private long broadcasts(String extra, Object value) {
		long n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Extras are compared as strings, so an int extra matches the int passed, e.g. type 2.
			if ("com.homeActivity".equals(i.getAction()) && String.valueOf(value).equals(String.valueOf(i.getExtras().get(extra)))) n++;
		}
		return n;
	}

	@Test
	public void aRefusedAttachmentStaysQueuedAndIsLoggedOnce() throws Exception {
		String mark = "broken-" + System.nanoTime();
		// Two media rows: a bare string, and an object with no displayname or filesize. Both are
		// expected to be refused and to stay queued.
		app.gatewaybaseDataProviderHelper.bulkInsertAttachmentData(new ArrayList<String>(Arrays.asList("\"" + mark + "\"",
				"{\"filename\":\"" + mark + ".txt\",\"currentposition\":2,\"filedata\":\"aGk=\"}")));
		// Each run must add one type-2 broadcast, yet ErrorTable ends with one row, so the refusal
		// is logged only once.
		for (int run = 1; run <= 2; run++) {
			final int runs = run;
			app.gatewaybaseDataProviderHelper.startSubmitService();
			runSubmitService(app);
			// The lambda cannot capture the loop variable, which changes, so it reads the final
			// copy runs.
			TestServer.waitFor(() -> broadcasts("type", 2) == runs && TestServer.state("logs").contains(mark));
		}
		assertEquals(2, rows(app, "NativeOperatorMedia"));
		assertFalse(TestServer.state("uploads").contains(mark + ".txt"));
		List<ErrorTable> errors = app.dbHelper.queryForListBySql("select * from ErrorTable", null, ErrorTable.class);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).getData().startsWith("{\"EntityName\":\"媒体数据\""));
	}

	@Test
	public void withoutANetworkRowsWaitForTheNextStart() throws Exception {
		String mark = "offline-" + System.nanoTime();
		T_Instance place = new T_Instance();
		place.setInstance_Name(mark);
		app.gatewaybaseDataProviderHelper.callInsertBiz(place, T_Instance.class);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored for the second start.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.gatewaybaseDataProviderHelper.startSubmitService();
		runSubmitService(app);
		// Without a network the service reports it by broadcast and sends nothing, so the row is
		// still queued.
		TestServer.waitFor(() -> broadcasts("errorMessage", "网络异常，请查看网络！") > 0);
		assertEquals(1, rows(app, "NativeOperatorTable"));

		shadowOf(cm).setActiveNetworkInfo(online);
		app.gatewaybaseDataProviderHelper.startSubmitService();
		runSubmitService(app);
		TestServer.waitFor(() -> rows(app, "NativeOperatorTable") == 0);
		assertTrue(TestServer.state("rows").contains(mark));
	}

	@Test
	public void restartingTheBusinessSendStartsNoAttachmentSend() throws Exception {
		// The service is created without a start request so that isThreadStart can be asked
		// directly.
		SubmitService service = Robolectric.buildService(SubmitService.class).create().get();
		// the first start makes the business thread, the second restarts it with an attachment queued
		for (int run = 1; run <= 2; run++) {
			T_Instance place = new T_Instance();
			place.setInstance_Name("restart-" + System.nanoTime());
			app.gatewaybaseDataProviderHelper.callInsertBiz(place, T_Instance.class);
			// The business thread is expected to be reported started after each insert.
			assertTrue(service.isThreadStart(SubmitService.BUSSINESSTTYPE));
			awaitSubmitThreads();
			// The attachment is queued only after the business thread has ended. The second run's
			// business start must not send it, so both attachment rows remain at the end.
			app.gatewaybaseDataProviderHelper.bulkInsertAttachmentData(new ArrayList<String>(Arrays.asList(
					"{\"filename\":\"restart.txt\",\"currentposition\":2,\"filedata\":\"aGk=\"}")));
		}
		assertEquals(0, rows(app, "NativeOperatorTable"));
		assertEquals(2, rows(app, "NativeOperatorMedia"));
	}
}
