/*
 * Tests DexLoader's release of entry.xml and module jars into files/UCPaySDK/jars, its space
 * check, its version-gated re-release and its retry after a failed load. It also covers the
 * helpers it relies on: EntryXmlParser, VersionUtil, Md5Validator and StorageChecker. setUp resets
 * the loader singleton and clears the permission bridge, so each test starts with nothing released
 * or registered.
 */
package cn.uc.paysdk.dexloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.permission.PermissionProxy;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.log.file.LogFileUtil;
import cn.uc.paysdk.pay.PayModule;
import cn.uc.paysdk.tools.Md5Validator;
import cn.uc.paysdk.tools.StorageChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DexLoaderTest {

	/**
	 * One module entry with a single ActivityCallback command; the two %s fill in the module name
	 * and its entry class.
	 */
	private static final String MODULE = "<module name=\"%s\" jar=\"pay.jar\" class=\"%s\"><command name=\"ActivityCallback\" /></module>";

	private Application app;
	private File jarsDir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommonVars.context = app;
		DexLoader.releaseInstance();
		// Cleared here so that a later non-null value shows register handed over a bridge.
		PermissionProxy.getInstance().setRequestImpl(null);
		jarsDir = new File(app.getFilesDir(), "UCPaySDK/jars");
	}

	/** Gives the app's files this many MB of free space (Robolectric has none until then). */
	static void freeSpace(Application app, int mb) {
		// Robolectric's StatFs counts 4096-byte blocks, so 256 blocks make 1 MB; for example, 10
		// MB registers 2560 blocks.
		ShadowStatFs.registerStats(app.getFilesDir(), mb * 256, mb * 256, mb * 256);
	}

	private static File write(File file, String text) throws IOException {
		// Creates the nested jars directory, which does not exist on a fresh app.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	private static String entryXml(String version, String module, String entryClass) {
		return "<entry version=\"" + version + "\" memory=\"2\">" + String.format(MODULE, module, entryClass) + "</entry>";
	}

	@Test
	public void createDispatchersReleasesAndLoadsTheModule() {
		freeSpace(app, 10);
		// With 10 MB free, entry.xml and pay.jar are released from assets and the module is loaded
		// under both its name and its command.
		Map<Commands, IDispatcher> dispatchers = DexLoader.getInstance().createDispatchers();

		assertSame(PayModule.getInstance(), dispatchers.get(Commands.ActivityCallback));
		assertSame(PayModule.getInstance(), DexLoader.getInstance().getDispatcher("pay"));
		assertSame(PayModule.getInstance(), DexLoader.getInstance().getDispatcher(Commands.ActivityCallback));
		assertNull(DexLoader.getInstance().getDispatcher("other"));
		assertTrue(new File(jarsDir, "entry.xml").length() > 0);
		assertTrue(new File(jarsDir, "pay.jar").length() > 0);
		// register handed the module's permission bridge over
		assertNotNull(PermissionProxy.getInstance().getRequestImpl());
	}

	@Test
	public void tooLittleSpaceLoadsNothingAndMarksIt() throws Exception {
		// No stats are registered, so free space is zero; nothing loads, and the refusal is
		// appended to the mark log (type 3).
		assertNull(DexLoader.getInstance().createDispatchers());
		assertNull(DexLoader.getInstance().getDispatcher("pay"));
		String marks = LogFileUtil.readLogs(new FileInputStream(Logger.getLogPath(3))).toString();
		assertTrue(marks, marks.contains("init.module_no_space"));
	}

	@Test
	public void releasedEntryXmlIsReleasedAgainOnlyWhenOlder() throws Exception {
		freeSpace(app, 10);
		File xml = write(new File(jarsDir, "entry.xml"), entryXml("7.0.1.4", "current", PayModule.class.getName()));
		write(new File(jarsDir, "pay.jar"), "jar");
		assertNotNull(DexLoader.getInstance().createDispatchers());
		assertSame(PayModule.getInstance(), DexLoader.getInstance().getDispatcher("current"));

		DexLoader.releaseInstance();
		write(xml, entryXml("7.0.1.3", "old", PayModule.class.getName()));
		assertNotNull(DexLoader.getInstance().createDispatchers());
		assertNull(DexLoader.getInstance().getDispatcher("old"));
		assertSame(PayModule.getInstance(), DexLoader.getInstance().getDispatcher("pay"));
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("7.0.1.4"));
	}

	@Test
	public void failedLoadIsRetriedOnceFromAssets() throws Exception {
		freeSpace(app, 10);
		// The entry class does not exist, so the first load fails; a retry from assets then yields
		// PayModule.
		write(new File(jarsDir, "entry.xml"), entryXml("7.0.1.4", "pay", "cn.uc.paysdk.pay.Missing"));
		write(new File(jarsDir, "pay.jar"), "jar");
		assertSame(PayModule.getInstance(), DexLoader.getInstance().createDispatchers().get(Commands.ActivityCallback));
	}

	@Test
	public void entryXmlParserReadsModulesInOrder() throws Exception {
		// Module a has its command removed and b keeps it, so the command map points
		// ActivityCallback at b, and the keys stay in file order.
		File xml = write(new File(app.getCacheDir(), "entry.xml"), "<entry version=\"7.1\" memory=\"5\">"
				+ String.format(MODULE, "a", "A").replace("<command name=\"ActivityCallback\" />", "")
				+ String.format(MODULE, "b", "B") + "</entry>");
		EntryXmlParser parser = new EntryXmlParser();
		parser.parse(xml.getPath());
		assertEquals("7.1", parser.getVersion());
		assertEquals(5, parser.getMemoryMb());
		assertEquals("[a, b]", parser.getModuleEntries().keySet().toString());
		assertEquals("B", parser.getModuleEntries().get("b").entryClass);
		assertEquals("b", parser.getCommandNames().get(Commands.ActivityCallback));

		// A command name that is not a Commands constant makes parse throw
		// IllegalArgumentException.
		write(xml, "<entry version=\"7.1\" memory=\"5\">" + String.format(MODULE, "a", "A").replace("ActivityCallback", "Nope") + "</entry>");
		try {
			new EntryXmlParser().parse(xml.getPath());
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void versionsCompareNumerically() {
		// Parts compare as numbers, so 10 beats 9 although the strings sort the other way, and
		// missing trailing parts count as 0.
		assertTrue(VersionUtil.versionCompare("7.0.1.3", "7.0.1.4") < 0);
		assertTrue(VersionUtil.versionCompare("7.0.10", "7.0.9") > 0);
		assertEquals(0, VersionUtil.versionCompare("7.0", "7.0.0"));
	}

	@Test
	public void md5ValidatorKeepsEachModulesFile() throws Exception {
		File dex = write(new File(app.getCacheDir(), "pay.dex"), "dex");
		// The first check of a module records its hash, and the same content passes again.
		assertTrue(Md5Validator.validate(dex.getPath(), "pay", false));
		assertTrue(Md5Validator.validate(dex.getPath(), "pay", false));
		write(dex, "changed");
		// Changed content fails for "pay", yet passes for "other", which has no hash stored yet.
		assertFalse(Md5Validator.validate(dex.getPath(), "pay", false));
		assertTrue(Md5Validator.validate(dex.getPath(), "other", false));
		// With true the changed content is accepted and its hash re-stored, so the next plain
		// check passes; a file that does not exist fails.
		assertTrue(Md5Validator.validate(dex.getPath(), "pay", true));
		assertTrue(Md5Validator.validate(dex.getPath(), "pay", false));
		assertFalse(Md5Validator.validate(new File(app.getCacheDir(), "none").getPath(), "pay", false));
	}

	@Test
	public void storageCheckerNeedsTheWholeAmount() {
		// 2 MB free satisfies a request for 2 MB but not for 3, so the whole amount must be
		// available.
		freeSpace(app, 2);
		assertTrue(StorageChecker.hasEnoughSpace(app, 2));
		assertFalse(StorageChecker.hasEnoughSpace(app, 3));
	}
}
