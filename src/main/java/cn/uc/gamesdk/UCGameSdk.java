/*
 * Singleton entry point that loads an ISdk implementation on a background thread and then forwards
 * game calls to it. initSdk records the activity, logs, and builds an extended parameter set, then
 * acts on a three-value state: while loading it only records an error, once loaded it publishes
 * the success event 1 again, and when idle it starts a thread that loads the implementation and
 * calls its init. The handlers subscribed to events 201, 202 and 203 close the progress dialog and
 * move the state on, republishing as event 1 or 2. login, pay, submitRoleData, logout, exit and
 * execute each require a non-null activity and the INIT_SUCC state, tag the parameters with a
 * function name and pass them to sdk.execute.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.ShellContext;
import cn.gundam.sdk.shell.ShellVersion;
import cn.gundam.sdk.shell.even.BaseReceiver;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.preload.SdkPreloader;
import cn.uc.gamesdk.stat.InitTracker;
import cn.uc.gamesdk.stat.LogCollector;
import cn.uc.gamesdk.stat.SdkLog;
import cn.uc.gamesdk.widget.ProgressHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * UC SDK
 * 
 */
public class UCGameSdk {
	private static final String TAG = UCGameSdk.class.getSimpleName();
	/**
	 * Sent to the loaded implementation under sdk_prefix_event during initSdk.
	 */
	private static final int EVENT_PREFIX = 100;
    /**
     * Used three ways: stored through ShellVersion.set in the constructor, passed to SdkLog.init,
     * and sent as the ve parameter.
     */
    private static final String VERSION = "9.0.7";
	private ProgressHelper progressHelper;
	private ISdk sdk = null;
	/**
	 * Set once when the class loads and overwritten at the start of every initSdk call, before it
	 * is sent as initStartTime and to InitTracker.markInitStart.
	 */
	private static Long initTime = System.currentTimeMillis();

	/**
	 * IDLE moves to INIT_ING in initSdk. INIT_ING moves to INIT_SUCC on event 201, or back to IDLE
	 * on event 202 or when preloading fails. checkInit accepts only INIT_SUCC.
	 */
	private static enum InitState {
		IDLE, INIT_ING, INIT_SUCC
	};

	private InitState state = InitState.IDLE;

	private UCGameSdk() {
		ShellVersion.set(VERSION);
	}

	/**
	 * INSTANCE is built on the first defaultSdk call, and JVM class initialization makes that
	 * construction happen once even under concurrent calls.
	 */
	private static class SdkHolder {
		static final UCGameSdk INSTANCE = new UCGameSdk();
	}

	/**
	 * 默认使用的UC SDK
	 * 
	 * @return UCGameSdk
	 */
	public static final UCGameSdk defaultSdk() {
		return SdkHolder.INSTANCE;
	}

	private BaseReceiver eventReceiver = new BaseReceiver() {
		// 初始化成功
		@Subscribe(event = 201)
		void onInitSuccess(String param) {
			dismissProgress();
			state = InitState.INIT_SUCC;
			EventPublisher.instance().publish(1, param);
			InitTracker.markInitSuccess();
		}

		// 初始化失败
		@Subscribe(event = 202)
		void onInitFailed(String param) {
			dismissProgress();
			sdk = null;
			state = InitState.IDLE;
			EventPublisher.instance().publish(2, param);
			InitTracker.markInitFailed();
		}

		// 关闭进度框
		@Subscribe(event = 203)
		void onDismissed(String param) {
			dismissProgress();
		}
	};

	/**
	 * Wrapped so add and remove calls from different threads are serialized. A receiver registered
	 * twice is stored twice, and each remove drops one occurrence.
	 */
	private List<SDKEventReceiver> eventReceivers = Collections
			.synchronizedList(new ArrayList<SDKEventReceiver>());

