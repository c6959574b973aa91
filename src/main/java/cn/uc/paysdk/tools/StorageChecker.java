/*
 * Compares available internal storage with a megabyte count converted to bytes as a long; for
 * example, 2 MB needs 2097152 bytes.
 */
package cn.uc.paysdk.tools;

import android.content.Context;

import cn.uc.paysdk.common.utils.StorageUtil;

public class StorageChecker {
	/**
	 * 内部存储器是否还有指定的可用空间
	 * @param mb 需要的空间（单位：mb）
	 */
	public static boolean hasEnoughSpace(Context context, int mb) {
		return StorageUtil.getInternalStorageAvaliableSize(context) >= mb * 1024L * 1024L;
	}
}
