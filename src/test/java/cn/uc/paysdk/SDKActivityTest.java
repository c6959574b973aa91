/*
 * Drives SDKActivity through Robolectric with an intent holding a "data" bundle (from, orderId,
 * permissions) and a requestMode. setUp gives the app 10 MB of free space and loads the pay module
 * through a fresh DexLoader, so "from" can name a module. A single recorder serves both as the SDK
 * result listener and, where a test sets it, as the activity's lifecycle listener, logging each
 * callback's code and order ID.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.pay.PayModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {

	private final List<String> calls = new ArrayList<String>();
	private final CallbackListener<Boolean, Bundle> recorder = new CallbackListener<Boolean, Bundle>() {
		@Override
		public Boolean callback(int code, Bundle data) {
			// Logs "code" when data is null, otherwise "code:orderId"; a bundle without orderId
			// gives a trailing colon, as in "13:".
			calls.add(code + (data == null ? "" : ":" + data.getString("orderId", "")));
			return true;
		}
	};
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommonVars.context = app;
		DexLoader.releaseInstance();
		// 2560 blocks of 4096 bytes make 10 MB, enough for the loader's space check to pass.
		ShadowStatFs.registerStats(app.getFilesDir(), 2560, 2560, 2560);
		SdkListener.setSdkListener(recorder);
		// Loads the dispatchers before any activity opens, so the module named by "from" can be
		// found.
		DexLoader.getInstance().createDispatchers();
	}

	private ActivityController<SDKActivity> open(String from, int requestMode) {
		Bundle data = new Bundle();
		data.putString("from", from);
		data.putString("orderId", "order-1");
		data.putStringArray("permissions", new String[] { Manifest.permission.CAMERA });
		// requestMode 1 runs the activity in proxy mode, while 0 runs it directly.
		Intent intent = new Intent(app, SDKActivity.class).putExtra("data", data).putExtra("requestMode", requestMode);
		return Robolectric.buildActivity(SDKActivity.class, intent);
	}

	@Test
	public void backLeavesTheScreenUnpaid() {
		SDKActivity activity = open("pay", 0).setup().get();
		assertFalse(activity.isFinishing());
		// Back both finishes the screen and reports CODE_UNPAID with the intent's order ID.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals("[" + PayModule.CODE_UNPAID + ":order-1]", calls.toString());
	}

	@Test
	public void lifeReachesTheListener() {
		ActivityController<SDKActivity> controller = open("pay", 0).create();
		SDKActivity activity = controller.get();
		activity.setListener(recorder);
		controller.start().resume().pause();
		activity.onBackPressed();
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.CAMERA }, new int[] { 0 });
		activity.finish();
		controller.stop().destroy();
		// Seven codes arrive in call order; the two entries with a colon came with a data bundle
		// that has no orderId.
		assertEquals("[9, 10, 14, 13:, 15:, 6, 2]", calls.toString());
	}

	@Test
	public void unknownModuleFinishesAtOnce() {
		// When "from" names no loaded module, the activity finishes during create.
		assertTrue(open("nope", 0).create().get().isFinishing());
	}

	@Test
	public void proxyModeAttachesThePermissionBridge() {
		// In proxy mode the intent's permissions are requested at create, while mode 0 requests
		// none.
		SDKActivity proxied = open("pay", 1).create().get();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA },
				shadowOf(proxied).getLastRequestedPermission().requestedPermissions);
		assertNull(shadowOf(open("pay", 0).create().get()).getLastRequestedPermission());
	}
}
