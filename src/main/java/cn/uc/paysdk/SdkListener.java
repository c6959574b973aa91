/*
 * Static slot for the caller's payment result listener, a boolean-and-Bundle callback that stays
 * null until set.
 */
package cn.uc.paysdk;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 调用方的支付结果监听，交给每个模块
 */
public class SdkListener {
	private static CallbackListener<Boolean, Bundle> sdkListener = null;

	public static CallbackListener<Boolean, Bundle> getSdkListener() {
		return sdkListener;
	}

	public static void setSdkListener(CallbackListener<Boolean, Bundle> listener) {
		sdkListener = listener;
	}
}
