package cn.uc.paysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;

import java.util.Map;

/**
 * Stand-in for the UC pay module (a billing service, which is not rebuilt here): the entry class that
 * entry.xml names. It drives SDKActivity's screen and never takes a payment: leaving the screen with
 * back closes it and tells the caller's listener that the order is unpaid.
 */
public class PayModule implements IDispatcher {
	/** 支付结果：未支付 */
	public static final int CODE_UNPAID = -1;
	/** SDKActivity生命周期：返回键 */
	private static final int ACTIVITY_BACK = 14;
	private static final int REQUEST_PERMISSIONS = 1;

	private static final PayModule INSTANCE = new PayModule();
	private CallbackListener<Boolean, Bundle> sdkListener = null;

	public static PayModule getInstance() {
		return INSTANCE;
	}

	@Override
	public void register(Context context, String version, CallbackListener<Boolean, Bundle> sdkListener,
			Map<Commands, IDispatcher> dispatchers) {
		this.sdkListener = sdkListener;
		PermissionProxy.getInstance().setRequestImpl(new PermissionBridge());
	}

	@Override
	public void invoke(Commands command, final Bundle data, final Activity activity, CallbackListener<Boolean, Bundle> listener) {
		if (command != Commands.ActivityCallback) {
			return;
		}
		((IActivityControl) activity).setListener(new CallbackListener<Boolean, Bundle>() {
			@Override
			public Boolean callback(int code, Bundle result) {
				if (code != ACTIVITY_BACK) {
					return false;
				}
				activity.finish();
				if (sdkListener != null) {
					sdkListener.callback(CODE_UNPAID, data);
				}
				return true;
			}
		});
	}

	/**
	 * 权限申请桥：挂接到代理的SDKActivity，申请data中permissions列出的权限
	 */
	private static class PermissionBridge implements IPermissionRequest, IProxyBridge {
		@Override
		public void attach(Activity activity) {
			String[] permissions = activity.getIntent().getBundleExtra("data").getStringArray("permissions");
			if (permissions != null) {
				activity.requestPermissions(permissions, REQUEST_PERMISSIONS);
			}
		}
	}
}
