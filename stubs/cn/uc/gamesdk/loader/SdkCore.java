package cn.uc.gamesdk.loader;

import android.app.Activity;

import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.even.EventPublisher;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * Stand-in for the UC SDK core (UC's sign-in and billing service, which is not rebuilt here).
 * It answers the shell's calls through {@link EventPublisher}: init with 201 (202 without a game id),
 * each function with an event of its own; pay is never paid.
 */
public class SdkCore implements ISdk {
	public static final int EVENT_LOGIN_SUCC = 3;
	public static final int EVENT_PAY_UNPAID = 4;
	public static final int EVENT_ROLE_SUBMITTED = 5;
	public static final int EVENT_LOGOUT_SUCC = 6;
	public static final int EVENT_EXIT_SUCC = 7;
	public static final int EVENT_SERVICE_DONE = 8;

	@Override
	public void init(Activity activity, SDKParams params) {
		final boolean hasGame = GameParams.INSTANCE.getGameParams().getGameId() > 0;
		// 结果在UI线程上返回
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EventPublisher.instance().publish(hasGame ? 201 : 202, hasGame ? "初始化成功" : "缺少gameId");
			}
		});
	}

	@Override
	public void execute(Activity activity, SDKParams params) {
		EventPublisher publisher = EventPublisher.instance();
		switch (params.getFunction()) {
		case "login":
			publisher.publish(EVENT_LOGIN_SUCC, "sid_" + GameParams.INSTANCE.getGameParams().getGameId()
					+ "_" + System.currentTimeMillis());
			break;
		case "pay":
			publisher.publish(EVENT_PAY_UNPAID, params.get("cpOrderId", ""));
			break;
		case "submit_extend_data":
			publisher.publish(EVENT_ROLE_SUBMITTED, params.get("roleId", ""));
			break;
		case "logout":
			publisher.publish(EVENT_LOGOUT_SUCC, "");
			break;
		case "exit_sdk":
			publisher.publish(EVENT_EXIT_SUCC, "");
			break;
		case "exec_native_service":
			publisher.publish(EVENT_SERVICE_DONE, params.get("action", ""));
			break;
		}
	}
}
