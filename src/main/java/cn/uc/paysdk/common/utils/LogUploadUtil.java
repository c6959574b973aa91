/*
 * Sends one log batch as a UTF-8 JSON body in a single POST and reports whether the server
 * answered HTTP 200.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LogUploadUtil {
	/**
	 * Ten seconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * 以POST方式把日志上传到服务器
	 * @param url 日志服务器地址
	 * @param content 日志内容
	 * @return 服务器接收了日志时返回true
	 * @throws IOException 无法连接服务器
	 */
	public static boolean postLogToRemoteServerByBatch(String url, String content) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// The body stream is closed before the response code is read, so the request is
			// complete when getResponseCode runs.
			OutputStream out = conn.getOutputStream();
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				StreamUtil.close(out);
			}
			// Any other status, including other 2xx codes, returns false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			// Disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}
}
