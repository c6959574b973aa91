/*
 * Declares one hook that ties a bridge to the Activity standing in as proxy.
 */
package cn.uc.paysdk.face.bridge;

import android.app.Activity;

/**
 * 代理桥，挂接到代理的Activity上
 */
public interface IProxyBridge {
	void attach(Activity activity);
}
