/*
 * Holds a version string in a static field, empty until set is called.
 */
package cn.gundam.sdk.shell;

/**
 * 壳端版本号
 * 
 */
public class ShellVersion {
	private static String version = "";

	public static void set(String value) {
		version = value;
	}
}
