/*
 * Tests the UCGameSdk shell's init, event dispatch and argument checks under Robolectric, using a
 * receiver that records each event it gets as a string. The shell is a shared singleton, so setUp
 * resets its private state and core by reflection and registers the receiver again, and tearDown
 * removes it. Init runs on a loader thread, and awaitLoader polls the event list and the state
 * while running what the loader posted to the main looper. The results the tests expect, such as
 * game ID 0 being refused, come from the SDK core these tests load.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.loader.SdkCore;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {

	/** An application whose class loader cannot find the SDK core. */
	public static class NoCoreApplication extends Application {
		@Override
		public ClassLoader getClassLoader() {
			// A loader whose parent is null delegates only to the bootstrap loader, so no app
			// class, the SDK core included, can be found through it.
			return new ClassLoader(null) {
			};
		}
	}

	private final UCGameSdk sdk = UCGameSdk.defaultSdk();
	/**
	 * A thread-safe list, because awaitLoader reads its size while the loader thread is running.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private Activity activity;
	/**
	 * Handle to the shell's private state field, used both to reset it and to poll for INIT_ING.
	 */
	private Field state;

	private final SDKEventReceiver receiver = new SDKEventReceiver() {
		// Init success and failure are subscribed by their raw numbers 1 and 2; the other events
		// use SdkCore's constants.
		@Subscribe(event = 1)
		void onInitSucc(String msg) {
			events.add("init");
		}

		@Subscribe(event = 2)
		void onInitFailed(String msg) {
			events.add("initFailed");
		}

		@Subscribe(event = SdkCore.EVENT_LOGIN_SUCC)
		void onLogin(String sid) {
			events.add("login:" + sid);
		}

		@Subscribe(event = SdkCore.EVENT_PAY_UNPAID)
		void onUnpaid(String orderId) {
			events.add("unpaid:" + orderId);
		}

		@Subscribe(event = SdkCore.EVENT_ROLE_SUBMITTED)
		void onRole(String roleId) {
			events.add("role:" + roleId);
		}

		@Subscribe(event = SdkCore.EVENT_LOGOUT_SUCC)
		void onLogout(String msg) {
			events.add("logout");
		}

		@Subscribe(event = SdkCore.EVENT_EXIT_SUCC)
		void onExit(String msg) {
			events.add("exit");
		}

		@Subscribe(event = SdkCore.EVENT_SERVICE_DONE)
		void onService(String action) {
			events.add("service:" + action);
		}
	};

	@Before
	public void setUp() throws Exception {
		// the shell is a process-wide singleton: start each test from a shell that was never initialised
		state = UCGameSdk.class.getDeclaredField("state");
		state.setAccessible(true);
		// The field's type is an enum, and its first declared constant is written back as the
		// starting state.
		state.set(sdk, state.getType().getEnumConstants()[0]);
		Field core = UCGameSdk.class.getDeclaredField("sdk");
		core.setAccessible(true);
		// Clearing the core makes each test load it afresh.
		core.set(sdk, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registered anew per test and removed in tearDown, so receivers do not pile up on the
		// shared shell.
		sdk.registerSDKEventReceiver(receiver);
	}

	@After
	public void tearDown() {
		sdk.unregisterSDKEventReceiver(receiver);
	}

	private static SDKParams gameParams(int gameId) {
		ParamInfo info = new ParamInfo();
		info.setGameId(gameId);
		SDKParams params = new SDKParams();
		params.put("gameParams", info);
		return params;
	}

	private static SDKParams params(String key, Object value) {
		SDKParams params = new SDKParams();
		params.put(key, value);
		return params;
	}

	/** Inits as a game does, then waits for the loader. */
	private void init(SDKParams params, boolean withProgress) throws Exception {
		// The count before the call lets awaitLoader tell when a new event has arrived.
		int before = events.size();
		sdk.initSdk(activity, params, withProgress);
		awaitLoader(before);
	}

	/** Waits for the loader thread to answer and end, running what it posted to the UI thread. */
	private void awaitLoader(int eventsBefore) throws Exception {
		// Stops once a new event has arrived and the state name is no longer INIT_ING, or after
		// 500 rounds of 10 ms, about 5 s; a timeout does not fail here, so the asserts that follow
		// catch it.
		for (int i = 0; i < 500 && (events.size() == eventsBefore || "INIT_ING".equals(state.get(sdk).toString())); i++) {
			Thread.sleep(10);
			// Robolectric's main looper runs posted tasks only when idled, so the loader's
			// UI-thread callbacks would not run otherwise.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void initShowsProgressAndSendsInitSucceeded() throws Exception {
		// The two-argument initSdk shows a progress dialog, which must be dismissed again by the
		// time init succeeds.
		sdk.initSdk(activity, gameParams(1001));
		awaitLoader(0);
		assertEquals("[init]", events.toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && !dialog.isShowing());

		// Initing a shell that is already initialised answers at once, with no loader wait, so a
		// second "init" is recorded synchronously.
		sdk.initSdk(activity, gameParams(1001));
		assertEquals("[init, init]", events.toString());
	}

	@Test
	public void initWithoutProgressShowsNoDialog() throws Exception {
		init(gameParams(1001), false);
		assertEquals("[init]", events.toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void coreRefusingInitSendsInitFailedAndStaysIdle() throws Exception {
		// Game ID 0 makes the core refuse; the second attempt fails again rather than being
		// blocked, showing the state went back to idle.
		init(gameParams(0), false);
		init(gameParams(0), false);
		assertEquals("[initFailed, initFailed]", events.toString());
	}

	@Test
	@Config(application = NoCoreApplication.class)
	public void coreThatCannotLoadSendsInitFailedAndStaysIdle() throws Exception {
		// Under NoCoreApplication the core class cannot be found, and both attempts end in
		// initFailed.
		init(gameParams(1001), false);
		init(gameParams(1001), false);
		assertEquals("[initFailed, initFailed]", events.toString());
	}

	@Test
	public void unregisteredReceiverGetsNoEvents() throws Exception {
		init(gameParams(1001), false);
		sdk.unregisterSDKEventReceiver(receiver);
		// This init would answer synchronously, so the list staying at one entry shows the
		// unregistered receiver was skipped.
		sdk.initSdk(activity, gameParams(1001));
		assertEquals("[init]", events.toString());
	}

	@Test
	public void loginAnswersWithAccount() throws Exception {
		init(gameParams(1001), false);
		sdk.login(activity, null);
		// Index 0 holds "init"; the sid carries the game ID, and the actual value is passed as the
		// failure message.
		assertTrue(events.get(1), events.get(1).startsWith("login:sid_1001_"));
	}

	@Test
	public void payAnswersUnpaid() throws Exception {
		init(gameParams(1001), false);
		// The cpOrderId given to pay comes back as the unpaid event's order ID, as in
		// "unpaid:order-7".
		sdk.pay(activity, params("cpOrderId", "order-7"));
		assertEquals("unpaid:order-7", events.get(1));
	}

	@Test
	public void submitRoleDataIsAcknowledged() throws Exception {
		init(gameParams(1001), false);
		sdk.submitRoleData(activity, params("roleId", "r1"));
		assertEquals("role:r1", events.get(1));
	}

	@Test
	public void logoutAndExitAreAcknowledged() throws Exception {
		init(gameParams(1001), false);
		sdk.logout(activity, null);
		sdk.exit(activity, null);
		assertEquals("[init, logout, exit]", events.toString());
	}

	@Test
	public void executeRunsTheAction() throws Exception {
		init(gameParams(1001), false);
		// The "action" value is echoed back in the service event.
		sdk.execute(activity, params("action", "open_bbs"));
		assertEquals("service:open_bbs", events.get(1));
	}

	@Test
	public void callsAreChecked() throws Exception {
		try {
			// A null activity is rejected before any init happens.
			sdk.initSdk(null, gameParams(1001));
			fail();
		} catch (AliLackActivityException expected) {
		}
		try {
			// Login on a shell that has not been initialised throws AliNotInitException.
			sdk.login(activity, null);
			fail();
		} catch (AliNotInitException expected) {
		}
		init(gameParams(1001), false);
		try {
			sdk.pay(null, params("cpOrderId", "o"));
			fail();
		} catch (AliLackActivityException expected) {
		}
		// Both a null params object and an empty one must be refused by pay, submitRoleData and
		// execute.
		for (SDKParams empty : new SDKParams[] { null, new SDKParams() }) {
			try {
				sdk.pay(activity, empty);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				sdk.submitRoleData(activity, empty);
				fail();
			} catch (IllegalArgumentException expected) {
			}
			try {
				sdk.execute(activity, empty);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			// An empty action string counts as missing, just like an absent key.
			sdk.execute(activity, params("action", ""));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// None of the refused execute calls may have reached the core.
		assertFalse(events.toString().contains("service"));
	}
}
