/*
 * Android log wrappers that prefix every tag with UCPaySDK.; the overload with a code logs it as
 * code, colon, message, for example 5:failed.
 */
package cn.uc.paysdk.tools;

import android.util.Log;

/**
 * 支付SDK调试日志
 */
public class DebugLog {
	private static final String PREFIX = "UCPaySDK.";

	public static void debug(String tag, String msg) {
		Log.d(PREFIX + tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(PREFIX + tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(PREFIX + tag, msg);
	}

	public static void error(String tag, int code, String msg) {
		Log.e(PREFIX + tag, code + ":" + msg);
	}
}
