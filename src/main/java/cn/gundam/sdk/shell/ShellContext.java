/*
 * Keeps the last Activity passed to setActivity in one static field shared across the process.
 */
package cn.gundam.sdk.shell;

import android.app.Activity;

/**
 * 壳端上下文，记录当前Activity
 * 
 */
public class ShellContext {
	private static Activity activity;

	public static void setActivity(Activity value) {
		activity = value;
	}
}
