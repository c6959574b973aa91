package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.Map;

/**
 * 模块入口，由模块jar包的入口类实现，并提供静态getInstance()
 */
public interface IDispatcher {
	/**
	 * 注册模块
	 * @param context Application的context上下文
	 * @param version dexloader版本
	 * @param sdkListener 调用方的支付结果监听
	 * @param dispatchers 命令字与模块实例的对应集合
	 */
	void register(Context context, String version, CallbackListener<Boolean, Bundle> sdkListener,
			Map<Commands, IDispatcher> dispatchers);

	/**
	 * 执行命令
	 * @param command 命令字
	 * @param data 命令数据
	 * @param activity 命令所在的Activity
	 * @param listener 结果监听，可为null
	 */
	void invoke(Commands command, Bundle data, Activity activity, CallbackListener<Boolean, Bundle> listener);
}
