/*
 * Activity that hosts screens for a module chosen at run time. onCreate looks up the dispatcher
 * named by the "from" entry of the intent's "data" bundle and hands this activity over with
 * Commands.ActivityCallback. When the intent asks for proxy mode, it also attaches itself to the
 * permission request implementation. After that, lifecycle, key, activity-result and permission
 * events are passed as numeric codes to whichever listener setListener installed.
 */
package cn.uc.paysdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.tools.DebugLog;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;

/**
 * SDK内部Activity实现类
 * 
 */
public class SDKActivity extends Activity implements
		IActivityControl {
	/**
	 * Integer intent extra: 1 turns on proxy mode, and an absent value counts as 0.
	 */
	private static final String REQUEST_MODE_KEY = "requestMode";
	private static final int MODE_PROXY = 1;
	private static final int MODE_DEFAULT = 0;
	private static final String TAG = "SdkActivity";
	private IProxyBridge proxyBridge = null;
	private CallbackListener<Boolean, Bundle> listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes first.
		// Fullscreen copies the flag of the window of CommonVars.activity.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		if (isFullScreen(CommonVars.activity)) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		// 输入法弹出时调整布局大小
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.getWindow().getDecorView().setDrawingCacheEnabled(true);

		Intent intent = getIntent();

		// The bridge is attached only in proxy mode and only when the request implementation also
		// implements IProxyBridge.
		if (intent != null && intent.getIntExtra(REQUEST_MODE_KEY, MODE_DEFAULT) == MODE_PROXY) {
			IPermissionRequest request = PermissionProxy.getInstance().getRequestImpl();
			if (request instanceof IProxyBridge) {
				proxyBridge = (IProxyBridge) request;
				proxyBridge.attach(this);
			}
		}

		// A recreated instance, one with saved state, finishes at once instead of dispatching
		// again. A dispatcher not found for "from" also finishes it.
		if (savedInstanceState == null) {
			Bundle data = getIntent().getBundleExtra("data");
			String from = data.getString("from");

			IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(from);

			if (dispatcher != null) {
				dispatcher.invoke(Commands.ActivityCallback, data, this, null);
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}

    /**
     * 是否全屏
     *
     * @param activity
     * @return boolean
     */
    public static boolean isFullScreen(Activity activity) {
        // Masks out the FLAG_FULLSCREEN bit from the window flags; a null activity counts as not
        // fullscreen.
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

	/**
	 * Every callback below checks for null, so no events leave this activity until a listener is
	 * set.
	 */
	@Override
	public void setListener(
			CallbackListener<Boolean, Bundle> listener) {
		this.listener = listener;
	}

	@Override
	protected void onResume() {
		DebugLog.debug(TAG, "==onResume==");
		if (listener != null) {
			// Codes sent: 9 resume, 10 pause, 2 destroy, 6 finish, 14 back, 13 activity result, 15
			// permission result.
			listener.callback(9, null);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		DebugLog.debug(TAG, "==onPause==");
		if (listener != null) {
			listener.callback(10, null);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DebugLog.debug(TAG, "==onDestroy==");
		if (listener != null) {
			listener.callback(2, null);
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		DebugLog.debug(TAG, "==finish==");
		if (listener != null) {
			listener.callback(6, null);
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back alone does not close the activity; only code 14 reaches the
		// listener.
		DebugLog.debug(TAG, "==onBackPressed==");
		if (listener != null) {
			listener.callback(14, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.debug(TAG, "==onKeyDown==");
		if (listener != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				listener.callback(14, null);
			}
		}
		// Returns false without calling super, and calls back with 14 only for the Back key and
		// only when a listener is set.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener != null) {
			Bundle result = new Bundle();
			result.putInt("requestCode", requestCode);
			result.putInt("resultCode", resultCode);

			if (data != null) {
				// The result intent's extras are nested under "data" only when an intent came
				// back.
				result.putBundle("data", data.getExtras());
			}

			listener.callback(13, result);
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "==onRequestPermissionsResult==");
		if (listener != null) {
			Bundle result = new Bundle();
			result.putInt("requestCode", requestCode);
			result.putStringArray("permissions", permissions);
			result.putIntArray("grantResults", grantResults);

			listener.callback(15, result);
		}

		// super is called after the result is passed on, whether or not a listener is set.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
