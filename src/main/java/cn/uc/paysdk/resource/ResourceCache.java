/*
 * Static holders for the resource directory and the resource apk path, both empty until set; only
 * the directory has a getter.
 */
package cn.uc.paysdk.resource;

/**
 * 已释放资源的路径
 */
public class ResourceCache {
	private static String resourcePath = "";	// 资源存放目录
	private static String apkPath = "";			// 资源apk路径

	public static String getResourcePath() {
		return resourcePath;
	}

	public static void setResourcePath(String path) {
		resourcePath = path;
	}

	public static void saveApkPath(String path) {
		apkPath = path;
	}
}
