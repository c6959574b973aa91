package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 由模块控制的Activity
 */
public interface IActivityControl {
	/**
	 * 设置Activity生命周期的监听
	 */
	void setListener(CallbackListener<Boolean, Bundle> listener);
}
