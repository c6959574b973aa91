/*
 * Singleton that builds the shared fields sent with each log upload, plus a static flag for the
 * last upload's outcome.
 */
package cn.uc.paysdk.log;

import android.os.Build;

import cn.uc.paysdk.common.CommonVars;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上送时附带的公共信息
 */
public class LogContext {
	/** 最近一次日志上传是否成功 */
	public static boolean sIsUploadSuccess = false;

	private static final LogContext INSTANCE = new LogContext();

	public static LogContext getInstance() {
		return INSTANCE;
	}

	/**
	 * @return 游戏ID与设备信息
	 */
	public JSONObject toJson() throws JSONException {
		// A new object is built on each call, holding the game id and the device's model and
		// Android release, so callers can add fields to it.
		JSONObject json = new JSONObject();
		json.put("game_id", CommonVars.GAME_ID);
		json.put("model", Build.MODEL);
		json.put("os", Build.VERSION.RELEASE);
		return json;
	}
}
