/*
 * Tests AdManager with the Ali adapter under Robolectric. Each test inits ads on a fresh Activity
 * and checks what shows up under the content view, while a recording callback logs the start,
 * click and finish calls. AdManager is a process-wide singleton, so adapters registered by one
 * test stay in its list for later tests. The init helper advances the main looper clock by 3 s so
 * the splash shown at init has ended before the banner, interstitial or video is checked.
 */
package com.ixdaro.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixdaro.ad.adapter.AliAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * A debug flag plus an Ali block holding an app ID and a key for each ad kind.
     */
    private static final String CONFIG = "{\"debug\":true,\"Ali\":{\"appId\":\"app1\",\"bannerKey\":\"banner1\","
            + "\"interKey\":\"inter1\",\"videoKey\":\"video1\",\"splashKey\":\"splash1\"}}";

    private final List<String> calls = new ArrayList<>();
    private final AdManager.AdCallBack callBack = new AdManager.AdCallBack() {
        @Override
        public void onStart(JSONObject result) {
            calls.add("start");
        }

        @Override
        public void onClick(JSONObject result) {
            calls.add("click");
        }

        @Override
        public void onFinish(JSONObject result) {
            // Logs the result's JSON text, e.g. "finish{}" or "finish{\"Status\":true}".
            calls.add("finish" + result);
        }
    };
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view is where the splash and banner views are added and from which they are
        // removed.
        content = activity.findViewById(android.R.id.content);
    }

    /** Inits the ads as a game does and lets the splash run out. */
    private void init(String config) throws Exception {
        AdManager.ins().init(activity, new JSONObject(config));
        // idleFor moves the main looper clock ahead by 3 s, running the tasks that fall due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void splashShowsAtInitUntilItsCountdownEnds() throws Exception {
        AdManager.ins().init(activity, new JSONObject(CONFIG));
        // At init, one FrameLayout holding a single child is added as the splash, and it is
        // removed when the 3 s pass.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void withoutAppIdNothingIsLoaded() throws Exception {
        // A block with no appId loads nothing, not even the splash.
        init("{\"Ali\":{\"splashKey\":\"splash1\"}}");
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() throws Exception {
        init(CONFIG);
        AdManager.ins().showBanner(callBack);
        // A second showBanner adds no second view but does call onStart again, so "start" is
        // logged twice.
        AdManager.ins().showBanner(callBack);
        assertEquals(1, content.getChildCount());
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        assertTrue(banner instanceof RelativeLayout);
        // The banner is a RelativeLayout placed at bottom-center of the content FrameLayout.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, banner.getChildCount());

        // Hiding detaches the banner and reports a single finish with an empty JSON result.
        AdManager.ins().hideBanner();
        assertNull(banner.getParent());
        assertEquals(0, content.getChildCount());
        assertEquals("[start, start, finish{}]", calls.toString());
    }

    @Test
    public void interstitialStartsAndFinishesWhenClosed() throws Exception {
        init(CONFIG);
        AdManager.ins().showInter(callBack);
        // The interstitial reports start, then finish with an empty result.
        assertEquals("[start, finish{}]", calls.toString());
    }

    @Test
    public void videoFinishesWithItsStatus() throws Exception {
        init(CONFIG);
        assertTrue(AdManager.ins().isVideoReady());
        AdManager.ins().showVideo(callBack);
        // A shown video reports start, then finish with Status true.
        assertEquals("[start, finish{\"Status\":true}]", calls.toString());

        AdManager.ins().onDestroy();
        // After onDestroy, showing a video adds no more calls.
        AdManager.ins().showVideo(callBack);
        assertEquals(2, calls.size());
    }

    @Test
    public void destroyReachesEveryNetwork() throws Exception {
        init(CONFIG);
        // An extra adapter under another name, added straight to the shared list, records its own
        // destroy.
        AdManager.ins().addAdapter(new AliAdapter() {
            @Override
            public String adName() {
                return "Second";
            }

            @Override
            public void onDestroy() {
                calls.add("destroyed");
            }
        });
        AdManager.ins().onDestroy();
        // onDestroy reaches the added adapter too; the Ali adapter's own destroy adds nothing to
        // the list.
        assertEquals("[destroyed]", calls.toString());
    }

    @Test
    public void unknownNetworkIsSkipped() throws Exception {
        // "Nope" has no adapter class, so it is skipped and no view is added.
        init("{\"Nope\":{\"appId\":\"app1\"}}");
        assertEquals(0, content.getChildCount());
    }
}
