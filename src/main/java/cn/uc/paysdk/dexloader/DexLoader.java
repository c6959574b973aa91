/*
 * Copies plugin jars and an entry.xml config from the app's assets into internal storage, loads
 * each configured module through a chain of DexClassLoaders, and exposes the resulting IDispatcher
 * instances by module name and by command. createDispatchers drives the flow: init resolves
 * directories, prepareResources uses needsXmlRelease to decide whether to wipe and re-extract
 * files, then each module's entry class is loaded, its optimized dex is checked by Md5Validator,
 * and its static getInstance is called. The loaded flag and the two dispatcher maps are shared
 * state that resetState clears, and both getDispatcher lookups return null until a load has
 * completed. A failed load wipes the extracted files and retries once through retryCreate.
 */
package cn.uc.paysdk.dexloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.resource.ResourceCache;
import cn.uc.paysdk.tools.DebugLog;
import cn.uc.paysdk.tools.Md5Validator;
import cn.uc.paysdk.tools.StorageChecker;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DexLoader {

	private static final String TAG = "DexLoader";

	private static final String ENTRY_XML_NAME = "entry.xml";	// 入口UI类配置文件名
	private static final String ODEX_DIR_NAME = "odex";			// odex文件存放目录名
	private static final String JARS_DIR_NAME = "jars";			// jars文件存放目录名
	private static final String APK_DIR_NAME = "apk";			// apk文件存放目录名
	private static final String ROOT_DIR_NAME = "UCPaySDK";		// jars文件和odex文件存放的根目录名

	/**
	 * Minimum free space passed to StorageChecker.hasEnoughSpace before entry.xml is copied; jars
	 * use memoryMb instead.
	 */
	private static final int XML_STORAGE_CHECK_MB = 1; 		// 释放xml配置文件前检查的存储空间（单位：mb）

	// 单例对象
	private static DexLoader instance;

	// 全局变量
	private Context context = null;											// Application的context上下文
	/**
	 * Filled by loadXmlConfig; each value is a module name that must also be a key of
	 * moduleEntries, or createDispatchers fails with ClassNotFoundException.
	 */
	private HashMap<Commands, String> commandNames = null; 					// 命令字与入口UI类名称的对应绑定集合
	/**
	 * The LinkedHashMap keeps the parser's module order, and that order matters because
	 * createDispatchers chains each module's class loader onto the previous one.
	 */
	private LinkedHashMap<String, EntryXmlParser.ModuleEntry> 
	moduleEntries = null; 	// 入口UI类名称与入口UI类名类的对应绑定集合（该集合含有每个UI类入口的具体信息）
	/**
	 * Filled only during a successful pass of createDispatchers; getDispatcher(String) reads it.
	 */
	private HashMap<String, IDispatcher> dispatchersByName = null;			// 入口UI类名称与入口UI类实例的对应绑定集合
	/**
	 * Returned to callers by createDispatchers and also handed to every module's register call, so
	 * modules share this one map.
	 */
	private HashMap<Commands, IDispatcher> dispatchersByCommand = null;		// 命令字与入口UI类实例的对应绑定集合

	private String odexDir; 				// odex文件存放路径
	private String jarPath; 				// jar文件存放路径
	private String assetJarDir;				// assets下jar文件和xml文件存放路径
	private String xmlPath; 				// entry.xml配置文件存放路径


	// 辅助变量
	private int retryCount = 0; 	// 动态加载失败后重试次数
	/**
	 * Default of 2 is overwritten by the value read from entry.xml in loadXmlConfig before
	 * releaseJars checks free space.
	 */
	private int memoryMb = 2;		// 至少需要的存储空间（单位：mb）
	/**
	 * Becomes true only after every module is loaded and registered; resetState sets it back to
	 * false.
	 */
	private boolean loaded = false; // 是否完成了动态加载

	private AssetManager assets = null; 	// assets管理器	
	/**
	 * Set by clearResources and passed to Md5Validator.validate with each dex check.
	 */
	private boolean resourcesReset = false; // 之前是否重置过资源(解压覆盖了就原来的jar包/odex/xml包)

	

	/**
	 * 单例获取该实例
	 * @return 返回的实例
	 */
	public synchronized static DexLoader getInstance() {
		// Created lazily under the class lock; the constructor's init returns false if
		// CommonVars.context is still null, but createDispatchers runs init again.
		if (instance == null) {
			instance = new DexLoader();
		}
		return instance;
	}

	/**
	 * 单例释放该实例
	 */
	public synchronized static void releaseInstance() {
		if (instance != null) {
			// Clears the dispatcher maps and the loaded flag but leaves extracted files on disk,
			// so a new instance may reuse them.
			instance.resetState(); // 重置内部变量
		}
		instance = null;
	}

	/**
	 * 私有的构造函数
	 */
	private DexLoader() {
		// The retry budget is per instance, so only a fresh instance gets another retry.
		retryCount = 0;
		init();
	}

	/**
	 * 初始化
	 * @return 返回初始化结果(true:成功 false:失败)
	 */
	public boolean init() {
		// 若没有传入context则不执行
		if (CommonVars.context == null) {
			DebugLog.debug(TAG, "noinit");
			// Returns before touching any field, so on a first call context, assets and odexDir
			// stay null.
			return false;
		}
		this.context = CommonVars.context.getApplicationContext();
		assets = context.getAssets();
		// Resolves to <filesDir>/UCPaySDK/jars/odex, which sits inside the jar directory;
		// clearResources deletes only regular files there, so this subdirectory itself survives.
		odexDir = context.getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator + ODEX_DIR_NAME;
		File file = new File(odexDir);
		if (!file.exists()) {
			// The directory is created here because it is later passed to DexClassLoader as the
			// optimized output directory.
			file.mkdirs();
		}
		// A relative asset path with a trailing separator, so a file name can be appended
		// directly, as in UCPaySDK/jars/entry.xml.
		assetJarDir = ROOT_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator; // Assets/UCPaySDK/jars/
		DebugLog.debug(TAG, "init");
		return true;
	}

	/**
	 * 设置jar包存放的路径
	 */
	private void setJarPath() {
		// 资源存放的目录如果为空就使用/UCPaySDK/jars路径
		if (TextUtils.isEmpty(ResourceCache.getResourcePath())) {
			// Gives <filesDir>/UCPaySDK/jars; xmlPath is derived from jarPath, so updateXmlPath
			// must run after any change here.
			jarPath = context.getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME;
			DebugLog.debug("setJarPath", "\u4f7f\u7528\u76ee\u5f55jar->" + jarPath);
		} else {
			jarPath = context.getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME + File.separator + JARS_DIR_NAME;
			DebugLog.debug("setJarPath", "\u4f7f\u7528\u8d44\u6e90\u76ee\u5f55jar->" + jarPath);
		}
	}

	/**
	 * 清除掉一些资源文件
	 */
	private void clearResources(boolean rexData) {
		// 清除掉一些坏数据
		DebugLog.debug("clearRexData", "\u8d44\u6e90\u9700\u8981\u91cd\u7f6e");
		// Emptying the cached resource path makes needsXmlRelease log the not-yet-released case on
		// its next run.
		ResourceCache.setResourcePath("");
		setJarPath();
		updateXmlPath();

		// 清除掉jar包数据
		File file = new File(jarPath);
		// Only regular files are deleted, so the odex subdirectory is kept and emptied separately
		// below.
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File fl : files) {
					if (fl.isFile())
						fl.delete(); // 删除所有文件
				}
			}
		} else {
			// The directory is recreated so later extraction can create files in it.
			file.mkdirs();
		}
		// 清除掉odex数据
		file = new File(odexDir);
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File fl : files) {
					if (fl.isFile())
						fl.delete(); // 删除所有文件
				}
			}
		} else {
			file.mkdirs();
		}
		resourcesReset = true; // 已经重置了资源！
	}

	/**
	 * 解析赋值entry.xml的模块配置文件
	 * @return 是否解析成功
	 */
	private boolean loadXmlConfig() throws IOException, XmlPullParserException {
		EntryXmlParser xmlParser = new EntryXmlParser();
		// Throws on read or parse errors instead of returning false, so its result is true
		// whenever it returns.
		xmlParser.parse(xmlPath);
		commandNames = xmlParser.getCommandNames();
		moduleEntries = xmlParser.getModuleEntries();
		// This value must be set before releaseJars runs, which prepareResources ensures by its
		// call order.
		memoryMb = xmlParser.getMemoryMb();
		return true;
	}

	/**
	 * 判断entry.xml是否需要重新释放
	 * @return 是否需要更新
	 */
	private boolean needsXmlRelease() {
		boolean needsRelease = false;
		File file = new File(xmlPath);
		// 判断jar目录里是否有xml文件存在
		if (!file.exists() || file.length() == 0) {
			// A missing or zero-length entry.xml always forces re-extraction; the branches below
			// only choose the log message.
			needsRelease = true;
			if (TextUtils.isEmpty(ResourceCache.getResourcePath())) {
				DebugLog.debug("needResetUI", "\u6ca1\u6709\u8fdb\u884c\u8fc7\u8d44\u6e90\u91ca\u653e");
			} else {
				DebugLog.error("needResetUI", "\u5df2\u91ca\u653e\u7684\u8d44\u6e90\u6587\u4ef6\u4e2d\u7f3a\u5c11entry.xml\u6587\u4ef6");
			}
		} else { // 判断entry.xml的版本是否低于当前dexloader版本
			try {
				EntryXmlParser xmlParser = new EntryXmlParser();
				xmlParser.parse(xmlPath);
				String xmlVer = xmlParser.getVersion();
				String dexVer = "7.0.1.4";
				// 判断资源版本
				DebugLog.debug("needResetUI", "xml_ver:" + xmlVer + " dexloader_ver:" + dexVer + " ");
				if (VersionUtil.versionCompare(xmlVer, dexVer) < 0) {
					needsRelease = true;
				}
			} catch (XmlPullParserException e) {
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				DebugLog.error("needResetUI", "entry.xml\u6587\u4ef6XML\u89e3\u6790\u9519\u8bef!");
			} catch (Throwable t) {
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				DebugLog.error("needResetUI", "entry.xml\u6587\u4ef6XML\u8bfb\u53d6\u9519\u8bef!");
			}
		}
		return needsRelease;
	}

	/**
	 * 释放entry.xml模块配置文件
	 * @return 是否释放成功
	 */
	private boolean releaseXml() {
		DebugLog.debug("releaseXml", "==releaseXML==");
		if (StorageChecker.hasEnoughSpace(CommonVars.context, XML_STORAGE_CHECK_MB)) {
			byte[] buffer = new byte[1024];
			InputStream open = null;
			FileOutputStream fileOutputStream = null;
			try {
				String assetEntryXMLPath = assetJarDir + ENTRY_XML_NAME;
				open = assets.open(assetEntryXMLPath);
				File file = new File(xmlPath);
				// createNewFile does nothing if the file exists; FileOutputStream then truncates
				// it, so stale content is replaced.
				file.createNewFile();
				fileOutputStream = new FileOutputStream(file);
				int readCounts = 0;
				// read returns -1 at end of stream, so the loop copies until nothing is left.
				while ((readCounts = open.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, readCounts);
				}
				open.close();
				fileOutputStream.close();
				return true;
			} catch (IOException e) {
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				DebugLog.error("releaseXml", "\u8bfb\u53d6entry.xml\u914d\u7f6e\u6587\u4ef6\u5931\u8d25!");
				return false;
			} catch (RuntimeException r) {
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				r.printStackTrace();
				return false;
			} finally {
				StreamUtil.close(open);
				StreamUtil.close(fileOutputStream);
			}
		} else {
			Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
			DebugLog.warn("releaseXml", "\u5185\u5b58\u4e0d\u8db3\uff0c\u91ca\u653exml\u914d\u7f6e\u6587\u4ef6\u5931\u8d25!");
			return false;
		}
	}

	/**
	 * 更新xml的完整路径
	 */
	private void updateXmlPath() {
		xmlPath = jarPath + File.separator + ENTRY_XML_NAME;
	}

	/**
	 * 判断是否需要重置entry.xml释放所有的jar
	 * @return 是否成功
	 * @throws IOException 流读取异常
	 * @throws XmlPullParserException Xml解析异常
	 */
	private boolean prepareResources() throws IOException, XmlPullParserException {
		updateXmlPath();
		if (needsXmlRelease()) {
			clearResources(false);
			// The order is required: the xml must exist before it is parsed, and parsing sets
			// moduleEntries and memoryMb, which releaseJars reads; the first false stops the
			// chain.
			return releaseXml() && loadXmlConfig() && releaseJars();
		} else {
			// Up-to-date files are reused as they are, without copying the jars again.
			return loadXmlConfig();
		}
	}

	/**
	 * 解析entry.xml后释放所有对应的jar包
	 * @return 是否成功释放资源
	 */
	private boolean releaseJars() {
		DebugLog.debug("releaseJar", "==releaseJar==");
		if (StorageChecker.hasEnoughSpace(CommonVars.context, memoryMb)) {
			// Copies one jar per module entry, using the jar name given in entry.xml.
			for (String key : moduleEntries.keySet()) {
				String jarFileName = moduleEntries.get(key).entryJar; // 在entry.xml配置文件中指定的jar包名字
				int readCounts = 0;
				byte[] buffer = new byte[1024];
				InputStream open = null;
				FileOutputStream fileOutputStream = null;
				try {
					String assetEntryJarPath = assetJarDir + jarFileName;
					open = assets.open(assetEntryJarPath);
					File file = new File(jarPath + File.separator + jarFileName);
					file.createNewFile();
					fileOutputStream = new FileOutputStream(file);
					while ((readCounts = open.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, readCounts);
					}
					open.close();
					fileOutputStream.close();
				} catch (IOException e) {
					Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
					DebugLog.error("releaseJar", "\u627e\u4e0d\u5230\u5bf9\u5e94\u7684Jar\u5305,\u91ca\u653e\u5931\u8d25");
					// The first missing asset aborts the whole release; jars already copied stay
					// on disk until the next clearResources.
					return false;
				} catch (RuntimeException r) {
					Logger.markError("init", "init.module_release_failed", CommonVars.GAME_ID);
					r.printStackTrace();
					return false;
				} finally {
					StreamUtil.close(open);
					StreamUtil.close(fileOutputStream);
				}
			}
			return true;
		} else {
			Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
			DebugLog.warn("releaseJar", String.format("\u5185\u5b58\u4e0d\u8db3%dm\uff0c\u91ca\u653ejar\u5931\u8d25", memoryMb));
			return false;
		}
	}

	/**
	 * 创建DexClassLoader
	 * @param dexPath 要加载的jar包路径
	 * @param optimizedDirectory (must be an app internal storage directory)
	 * @param libraryPath 该jar所有需要用到的so文件
	 * @param parent ClassLoader
	 * @return DexClassLoader，该DexClassLoader可以根据类名来加载jar包中的类
	 */
	@SuppressWarnings("deprecation")
	public ClassLoader createDexClassLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
		// Passing null as libraryPath means no native library path is added for the module.
		return new DexClassLoader(dexPath, optimizedDirectory, libraryPath, parent);
	}

	/**
	 * 动态读取JAR包里的类实例
	 * @return 返回Commands对应好的ui类实例集合
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public Map<Commands, IDispatcher> createDispatchers() {
		DebugLog.debug("creator", "==creator==");
		// 若之前已经成功加载过就返回之前的值
		if (loaded && dispatchersByCommand != null) {
			DebugLog.debug("creator", "jar\u5305\u5df2\u7ecf\u52a0\u8f7d\u6210\u529f");
			return dispatchersByCommand;
		}
		// 初始化检查
		if (!init()) {
			DebugLog.warn(TAG, "DexLoader\u521d\u59cb\u5316\u5931\u8d25");
			return null;
		} else {
			DebugLog.debug(TAG, "DexLoader\u521d\u59cb\u5316\u6210\u529f");
		}
		// 重置内部变量
		resetState();
		dispatchersByCommand = new HashMap<Commands, IDispatcher>();
		// 设置jar包目录
		setJarPath();
		try {
			// 准备要加载的jar包和入口xml
			if (prepareResources()) {
				// 循环读取所有模块进行加载
				dispatchersByName = new HashMap<String, IDispatcher>();
				ClassLoader classLoader = null;
				for (String currCoreName : moduleEntries.keySet()) {
					EntryXmlParser.ModuleEntry moduleEntry = moduleEntries.get(currCoreName);
					String entryClassName = moduleEntry.entryClass;
					String entryJarName = moduleEntry.entryJar;
					// For example, pay.jar gives dex name pay.dex and apk name pay.apk, and
					// pay.apk gives pay.dex and stays pay.apk.
					String entryDex = entryJarName.replace(".jar", ".dex").replace(".apk", ".dex");
					String entryApk = entryJarName.replace(".jar", ".apk");
					DebugLog.debug("creator", "entryClass:" + entryClassName + " " + "entryjar:" + entryJarName + " " + "coreName:" + currCoreName + " ");
					// 将jar包里的类加载进来
					String entryJarPath = jarPath + File.separator + entryJarName;
					// The first module's loader has the app class loader as its parent; each later
					// module's loader has the previous module's loader as its parent, so a module
					// can resolve classes from modules listed before it.
					if (classLoader == null)
						classLoader = this.context.getClassLoader();
					classLoader = createDexClassLoader(entryJarPath, odexDir, null, classLoader);
					Class<?> entryClass = classLoader.loadClass(entryClassName);
					// 校验dex文件和jar包
					String dexFile = odexDir + File.separator + entryDex;
					// The check runs after the loader for this jar is built, and is skipped when
					// the dex file is absent or empty.
					if (new File(dexFile).length() > 0 && !Md5Validator.validate(dexFile, currCoreName, resourcesReset)) {
						Logger.markError("init", "init.module_md5_error", CommonVars.GAME_ID);
						DebugLog.error("creator", "validate odex maybe modify or load occur error!");
						// A failed check exits the loop at once and goes through retryCreate,
						// which wipes files and may reload.
						return retryCreate();
					}
					ResourceCache.saveApkPath(jarPath + File.separator + entryApk); // 保存资源apk路径
					// 调用jar包类里的getInstance()方法获取实例
					Method method = entryClass.getMethod("getInstance");
					// invoke with a null target works only for a static getInstance; a result that
					// is not an IDispatcher throws ClassCastException, which the Throwable handler
					// catches.
					IDispatcher instance = (IDispatcher) method.invoke(null);
					// 将IDispatcher实例存储起来
					dispatchersByName.put(currCoreName, instance);
				}
				// 遍历命令，插入HashMap中
				for (Commands command : commandNames.keySet()) {
					String coreNameKey = commandNames.get(command);
					// A command mapped to an unknown module aborts the whole load, while a module
					// whose getInstance returned null is skipped.
					if (dispatchersByName.containsKey(coreNameKey)) {
						IDispatcher instance = dispatchersByName.get(coreNameKey);
						if (instance != null) {
							dispatchersByCommand.put(command, instance);
						}
					} else {
						throw new ClassNotFoundException();
					}
				}
				// 注册register
				for (String currCoreName : dispatchersByName.keySet()) {
					IDispatcher instance = dispatchersByName.get(currCoreName);
					// Registration runs only after the command map is complete, so every module
					// receives the full map; the version string matches the one used in
					// needsXmlRelease.
					instance.register(context, "7.0.1.4", SdkListener.getSdkListener(), dispatchersByCommand);
				}
				// 成功经过重置、载入、初始化后返回模块实例
				loaded = true;
				return dispatchersByCommand;
			}
			// A false result from prepareResources returns null directly, without a retry.
			return null;
		} catch (ClassNotFoundException e) {
			Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
			DebugLog.error("creator", 5021, "\u627e\u4e0d\u5230\u5bf9\u5e94jar\u5305\u5165\u53e3\u7c7b");
		} catch (IllegalAccessException e) {
			Logger.markError("init", "init.module_instance_failure", CommonVars.GAME_ID);
			DebugLog.error("creator", 5022, "\u521b\u5efajar\u5165\u53e3\u7c7b\u5b9e\u4f8b\u5931\u8d25");
		} catch (IOException e) {
			Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
			DebugLog.error("creator", 5022, e.getMessage());
		} catch (XmlPullParserException e) {
			Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
			DebugLog.error("creator", 5022, e.getMessage());
		} catch (InvocationTargetException e) {
			DebugLog.error("creator", 5023, "\u5165\u53e3\u7c7b\u5b9e\u4f8b\u5316\u9519\u8bef,\u914d\u7f6e\u6587\u4ef6\u9519\u8bef?");
		} catch (NoSuchMethodException e) {
			Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
			DebugLog.error("creator", 5024, "\u627e\u4e0d\u5230\u5165\u53e3\u5b9e\u4f8b\u65b9\u6cd5 getInstance()");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Every caught failure falls through to here, so each one leads to a wipe and a possible
		// retry.
		loaded = false; // 重置加载状态
		return retryCreate();
	}

	/**
	 * 重新Create动态加载类,上限次数为1次
	 * @return 重试后的结果
	 */
	private Map<Commands, IDispatcher> retryCreate() {
		// The wipe happens on every call, even when no retry is left; for example, the first
		// failure moves retryCount from 0 to 1 and reloads, and a second failure returns null.
		resetState();
		clearResources(false);
		if (retryCount < 1) {
			retryCount++;
			return createDispatchers();
		} else {
			// 达到最大加载失败重试次数则返回
			DebugLog.error("reCreate", 5025, String.format("\u8fbe\u5230\u6700\u5927\u52a8\u6001\u52a0\u8f7d\u91cd\u8bd5\u6b21\u6570\uff1a%s,\u5f02\u5e38\u505c\u6b62", 1));
		}
		return null;
	}

	/**
	 * 回收重置一些变量
	 */
	private void resetState() {
		loaded = false; // 重置加载状态
		if (dispatchersByName != null) {
			dispatchersByName.clear();
			dispatchersByName = null;
		}
		if (dispatchersByCommand != null) {
			dispatchersByCommand.clear();
			dispatchersByCommand = null;
		}
		DebugLog.debug(TAG, "\u91cd\u7f6eDexloader(\u91cd\u7f6e\u5185\u90e8\u53d8\u91cf\u800c\u4e0d\u91cd\u65b0release jar\u5305)!");
	}

	/**
	 * 根据入口类名获取入口实例
	 * @param coreName
	 * @return IDispatcher实例
	 */
	public IDispatcher getDispatcher(String coreName) {
		// Requires a completed load; a name missing from moduleEntries returns null.
		if (loaded && moduleEntries != null) {
			if (moduleEntries.containsKey(coreName)) {
				return dispatchersByName.get(coreName);
			}
		}
		return null;
	}

	/**
	 * 根据命令字获取入口实例
	 * @param command
	 * @return IDispatcher实例
	 */
	public IDispatcher getDispatcher(Commands command) {
		// Returns null until createDispatchers has succeeded or after resetState has cleared the
		// map.
		if (loaded && dispatchersByCommand != null) {
			if (dispatchersByCommand.containsKey(command)) {
				return dispatchersByCommand.get(command);
			}
		}
		return null;
	}

}
