/*
 * Keeps one process-wide list of ad network adapters, sets up those a JSON config names, and sends
 * each show, hide and video call to the first adapter whose ads are not out. init walks the config
 * keys and loads each named adapter class by reflection, which lets the class register itself. It
 * then gives every registered adapter of that name its config and the debug flag before calling
 * initAd. The show, hide and video calls do nothing when no adapter qualifies, while onDestroy
 * reaches every registered adapter.
 */
package com.ixdaro.ad;

import android.app.Activity;
import android.util.Log;

import com.ixdaro.ad.adapter.AdBaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AdManager {

    private static final String TAG = "AdManager";
    private static final String ADAPTER_PACKAGE = "com.ixdaro.ad.adapter.";

    /**
     * Eagerly built singleton returned by ins(), so every caller shares the same adapter list.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Holds adapters in registration order, and current() prefers earlier entries over later ones.
     */
    private final List<AdBaseAdapter> mAdapters = new ArrayList<>();

    public interface AdCallBack {
        void onStart(JSONObject result);

        void onClick(JSONObject result);

        void onFinish(JSONObject result);
    }

    public static AdManager ins() {
        return INSTANCE;
    }

    //Called by each adapter from its static block.
    public void addAdapter(AdBaseAdapter adapter) {
        mAdapters.add(adapter);
    }

    /**
     * Loads the adapter of each network named in the config ({"debug": bool, "<name>": {"appId": ..., "bannerKey": ...}}),
     * hands it its config and inits it.
     */
    public void init(Activity activity, JSONObject config) {
        // optBoolean gives false when "debug" is absent; the "debug" key itself comes up in the
        // loop below but is skipped because it holds no JSON object.
        boolean debug = config.optBoolean("debug");
        Iterator<String> names = config.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject adConfig = config.optJSONObject(name);
            if (adConfig == null) {
                continue;
            }
            try {
                // Class.forName initialises the class, running its static block; for a key "Ali"
                // the class loaded is com.ixdaro.ad.adapter.AliAdapter.
                Class.forName(ADAPTER_PACKAGE + name + "Adapter");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "No adapter for " + name);
                continue;
            }
            // Every registered adapter whose adName equals the key is configured and inited, so
            // two adapters with the same name are both set up.
            for (AdBaseAdapter adapter : mAdapters) {
                if (adapter.adName().equals(name)) {
                    adapter.mConfigValue = new AdBaseAdapter.ConfigValue(adConfig);
                    adapter.isDebug = debug;
                    adapter.initAd(activity);
                }
            }
        }
    }

    //The first adapter whose ads are still valid.
    private AdBaseAdapter current() {
        for (AdBaseAdapter adapter : mAdapters) {
            // An adapter that reports isOut is passed over, and the next one in registration order
            // is tried.
            if (!adapter.isOut()) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * Does nothing, and never calls the callback, when no adapter qualifies.
     */
    public void showBanner(AdCallBack callBack) {
        AdBaseAdapter adapter = current();
        if (adapter != null) {
            adapter.showBanner(callBack);
        }
    }

    public void hideBanner() {
        AdBaseAdapter adapter = current();
        if (adapter != null) {
            adapter.hideBanner();
        }
    }

    /**
     * Does nothing, and never calls the callback, when no adapter qualifies.
     */
    public void showInter(AdCallBack callBack) {
        AdBaseAdapter adapter = current();
        if (adapter != null) {
            adapter.showInter(callBack);
        }
    }

    public boolean isVideoReady() {
        AdBaseAdapter adapter = current();
        // Reports false both when no adapter qualifies and when the chosen adapter has no video
        // ready.
        return adapter != null && adapter.isVideoReady();
    }

    /**
     * Does nothing, and never calls the callback, when no adapter qualifies.
     */
    public void showVideo(AdCallBack callBack) {
        AdBaseAdapter adapter = current();
        if (adapter != null) {
            adapter.showVideo(callBack);
        }
    }

    public void onDestroy() {
        // Unlike the calls above, destroy is sent to every adapter, including ones that are out.
        for (AdBaseAdapter adapter : mAdapters) {
            adapter.onDestroy();
        }
    }
}
