/*
 * Appends error markers as JSON objects to a per-type log file under the app's private files
 * directory, using the shared application context.
 */
package cn.uc.paysdk.log;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.file.LogFileUtil;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付SDK日志记录
 */
public class Logger {
	private static final String TAG = "Logger";
	/** 控制信息日志类型 */
	private static final int TYPE_MARK = 3;
	/** 日志文件存放目录名 */
	private static final String LOG_DIR_NAME = "UCPaySDK" + File.separator + "logs";

	/**
	 * 记录错误标记到mark日志文件
	 * @param module 模块
	 * @param code 错误码
	 * @param gameId 游戏ID
	 */
	public static void markError(String module, String code, Object gameId) {
		// Without a context no path can be built, so the marker is dropped silently.
		if (CommonVars.context == null) {
			return;
		}
		try {
			JSONObject entry = new JSONObject();
			entry.put("time", LogFileUtil.formatTime(new Date()));
			entry.put("module", module);
			entry.put("code", code);
			entry.put("game_id", gameId);
			// The entry holds time, module, code and game id; only JSONException is caught, and it
			// is logged instead of rethrown.
			LogFileUtil.writeLog(getLogPath(TYPE_MARK), entry.toString());
		} catch (JSONException e) {
			Log.e(TAG, "markError failed:" + e);
		}
	}

	/**
	 * @param type 日志类型
	 * @return 该类型今天的日志文件路径
	 */
	public static String getLogPath(int type) {
		// Joins the files directory, the log folder and the type-dependent file name from
		// LogFileUtil; CommonVars.context must be non-null, which markError checks first.
		return CommonVars.context.getFilesDir() + File.separator + LOG_DIR_NAME + File.separator + LogFileUtil.buildFileName(type);
	}
}
