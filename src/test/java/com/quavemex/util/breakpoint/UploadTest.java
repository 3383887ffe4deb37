/*
 * Exercises both chunked upload paths against the test server. BreakPointTrains splits an
 * attachment into NativeOperatorMedia rows, and SendFileUtil splits a log file into
 * NativeOperatorTable rows. SubmitService then sends the queue, and the test compares what the
 * server stored, byte for byte, with the file. setUp fixes the chunk length and routes FileLog to
 * external storage; tearDown waits for the sending threads and restores the log folder.
 */
package com.quavemex.util.breakpoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavemex.horticulture.TestServer;
import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.table.T_Attachment;
import com.quavemex.util.constants.ComConstants;
import com.quavemex.util.exception.CrashHandlerTest;
import com.quavemex.util.gatewaybase.submitservice.SubmitServiceTest;
import com.quavemex.util.log.FileLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private QXTApp app;
	/**
	 * Filled only by the handler on the main looper. A success message adds its object; any other
	 * kind is added with a "fail: " prefix.
	 */
	private final List<Object> messages = new ArrayList<Object>();
	private Handler handler;
	private String appLogDir;

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		app = (QXTApp) RuntimeEnvironment.getApplication();
		appLogDir = CrashHandlerTest.logToExternalStorage();
		// The chunk counts asserted below depend on this length, so it is saved before any upload
		// reads it.
		SharedConfiger.saveIntValue(app, "breakPointLen", 1024);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what == BreakPointTrains.UploadSucess ? msg.obj : "fail: " + msg.obj);
			}
		};
	}

	@After
	public void tearDown() throws Exception {
		// The other test class's wait is called directly, because its @After does not run for this
		// class.
		new SubmitServiceTest().awaitSubmitThreads();
		// SD_LOG is static, so it is put back for the tests that run later.
		ComConstants.SD_LOG = appLogDir;
	}

	private T_Attachment attachment(String name, int size) throws Exception {
		File file = new File(app.getCacheDir(), name);
		// A negative size writes no file, giving an attachment whose path does not exist. Size 0
		// writes an empty file.
		if (size >= 0) {
			byte[] content = new byte[size];
			// Seeding with the size makes the content the same on every run.
			new Random(size).nextBytes(content);
			Files.write(file.toPath(), content);
		}
		T_Attachment a = new T_Attachment();
		a.setMobilefilepath(file.getPath());
		a.setDisplayname(name);
		return a;
	}

	/** Uploads through the queue and checks that the server holds the file whole. */
	private void uploadWhole(int size, int chunks) throws Exception {
		// nanoTime keeps the server key unique among tests sharing the server.
		String name = "upload-" + System.nanoTime() + ".bin";
		T_Attachment a = attachment(name, size);
		byte[] content = Files.readAllBytes(new File(a.getMobilefilepath()).toPath());
		new BreakPointTrains(app, handler).UploadAllFile(a);
		// SubmitService has not run yet, so the row count is the number of chunks queued.
		assertEquals(chunks, app.dbHelper.getCount("NativeOperatorMedia", ""));
		SubmitServiceTest.runSubmitService(app);
		// The stored entry must show the full size received, the complete flag and the whole
		// content in Base64. Matching it as one string checks all three at once.
		String whole = "\"key\":\"" + name + "\",\"received\":" + size + ",\"complete\":true,\"data\":\""
				+ Base64.getEncoder().encodeToString(content) + "\"";
		TestServer.waitFor(() -> TestServer.state("uploads").contains(whole));
		assertEquals("附件上传成功！", messages.get(0));
	}

	@Test
	public void anAttachmentIsSentInChunksAndTheServerHoldsTheWholeFile() throws Exception {
		uploadWhole(3000, 3);
	}

	@Test
	public void attachmentSizeEdges() throws Exception {
		// With a chunk length of 1024 the test expects 3000 bytes to give 3 rows and 2048 bytes to
		// give 3 as well, so an exact multiple still gets an extra row.
		uploadWhole(2048, 3);
		messages.clear();
		// Both failures must be reported through the handler without queueing anything.
		new BreakPointTrains(app, handler).UploadAllFile(attachment("missing.bin", -1));
		new BreakPointTrains(app, handler).UploadAllFile(attachment("empty.bin", 0));
		TestServer.waitFor(() -> messages.size() == 2);
		assertEquals("fail: 附件不存在，上传失败！", messages.get(0));
		assertEquals("fail: 附件上传大小长度为0，不需要上传！", messages.get(1));
		// uploadWhole already consumed its start request, so null means neither failed upload
		// asked for SubmitService.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aLogFileIsSentInSectionsAndTheServerHoldsItWhole() throws Exception {
		// A fresh user id picks this run's sections out of everything the server has recorded.
		long user = System.nanoTime();
		app.userInfo.setUser_id(user);
		File log = CrashHandlerTest.todaysLog();
		// Deleting today's log first leaves the file holding only the text written below.
		log.delete();
		StringBuilder text = new StringBuilder();
		// About 20000 characters, which the test expects to be sent as two sections.
		for (int i = 0; text.length() < 20000; i++) text.append("entry ").append(i).append(' ');
		FileLog.flog(text.toString());
		byte[] before = Files.readAllBytes(log.toPath());
		new SendFileUtil(app, app).sendLog(1);
		// The success toast is the signal that the sections are queued, so the row count can be
		// checked after it.
		TestServer.waitFor(() -> "上传文件成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, app.dbHelper.getCount("NativeOperatorTable", ""));
		SubmitServiceTest.runSubmitService(app);
		List<JsonObject> mine = new ArrayList<JsonObject>();
		TestServer.waitFor(() -> {
			mine.clear();
			// The server's rows state is a JSON array, and only rows whose data carries this
			// userID are kept. The list is cleared on every poll so repeated reads do not pile up.
			for (JsonElement row : JsonParser.parseString(TestServer.state("rows")).getAsJsonArray()) {
				JsonObject data = row.getAsJsonObject().getAsJsonObject("data");
				if (data != null && data.has("userID") && data.get("userID").getAsLong() == user) mine.add(data);
			}
			return mine.size() == 2;
		});
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Each section must name the log file, and the sections joined in the server's order must
		// equal the file as it was before sending.
		for (JsonObject section : mine) {
			assertEquals(log.getName(), section.get("filName").getAsString());
			sent.write(Base64.getDecoder().decode(section.get("postData").getAsString()));
		}
		assertArrayEquals(before, sent.toByteArray());
	}
}
