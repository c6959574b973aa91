/*
 * Compares dotted numeric version strings part by part.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil {
	/**
	 * 比较以点分隔的版本号
	 * @return 小于0：v1较低；0：相同；大于0：v1较高
	 */
	public static int versionCompare(String v1, String v2) {
		String[] parts1 = v1.split("\\.");
		String[] parts2 = v2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// Missing parts count as zero, so 1.2 equals 1.2.0; 1.10 against 1.9 compares 10 with
			// 9 and returns 1. A non-numeric part throws NumberFormatException.
			int n1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int n2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (n1 != n2) {
				return n1 < n2 ? -1 : 1;
			}
		}
		return 0;
	}
}
