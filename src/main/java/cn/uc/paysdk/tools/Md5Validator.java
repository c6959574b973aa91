/*
 * Checks a file against an MD5 stored per module name in private shared preferences. The first
 * check, or one with reset set, stores the current hash and passes. Later checks pass only if the
 * hash is unchanged.
 */
package cn.uc.paysdk.tools;

import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 按模块保存文件的MD5，校验文件是否被改动
 */
public class Md5Validator {
	private static final String PREFS_NAME = "UCPaySDK_md5";

	/**
	 * 校验文件
	 * @param path 文件路径
	 * @param coreName 模块名
	 * @param reset 是否重新保存文件的MD5
	 * @return 文件与保存的MD5一致（或重新保存了）时返回true
	 */
	public static boolean validate(String path, String coreName, boolean reset) {
		String md5;
		try {
			md5 = md5(path);
		} catch (Exception e) {
			DebugLog.error("Md5Validator", e.toString());
			// An unreadable file fails the check without touching the stored value.
			return false;
		}
		SharedPreferences prefs = CommonVars.context.getSharedPreferences(PREFS_NAME, 0);
		String saved = prefs.getString(coreName, null);
		if (reset || saved == null) {
			// commit writes synchronously, so the stored hash is in place before true is returned.
			prefs.edit().putString(coreName, md5).commit();
			return true;
		}
		return saved.equals(md5);
	}

	private static String md5(String path) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[1024];
			int count;
			// The loop stops at end of stream, where read returns -1.
			while ((count = in.read(buffer)) > 0) {
				digest.update(buffer, 0, count);
			}
		} finally {
			StreamUtil.close(in);
		}
		// Signum 1 makes BigInteger treat the digest as positive, and %032x pads with leading
		// zeros, so the result is always 32 lowercase hex digits.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
