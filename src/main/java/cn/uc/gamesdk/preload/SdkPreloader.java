/*
 * Creates the SDK core by loading a fixed class name through the application's class loader and
 * calling its no-argument constructor; any failure is logged and turns into a null result.
 */
package cn.uc.gamesdk.preload;

import android.app.Application;

import cn.gundam.sdk.shell.ISdk;
import cn.uc.gamesdk.stat.SdkLog;

/**
 * 预加载SDK核心
 * 
 */
public class SdkPreloader {
	private static final String TAG = "SdkPreloader";
	/** SDK核心实现类 */
	private static final String SDK_CLASS = "cn.uc.gamesdk.loader.SdkCore";
	private static final SdkPreloader INSTANCE = new SdkPreloader();

	public static SdkPreloader getInstance() {
		return INSTANCE;
	}

	/**
	 * 创建SDK核心
	 * 
	 * @return SDK核心，无法创建时返回null
	 */
	public ISdk load(Application application) {
		try {
			Class<?> sdkClass = application.getClassLoader().loadClass(SDK_CLASS);
			// The loaded class must implement ISdk; otherwise the cast throws and load returns
			// null.
			return (ISdk) sdkClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			SdkLog.info(TAG, "load", "加载SDK核心失败:" + e);
			return null;
		}
	}
}
