/*
 * Closes a stream if it is non-null, printing rather than rethrowing any IOException from close.
 */
package cn.uc.paysdk.common.security;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {
	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