	/**
	 * 注册监听事件
	 * 
	 * @param eventReceiver
	 *            事件监听器
	 */
	public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
		if (eventReceiver != null) {
			eventReceivers.add(eventReceiver);
		}
	}

	/**
	 * 取消监听事件
	 * 
	 * @param eventReceiver
	 *            事件监听器
	 */
	public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
		if (eventReceiver != null) {
			eventReceivers.remove(eventReceiver);
			// detach runs even if the receiver was never in the list.
			eventReceiver.detach();
		}
	}

	/**
	 * 初始化UC SDK
	 * 
	 * @param activity
	 *            调用方Activity
	 * @param sdkParams
	 *            初始化参数 {@link SDKParams#SDKParams()}
	 * @throws AliLackActivityException
	 *             activity为null时抛出AliLackActivityException
	 */
	public void initSdk(final Activity activity, final SDKParams sdkParams)
			throws AliLackActivityException {
		// Defaults to showing the internal progress dialog.
		initSdk(activity, sdkParams, true);
	}

	/**
	 *
	 * 初始化UC SDK
	 *
	 * @param activity
	 *            调用方Activity
	 * @param sdkParams
	 *            初始化参数 {@link SDKParams#SDKParams()}
	 * @param privateProgressVisable
	 *            是否显示UC SDK内部的Dialog
	 * @throws AliLackActivityException
	 *             activity为null时抛出AliLackActivityException
	 */
	public void initSdk(final Activity activity, final SDKParams sdkParams,
			boolean privateProgressVisable) throws AliLackActivityException {
		// checkActivity either throws or returns true, so this return is never taken.
		if (!checkActivity(activity)) {
			return;
		}

		// 记录当前Activity
		ShellContext.setActivity(activity);
		// 初始化日志
		SdkLog.init(activity, VERSION);

		SdkLog.debug(TAG, "initSdk", "进入SDK初始化");
		// 记录初始化开始时间
		initTime = System.currentTimeMillis();

		// The keys below go into a new SDKParams built from sdkParams rather than into the
		// caller's object.
		final SDKParams params = new SDKParams(sdkParams);
		params.put("sdk_product_name", "ucgamesdk"); 
		params.put("sdk_module_name", "cn.uc.gamesdk.loader");
		params.put("sdk_log_collect", LogCollector.getConfig());
		params.put("sdk_prefix_event", EVENT_PREFIX);
		params.put("ve", VERSION);
		params.put("initStartTime", initTime);

		// If the caller supplied neither key, debugging is off and an empty ParamInfo is used.
		boolean debugModeValue = params.get("debugMode", false);
		ParamInfo gameParams = params.get("gameParams",
				new ParamInfo());
		GameParams.INSTANCE.setDebug(debugModeValue).setGameParams(gameParams);

		// 标记开始初始化
		InitTracker.markInitStart(initTime);

		// Everything above runs on every call whatever the state; only IDLE starts a load.
		switch (state) {
		case INIT_ING:
			SdkLog.debug(TAG, "initSdk", "SDK正在初始化");
			InitTracker.markInitError("initing");
			break;
		case INIT_SUCC:
			SdkLog.debug(TAG, "initSdk", "SDK初始化成功");
			InitTracker.markInitSuccess();
			EventPublisher.instance().publish(1, "初始化成功");// 补发事件，通知业务侧初始化成功
			break;
		case IDLE:
			SdkLog.debug(TAG, "initSdk", "进入SDK初始化");

			// Set before the thread starts, so a second initSdk call made while loading takes the
			// INIT_ING branch instead of starting another load.
			state = InitState.INIT_ING;
			SdkLog.info(TAG, "init", "Sdk壳端版本号:" + VERSION);
			final boolean withProgress = privateProgressVisable;
			// 异步加载
			new Thread(new Runnable() {
				@Override
				public void run() {
					SdkLog.debug(TAG, "initSdk", "开始预加载...");
					long loaderStartTime = System.currentTimeMillis();
					// 标记加载开始
					InitTracker.markLoadStart();

					// Runs off the calling thread; the result lands in the shared sdk field that
					// checkInit reads.
					sdk = SdkPreloader.getInstance().load(activity.getApplication());

					if (sdk != null) {
						// 标记加载完成
						InitTracker.markLoadFinish();

						// The dialog appears only after a successful load. The handlers for 201,
						// 202 and 203 close it.
						if (withProgress) {
							showProgress(activity);
						}

						SdkLog.debug(TAG, "initSdk", "业务初始化开始...");
						// 业务开始
						sdk.init(activity, params);
						SdkLog.debug(TAG, "initSdk", "业务初始化结束");
					} else {
						SdkLog.debug(TAG, "initSdk", "预加载失败");
						InitTracker.markInitError("preloader");
						// Mirrors onInitFailed: publishes event 2 and resets to IDLE so a retry
						// can load again. sdk is already null here.
						EventPublisher.instance().publish(2, "初始化失败");
						state = InitState.IDLE;
					}
				}
			}).start();
		}
	}

	/**
	 * Called from the loader thread. The helper is created here but shown on the UI thread.
	 */
	private void showProgress(final Activity activity) {
		if (activity == null) {
			return;
		}

		progressHelper = new ProgressHelper();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the field again when the posted task runs. If dismissProgress ran in
				// between, for example because event 202 arrived first, the field is null and
				// nothing is shown.
				ProgressHelper hp = progressHelper;
				if (hp != null) {
					hp.show(activity);
				}
			}
		});
	}

	private void dismissProgress() {
		// The field is cleared before dismissing, so a second call, such as 203 after 201, finds
		// null and does nothing.
		ProgressHelper hp = progressHelper;
		progressHelper = null;
		if (hp != null) {
			hp.dismiss();
		}
	}

	/**
	 * 调起登录UI
	 * 
	 * @param infoMap
	 *            {@link SDKParams#SDKParams()}
	 * @throws AliLackActivityException
	 *             缺少activity参数
	 * @throws AliNotInitException
	 *             未初始化调用
	 */
	public void login(final Activity activity, SDKParams infoMap)
			throws AliLackActivityException, AliNotInitException {
		// Throws AliLackActivityException for a null activity, or AliNotInitException unless sdk
		// is set and the state is INIT_SUCC.
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}
		SDKParams ucParams = new SDKParams(infoMap);
		ucParams.setFunction("login");

		sdk.execute(activity, ucParams);
	}

	/**
	 * 调起支付UI
	 * 
	 * @param infoMap
	 *            {@link SDKParams#SDKParams()}
	 * @throws IllegalArgumentException
	 *             缺少infoMap参数
	 * @throws AliLackActivityException
	 *             缺少activity参数
	 * @throws AliNotInitException
	 *             未初始化调用
	 */
	public void pay(Activity activity, SDKParams infoMap)
			throws IllegalArgumentException, AliLackActivityException,
			AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}

		// Unlike login, logout and exit, pay rejects null or empty parameters.
		if (infoMap == null || infoMap.isEmpty()) {
			throw new IllegalArgumentException("sdkParams不能为空");
		}

		SDKParams ucParams = new SDKParams(infoMap);
		ucParams.setFunction("pay");

		sdk.execute(activity, ucParams);
	}

	/**
	 * 提交角色数据
	 * 
	 * @param roleInfoMap
	 * @throws IllegalArgumentException
	 *             缺少infoMap参数
	 * @throws AliLackActivityException
	 * @throws AliNotInitException
	 *             未初始化调用
	 */
	public void submitRoleData(final Activity activity,
			SDKParams roleInfoMap) throws IllegalArgumentException,
			AliNotInitException, AliLackActivityException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}

		if (roleInfoMap == null || roleInfoMap.isEmpty()) {
			throw new IllegalArgumentException("sdkParams不能为空");
		}

		SDKParams ucParams = new SDKParams(roleInfoMap);
		ucParams.setFunction("submit_extend_data");

		sdk.execute(activity, ucParams);
	}

	/**
	 * 登出接口
	 * 
	 * @throws AliLackActivityException
	 * @throws AliNotInitException
	 */
	public void logout(final Activity activity, SDKParams infoMap)
			throws AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}

		SDKParams ucParams = new SDKParams(infoMap);
		ucParams.setFunction("logout");
		
		sdk.execute(activity, ucParams);
	}

	/**
	 * 退出SDK
	 * 
	 * @throws AliLackActivityException
	 * @throws AliNotInitException 
	 */
	public void exit(final Activity activity, SDKParams infoMap)
			throws AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}

		SDKParams ucParams = new SDKParams(infoMap);
		ucParams.setFunction("exit_sdk");

		sdk.execute(activity, ucParams);
	}

	/**
	 * 调用SDK本地服务
	 * 
	 * @param activity
	 * @param infoMap
	 * @throws AliLackActivityException
	 * @throws AliNotInitException
	 */
	public void execute(final Activity activity, SDKParams infoMap)
			throws AliLackActivityException, AliNotInitException {
		if (!checkActivity(activity) || !checkInit()) {
			return;
		}

		if (infoMap == null || infoMap.isEmpty()) {
			throw new IllegalArgumentException("sdkParams不能为空");
		}

		// A missing action key defaults to "" and is rejected like an empty one.
		if (TextUtils.isEmpty(infoMap.get("action", ""))) {
			throw new IllegalArgumentException("action不能为空");
		}

		SDKParams ucParams = new SDKParams(infoMap);
		ucParams.setFunction("exec_native_service");

		sdk.execute(activity, ucParams);
	}

	private boolean checkActivity(Activity activity)
			throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException("activity为空");
		}
		return true;
	}

	private boolean checkInit() throws AliNotInitException {
		// Both conditions matter: the state can be INIT_SUCC only after a successful load, and sdk
		// is null whenever a load has failed.
		if (sdk == null || state != InitState.INIT_SUCC) {
			throw new AliNotInitException("未初始化");
		}
		return true;
	}
}
