package cn.gundam.sdk.shell;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;

/**
 * SDK核心接口，由壳端加载的SDK模块实现
 * 
 */
public interface ISdk {
	/**
	 * 初始化SDK核心，结果通过事件返回
	 */
	void init(Activity activity, SDKParams params);

	/**
	 * 执行{@link SDKParams#setFunction(String)}指定的功能，结果通过事件返回
	 */
	void execute(Activity activity, SDKParams params);
}
