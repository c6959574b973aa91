package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上送器，生成一类日志的上传内容
 */
public abstract class LogSender {

	/**
	 * @return 日志类型
	 */
	protected abstract String getType();

	/**
	 * 生成上传内容
	 * @param context 日志公共信息
	 * @param logs 日志
	 * @return 上传内容，没有日志时为空
	 */
	public String buildContent(LogContext context, JSONArray logs) throws JSONException {
		if (logs == null || logs.length() == 0) {
			return "";
		}
		JSONObject content = context.toJson();
		content.put("type", getType());
		content.put("logs", logs);
		return content.toString();
	}
}
