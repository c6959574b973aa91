/*
 * Tests log file writing, naming and upload against an in-process LogServer. setUp points
 * CommonVars at the test app with game ID 1001 and starts a server; tearDown stops it and empties
 * LOG_SERVER, so later tests upload nothing. Upload results are read from the deleted or kept
 * file, the LogContext.sIsUploadSuccess flag and the bodies the server recorded.
 */
package cn.uc.paysdk.log.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFileUtilTest {

	/**
	 * Computed once per test instance with the same pattern the log names use.
	 */
	private final String today = DateUtil.format(new Date(), "yyyyMMdd");
	private LogServer server;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CommonVars.context = app;
		CommonVars.GAME_ID = "1001";
		server = new LogServer();
	}

	@After
	public void tearDown() {
		server.stop();
		CommonVars.LOG_SERVER = "";
	}

	@Test
	public void markErrorAppendsToTheMarkLog() throws Exception {
		// Each markError appends one line to the type-3 log, giving two entries here; readLogs
		// returns them as a JSONArray of strings.
		Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
		Logger.markError("init", "init.module_md5_error", CommonVars.GAME_ID);
		String path = Logger.getLogPath(3);
		assertEquals(2, LogFileUtil.countLogsInFile(path));
		JSONObject second = new JSONObject(LogFileUtil.readLogs(new FileInputStream(path)).getString(1));
		assertEquals("init.module_md5_error", second.getString("code"));
		assertEquals("1001", second.getString("game_id"));
	}

	@Test
	public void fileNamesCarryTheirTypeAndDate() {
		// Types 1 to 4 map to default, stat, mark and fatal, each named "<type>_<yyyyMMdd>_log".
		assertEquals("default_" + today + "_log", LogFileUtil.buildFileName(1));
		assertEquals("stat_" + today + "_log", LogFileUtil.buildFileName(2));
		assertEquals("mark_" + today + "_log", LogFileUtil.buildFileName(3));
		assertEquals("fatal_" + today + "_log", LogFileUtil.buildFileName(4));
		assertEquals(today, DateUtil.format(LogFileUtil.parseLogDate(LogFileUtil.buildFileName(3)), "yyyyMMdd"));
		// parseLogDate returns null when the date part is not a full yyyyMMdd, and for an empty
		// name.
		assertNull(LogFileUtil.parseLogDate("mark_2026_log"));
		assertNull(LogFileUtil.parseLogDate(""));

		// The upload name keeps the directory and type but uses today's date plus UPLOAD_SUFFIX
		// and a part that differs per call, so two calls give different names.
		String first = LogFileUtil.buildUploadName("/logs/stat_20200101_log");
		assertTrue(first, first.startsWith("/logs/stat_" + today + "_log" + LogFileUtil.UPLOAD_SUFFIX));
		assertNotEquals(first, LogFileUtil.buildUploadName("/logs/stat_20200101_log"));
	}

	private String writeLog(int type, String text) {
		String path = Logger.getLogPath(type);
		LogFileUtil.writeLog(path, text);
		return path;
	}

	@Test
	public void uploadPostsWithTheSenderOfTheTypeAndDeletes() throws Exception {
		CommonVars.LOG_SERVER = server.url();
		String[] types = { "default", "stat", "mark", "fatal" };
		// Each type is uploaded in turn, so body i - 1 belongs to type i; a sent upload deletes
		// its file and sets the success flag.
		for (int type = 1; type <= 4; type++) {
			String path = writeLog(type, "entry" + type);
			assertTrue(LogFileUtil.uploadLogFile(path, true));
			assertTrue(LogContext.sIsUploadSuccess);
			assertFalse(new File(path).exists());
			JSONObject body = new JSONObject(server.bodies.get(type - 1));
			// The body's "type" comes from the sender for that file's type, and "logs" holds the
			// file's lines.
			assertEquals(types[type - 1], body.getString("type"));
			assertEquals("1001", body.getString("game_id"));
			assertEquals(new JSONArray().put("entry" + type).toString(), body.getJSONArray("logs").toString());
		}
	}

	/** After an upload that was sent, an upload that sends nothing keeps its file. */
	@Test
	public void uploadKeepsTheFileWithoutAServer() throws Exception {
		CommonVars.LOG_SERVER = server.url();
		assertTrue(LogFileUtil.uploadLogFile(writeLog(3, "sent"), true));
		assertTrue(LogContext.sIsUploadSuccess);

		// With no server set, the upload still returns true but sends nothing, and the file stays
		// in place.
		CommonVars.LOG_SERVER = "";
		String path = writeLog(2, "entry");
		assertTrue(LogFileUtil.uploadLogFile(path, true));
		assertTrue(new File(path).exists());

		CommonVars.LOG_SERVER = server.url();
		// With the server stopped, the post fails: the call still returns true, the flag turns
		// false, the file stays, and only the first body was ever received.
		server.stop();
		assertTrue(LogFileUtil.uploadLogFile(path, true));
		assertFalse(LogContext.sIsUploadSuccess);
		assertTrue(new File(path).exists());
		assertEquals(1, server.bodies.size());
	}

	@Test
	public void ramSizeIsRead() {
		// Below 1024 bytes the plain number is printed; 2048 bytes gives 2KB, and 3 << 30 =
		// 3221225472 bytes gives 3072MB, with no larger unit used.
		assertEquals("2", StorageUtil.formatSize(2));
		assertEquals("2KB", StorageUtil.formatSize(2048));
		assertEquals("3072MB", StorageUtil.formatSize(3L << 30));
		String ramSize = StorageUtil.getRamSize();
		// Robolectric must report some RAM, so the size must be a whole number of MB with no
		// leading zero.
		assertTrue(ramSize, ramSize.matches("[1-9][0-9]*MB"));
	}
}
