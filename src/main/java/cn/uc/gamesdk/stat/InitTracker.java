/*
 * Logs named initialization steps with the milliseconds elapsed since a shared start time.
 * markInitStart resets that time, so any step marked before it measures from class loading.
 */
package cn.uc.gamesdk.stat;

/**
 * 记录初始化的各个步骤及耗时
 * 
 */
public class InitTracker {
	private static final String TAG = "InitTracker";
	private static long startTime = System.currentTimeMillis();

	public static void markInitStart(long time) {
		startTime = time;
		mark("markInitStart", "初始化开始");
	}

	public static void markLoadStart() {
		mark("markLoadStart", "加载开始");
	}

	public static void markLoadFinish() {
		mark("markLoadFinish", "加载完成");
	}

	public static void markInitSuccess() {
		mark("markInitSuccess", "初始化成功");
	}

	public static void markInitFailed() {
		mark("markInitFailed", "初始化失败");
	}

	public static void markInitError(String reason) {
		mark("markInitError", "初始化错误:" + reason);
	}

	private static void mark(String method, String step) {
		// For example, with startTime 1000 and a current time of 1250, the step is logged with
		// 250ms.
		SdkLog.info(TAG, method, step + ", 耗时" + (System.currentTimeMillis() - startTime) + "ms");
	}
}
