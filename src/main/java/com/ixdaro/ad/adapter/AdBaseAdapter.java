/*
 * Base for ad network adapters. It parses ad unit keys from a JSON config and keeps the host
 * activity. It also holds per-format load and readiness flags that subclasses update while loading
 * and showing banner, interstitial, rewarded video and splash ads. initAd only stores the
 * activity, so mActivity stays null until it is called.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;

import com.ixdaro.ad.AdManager;

import org.json.JSONObject;

public abstract class AdBaseAdapter {

    /**
     * Ad unit keys read from one JSON object; optString yields an empty string for any absent key,
     * so no field is null.
     */
    public static class ConfigValue {
        public String appId;
        public String bannerKey;
        public String interKey;
        public String videoKey;
        public String splashKey;

        public ConfigValue(JSONObject config) {
            appId = config.optString("appId");
            bannerKey = config.optString("bannerKey");
            interKey = config.optString("interKey");
            videoKey = config.optString("videoKey");
            splashKey = config.optString("splashKey");
        }

        @Override
        public String toString() {
            return "appId:" + appId + " bannerKey:" + bannerKey + " interKey:" + interKey
                    + " videoKey:" + videoKey + " splashKey:" + splashKey;
        }
    }

    public ConfigValue mConfigValue;
    public boolean isDebug = false;

    protected Activity mActivity;

    //The bought "no ads": banner and interstitial are not loaded.
    protected boolean isRemoveAds = false;

    /**
     * Per-format state: a Ready flag marks a loaded ad and a Loading flag marks a request in
     * flight; the base class sets none of these flags, leaving them to subclasses.
     */
    protected boolean isTryShowBanner = false;
    protected boolean isBannerReady = false;
    protected boolean isBannerLoading = false;
    protected boolean isInterReady = false;
    protected boolean isInterLoading = false;
    protected boolean isVideoReady = false;
    protected boolean isVideoLoading = false;
    protected boolean isVideoPlayFinish = false;

    /**
     * Per-format callback slots for subclasses; the base class never assigns them.
     */
    protected AdManager.AdCallBack adBannerCallBack;
    protected AdManager.AdCallBack adInterCallBack;
    protected AdManager.AdCallBack adVideoCallBack;

    public void initAd(Activity activity) {
        mActivity = activity;
    }

    public abstract String adName();

    public abstract boolean isOut();

    public abstract void showBanner(AdManager.AdCallBack adBannerCallBack);

    public abstract void hideBanner();

    public abstract void showInter(AdManager.AdCallBack adInterCallBack);

    public abstract boolean isVideoReady();

    public abstract void showVideo(AdManager.AdCallBack adVideoCallBack);

    public abstract void onDestroy();

    public abstract void loadBannerAds();

    public abstract void loadInterAds();

    public abstract void loadRewardAds();

    public abstract void loadSplashAds();
}
