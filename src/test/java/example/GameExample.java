/*
 * Runs one test that drives a game's SDK calls in four steps and prints each call with what came
 * back: the game SDK shell, the pay screen, the pay log and its upload, then the ads. The shell
 * step registers an event receiver whose handlers print each event's payload, and the init handler
 * also sets a flag that the shell step polls. Static CommonVars fields set in the pay step, such
 * as GAME_ID, are read again in the log step, so the steps must keep this order.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.loader.SdkCore;
import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.log.file.LogFileUtil;
import cn.uc.paysdk.log.file.LogServer;

import com.ixdaro.ad.AdManager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A game's part, under Robolectric: the SDK shell, the pay screen, a mark log and the ads,
 * printing each call and what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/**
	 * Set only by the event 1 handler and read by the wait loop in shell; volatile so a write from
	 * another thread is seen by that loop.
	 */
	private volatile boolean initDone = false;

	/**
	 * Each handler is bound to an event number by its Subscribe annotation and prints the payload
	 * it gets.
	 */
	private final SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		void onInitSucc(String msg) {
			initDone = true;
			print("  event 1 (init succeeded)", msg);
		}

		@Subscribe(event = SdkCore.EVENT_LOGIN_SUCC)
		void onLogin(String sid) {
			print("  event " + SdkCore.EVENT_LOGIN_SUCC + " (logged in)", sid);
		}

		@Subscribe(event = SdkCore.EVENT_PAY_UNPAID)
		void onUnpaid(String orderId) {
			print("  event " + SdkCore.EVENT_PAY_UNPAID + " (unpaid)", orderId);
		}

		@Subscribe(event = SdkCore.EVENT_ROLE_SUBMITTED)
		void onRole(String roleId) {
			print("  event " + SdkCore.EVENT_ROLE_SUBMITTED + " (role data taken)", roleId);
		}

		@Subscribe(event = SdkCore.EVENT_LOGOUT_SUCC)
		void onLogout(String msg) {
			print("  event " + SdkCore.EVENT_LOGOUT_SUCC + " (logged out)", msg);
		}

		@Subscribe(event = SdkCore.EVENT_EXIT_SUCC)
		void onExit(String msg) {
			print("  event " + SdkCore.EVENT_EXIT_SUCC + " (exited)", msg);
		}

		@Subscribe(event = SdkCore.EVENT_SERVICE_DONE)
		void onService(String action) {
			print("  event " + SdkCore.EVENT_SERVICE_DONE + " (service done)", action);
		}
	};

	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}

	/**
	 * Builds an SDKParams holding a single key and value, as each shell call below needs.
	 */
	private static SDKParams params(String key, Object value) {
		SDKParams params = new SDKParams();
		params.put(key, value);
		return params;
	}

	@Test
	public void playAGame() throws Exception {
		// setup() takes the activity through its lifecycle so it has a content view, which the ad
		// step reads.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		System.out.println("== UC game SDK shell");
		shell(activity);
		System.out.println("== pay SDK");
		pay(activity);
		System.out.println("== pay SDK logs");
		logs();
		System.out.println("== ads");
		ads(activity);
	}

	private void shell(Activity activity) throws Exception {
		UCGameSdk sdk = UCGameSdk.defaultSdk();
		// Registered before initSdk so the init event can reach onInitSucc and set initDone.
		sdk.registerSDKEventReceiver(receiver);
		ParamInfo info = new ParamInfo();
		info.setGameId(1001);
		sdk.initSdk(activity, params("gameParams", info));
		print("initSdk(gameId 1001)", "loading the core");
		// Each round sleeps 10 ms, then runs the tasks queued on the main looper; it stops once
		// initDone is true or after 500 rounds (about 5 s), and the calls below run either way.
		for (int i = 0; i < 500 && !initDone; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		print("login", "");
		sdk.login(activity, null);
		print("pay(cpOrderId order-1)", "");
		sdk.pay(activity, params("cpOrderId", "order-1"));
		print("submitRoleData(roleId r1)", "");
		sdk.submitRoleData(activity, params("roleId", "r1"));
		print("logout", "");
		sdk.logout(activity, null);
		print("exit", "");
		sdk.exit(activity, null);
		print("execute(action open_bbs)", "");
		sdk.execute(activity, params("action", "open_bbs"));
		// Unregistered here so the receiver gets no events after the shell step.
		sdk.unregisterSDKEventReceiver(receiver);
	}

	private void pay(Activity activity) {
		Application app = RuntimeEnvironment.getApplication();
		// These statics are global: the log step below reads GAME_ID from here.
		CommonVars.context = app;
		CommonVars.activity = activity;
		CommonVars.GAME_ID = "1001";
		// Robolectric's storage has no free space until it is given some
		ShadowStatFs.registerStats(app.getFilesDir(), 2560, 2560, 2560);
		// The pay result arrives here with its code and the bundle, whose orderId is printed.
		SdkListener.setSdkListener(new CallbackListener<Boolean, Bundle>() {
			@Override
			public Boolean callback(int code, Bundle data) {
				print("  pay result " + code + " (unpaid)", data.getString("orderId"));
				return true;
			}
		});
		print("createDispatchers", DexLoader.getInstance().createDispatchers());

		Bundle data = new Bundle();
		data.putString("from", "pay");
		data.putString("orderId", "order-1");
		// The Intent's "data" extra carries from and orderId; the printed state comes from
		// isFinishing().
		SDKActivity screen = Robolectric.buildActivity(SDKActivity.class,
				new Intent(app, SDKActivity.class).putExtra("data", data)).setup().get();
		print("open SDKActivity(from pay)", screen.isFinishing() ? "closed" : "shown");
		// Whether back closes the screen depends on the listener the dispatchers set on it, so the
		// state is printed again afterwards.
		screen.onBackPressed();
		print("back", screen.isFinishing() ? "closed" : "shown");
	}

	private void logs() throws Exception {
		Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
		String path = Logger.getLogPath(3);
		print("markError(init.module_no_space)", LogFileUtil.countLogsInFile(path) + " entry in " + path);
		// The server's url goes into CommonVars.LOG_SERVER before the upload, and bodies then
		// shows what it received; it is stopped once this is printed.
		LogServer server = new LogServer();
		CommonVars.LOG_SERVER = server.url();
		LogFileUtil.uploadLogFile(path, true);
		print("uploadLogFile to " + server.url(), "sent " + LogContext.sIsUploadSuccess + ", server got " + server.bodies);
		server.stop();
	}

	private void ads(Activity activity) throws Exception {
		AdManager.AdCallBack callBack = new AdManager.AdCallBack() {
			@Override
			public void onStart(JSONObject result) {
				print("  onStart", result);
			}

			@Override
			public void onClick(JSONObject result) {
				print("  onClick", result);
			}

			@Override
			public void onFinish(JSONObject result) {
				print("  onFinish", result);
			}
		};
		AdManager ads = AdManager.ins();
		// The config is keyed "Ali" and holds an appId plus one key each for banner, interstitial,
		// video and splash.
		ads.init(activity, new JSONObject("{\"Ali\":{\"appId\":\"app1\",\"bannerKey\":\"banner1\","
				+ "\"interKey\":\"inter1\",\"videoKey\":\"video1\",\"splashKey\":\"splash1\"}}"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		print("init(Ali)", "splash views on screen: " + content.getChildCount());
		// Runs the main-looper tasks due within the next 3 seconds, so the two child counts show
		// the screen before and after the splash countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		print("splash countdown ended", "splash views on screen: " + content.getChildCount());
		print("showBanner", "");
		ads.showBanner(callBack);
		print("hideBanner", "");
		ads.hideBanner();
		print("showInter", "");
		ads.showInter(callBack);
		// Readiness is printed before showVideo so the two results can be compared.
		print("isVideoReady", ads.isVideoReady());
		print("showVideo", "");
		ads.showVideo(callBack);
	}
}
