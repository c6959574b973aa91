/*
 * Writes messages to the Android log, prefixing each with the version set by init and the calling
 * method name.
 */
package cn.uc.gamesdk.stat;

import android.content.Context;
import android.util.Log;

/**
 * SDK日志，输出到android.util.Log
 * 
 */
public class SdkLog {
	private static String version = "";

	/**
	 * 初始化日志
	 * 
	 * @param context
	 *            上下文
	 * @param sdkVersion
	 *            壳端版本号
	 */
	public static void init(Context context, String sdkVersion) {
		version = sdkVersion;
	}

	public static void debug(String tag, String method, String msg) {
		Log.d(tag, format(method, msg));
	}

	public static void info(String tag, String method, String msg) {
		Log.i(tag, format(method, msg));
	}

	private static String format(String method, String msg) {
		// With version 1.0 and method load, the message reads "[1.0][load] msg"; before init the
		// first bracket is empty.
		return "[" + version + "][" + method + "] " + msg;
	}
}
