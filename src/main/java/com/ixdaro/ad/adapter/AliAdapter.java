/*
 * Connects the ad manager to the NGA ad SDK for four formats: banner, interstitial, rewarded video
 * and splash. The static block registers one instance with AdManager, and initAd initializes the
 * SDK with the configured app id. Only after that succeeds (isInit) do the load methods do
 * anything, and all four are fired once on the UI thread. Each load builds a properties object
 * with a listener and asks the SDK to load; onReadyAd stores the returned controller and flips the
 * ready and loading flags that the show methods and isVideoReady read. Closing an interstitial or
 * video, or hiding a visible banner, starts a fresh load, and the splash view is torn down by its
 * own callbacks or by a 5-second timer.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerController;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAInsertController;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The config, activity, callbacks and per-format ready and loading flags used below are not
 * declared in this class; they come from AdBaseAdapter.
 */
public class AliAdapter extends AdBaseAdapter {

    private static final String TAG = "Ali";

    static {
        // Registration happens when the class is loaded, so the adapter joins the manager's
        // singleton as a side effect of class loading; nothing else in this file constructs one.
        AdManager.ins().addAdapter(new AliAdapter());
    }

    /**
     * Set only in the SDK init success callback. Every load method returns early while it is
     * false, so requests made before init completes are dropped until the success path reloads
     * every format.
     */
    public boolean isInit = false;

    /**
     * Container the splash ad renders into; created lazily in loadSplashAds and set back to null
     * by hideSplash, so a later splash load builds a fresh one.
     */
    private FrameLayout mSplashView;
    /**
     * Fallback timer started when the splash request goes out; stopShowSplash cancels and clears
     * it once the SDK reports progress.
     */
    private Timer mSplashTimer;

    /**
     * Banner host view handed to the SDK at load time; it is kept across reloads and reattached to
     * the activity content in showBanner.
     */
    private RelativeLayout mBannerView;
    /**
     * Wall-clock time of the last banner request, used to throttle requests to at most one per 10
     * seconds.
     */
    private long mLastBannerLoadTime = 0;
    /**
     * Null while a request is in flight or after hideBanner closes it, which sends showBanner down
     * the reload path.
     */
    private NGABannerController mBannerAd;

    private NGAInsertController mInterstitialAd;

    private NGAVideoController mRewardVideoAd;

    @Override
    public void initAd(Activity activity) {
        // Called first because the lines below read mActivity and mConfigValue, which this class
        // never assigns.
        super.initAd(activity);
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "Init Ad - " + mConfigValue.toString());
        }
        // Without an app id the SDK is never initialized, isInit stays false and every load method
        // becomes a no-op.
        if (mConfigValue.appId != null && !mConfigValue.appId.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", mConfigValue.appId);
            NGASDKFactory.getNGASDK().init(mActivity, params, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - Init] success");
                    }
                    isInit = true;
                    // The loads create views and touch the activity, so they are posted to the UI
                    // thread rather than run inside the callback.
                    mActivity.runOnUiThread(() -> {
                        loadBannerAds();
                        loadInterAds();
                        loadRewardAds();
                        loadSplashAds();
                    });
                }

                @Override
                public void fail(Throwable e) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - Init] fail");
                    }
                    // On failure isInit stays false and nothing here retries initialization.
                    e.printStackTrace();

                }
            });
        }
    }

    @Override
    public String adName() {
        return TAG;
    }

    //Check ad is out of valid time in this platform.
    @Override
    public boolean isOut(){
        // Returns false in every case, so this platform never reports its ads as expired.
        return false;
    }

    @Override
    public void showBanner(AdManager.AdCallBack adBannerCallBack) {
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "showBanner");
        }
        // Recording the intent before loading lets onReadyAd show the banner automatically when a
        // pending load completes.
        isTryShowBanner = true;
        this.adBannerCallBack = adBannerCallBack;
        if(mBannerView != null && mBannerAd != null){
            // Detaching first matters because Android throws if a view that already has a parent
            // is added again; the view is then reattached full-width at the bottom centre.
            NativeUtil.removeSelfFromParent(mBannerView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM|Gravity.CENTER;
            mActivity.addContentView(mBannerView,params);
            mBannerAd.showAd();
            mBannerView.setVisibility(View.VISIBLE);
            if (adBannerCallBack != null){
                adBannerCallBack.onStart(new JSONObject());
            }
        }else{
            // With no ready banner a load is started instead. It may be swallowed by the 10-second
            // throttle, and then the show waits for an earlier load's onReadyAd.
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "hideBanner");
        }
        isTryShowBanner = false;
        // Acts only when the banner is visible, so a repeated hide, or a hide before any show,
        // does nothing and sends no onFinish.
        if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
            if (adBannerCallBack != null){
                adBannerCallBack.onFinish(new JSONObject());
            }
            mBannerView.removeAllViews();
            NativeUtil.removeSelfFromParent(mBannerView);
            mBannerView.setVisibility(View.GONE);
            //destroy ad
            mBannerAd.closeAd();
            // With the controller dropped, the next showBanner finds it null and must wait for the
            // reload started just below.
            mBannerAd = null;
            loadBannerAds();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack) {
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "showInter");
        }
        this.adInterCallBack = adInterCallBack;
        // If no controller has arrived yet this only starts a load; the callback is kept, but
        // onReadyAd does not show the ad when it becomes ready.
        if(mInterstitialAd != null){
            mInterstitialAd.showAd();
        } else {
            loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady() {
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "isVideoReady:" + isVideoReady);
        }
        // Polling readiness also starts a load when there is no controller, or when neither flag
        // is set, as after onErrorAd clears both. The isVideoLoading guard in loadRewardAds
        // prevents overlapping requests.
        if (mRewardVideoAd == null || (!isVideoReady && !isVideoLoading)){
            loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack) {
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "showVideo");
        }
        this.adVideoCallBack = adVideoCallBack;
        if (mRewardVideoAd != null) {
            mRewardVideoAd.showAd();
        }else{
            loadRewardAds();
        }
    }

    @Override
    public void onDestroy() {
        // Only the video controller is released here; banner, interstitial and splash objects are
        // left as they are.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
        }
    }

    @Override
    public void loadBannerAds() {
        // isBannerLoading blocks overlapping requests and isRemoveAds stops banners entirely.
        if (!isInit || isBannerLoading || isRemoveAds){
            return;
        }
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "loadBannerAds");
        }
        // Throttle: a call 4,000 ms after the previous request returns without loading, while one
        // at 10,000 ms or later proceeds. The timestamp is set before the key check, so a missing
        // banner key still restarts the window.
        if (System.currentTimeMillis() - mLastBannerLoadTime < 10_000) {
            return;
        }
        mLastBannerLoadTime = System.currentTimeMillis();

        if (mConfigValue.bannerKey != null && !mConfigValue.bannerKey.isEmpty()) {
            // The view starts hidden so that onReadyAd's visibility check treats it as not shown
            // and can trigger showBanner.
            if (mBannerView == null) {
                mBannerView = new RelativeLayout(mActivity);
                mBannerView.setVisibility(View.GONE);
            }
            NGABannerProperties properties = new NGABannerProperties(
                    mActivity, mConfigValue.appId, mConfigValue.bannerKey, mBannerView);
            properties.setListener(new NGABannerListener() {
                @Override
                public void onShowAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onShowAd");
                    }
                }

                @Override
                public void onClickAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onClickAd");
                    }
                    if (adBannerCallBack != null){
                        adBannerCallBack.onClick(new JSONObject());
                    }
                }

                @Override
                public void onCloseAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onCloseAd");
                    }
                    // A close from the SDK only hides the view and requests another banner; unlike
                    // hideBanner, no onFinish is sent to the caller.
                    mBannerView.setVisibility(View.GONE);
                    loadBannerAds();
                }

                @Override
                public void onErrorAd(int code, String msg) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onErrorAd Code:"+ code +" Msg:" + msg);
                    }
                    // Clearing both flags lets the next loadBannerAds get past the loading guard,
                    // though it is still subject to the 10-second throttle.
                    isBannerReady = false;
                    isBannerLoading = false;
                }

                @Override
                public void onRequestAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onRequestAd");
                    }
                }

                @Override
                public <T extends NGAdController> void onReadyAd(T controller) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - BannerAd] onReadyAd");
                    }
                    mBannerAd = (NGABannerController) controller;
                    isBannerReady = mBannerAd != null;
                    isBannerLoading = false;
                    // Auto-shows only when a show was requested and not cancelled by hideBanner,
                    // and the view is not already on screen, so a visible banner is not added
                    // twice.
                    if (isBannerReady && isTryShowBanner && mBannerView.getVisibility() != View.VISIBLE){
                        showBanner(adBannerCallBack);
                    }
                }
            });
            // Flags are set before loadAd so a second call made while this request is pending
            // returns at the isBannerLoading guard. The old controller is dropped because
            // onReadyAd will supply a new one.
            mBannerAd = null;
            isBannerReady = false;
            isBannerLoading = true;
            NGASDKFactory.getNGASDK().loadAd(properties);
        }
    }

    @Override
    public void loadInterAds() {
        if (!isInit || isInterLoading || isRemoveAds){
            return;
        }
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "loadInterAds");
        }
        if (mConfigValue.interKey != null && !mConfigValue.interKey.isEmpty()) {
            // The last argument is null; unlike the banner, no container view is supplied.
            NGAInsertProperties properties = new NGAInsertProperties(mActivity, mConfigValue.appId, mConfigValue.interKey, null);
            properties.setListener(new NGAInsertListener() {
                @Override
                public void onShowAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onShowAd");
                    }
                    if (adInterCallBack != null){
                        adInterCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onClickAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onClickAd");
                    }
                    if (adInterCallBack != null){
                        adInterCallBack.onClick(new JSONObject());
                    }
                }

                @Override
                public void onCloseAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onCloseAd");
                    }
                    if (adInterCallBack != null){
                        adInterCallBack.onFinish(new JSONObject());
                        // Clearing the callback after onFinish stops a later close from reporting
                        // to a caller whose ad has ended; the next showInter supplies a new one.
                        adInterCallBack = null;
                    }
                    loadInterAds();
                }

                @Override
                public void onErrorAd(int code, String msg) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onErrorAd Code:"+ code +" Msg:" + msg);
                    }
                    isInterReady = false;
                    isInterLoading = false;
                }

                @Override
                public void onRequestAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onRequestAd");
                    }
                }

                @Override
                public <T extends NGAdController> void onReadyAd(T controller) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onReadyAd");
                    }
                    isInterReady = true;
                    isInterLoading = false;
                    // The controller is stored only here, so showInter can present an ad only
                    // after at least one onReadyAd.
                    mInterstitialAd = (NGAInsertController) controller;
                }
            });
            isInterReady = false;
            isInterLoading = true;
            NGASDKFactory.getNGASDK().loadAd(properties);
        }
    }

    @Override
    public void loadRewardAds() {
        // This path has no isRemoveAds check, so rewarded video still loads when ads are removed.
        if (!isInit || isVideoLoading){
            return;
        }
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "loadRewardAds");
        }
        if (mConfigValue.videoKey != null && !mConfigValue.videoKey.isEmpty()) {
            NGAVideoProperties properties = new NGAVideoProperties(mActivity, mConfigValue.appId, mConfigValue.videoKey);
            properties.setListener(new NGAVideoListener() {
                @Override
                public void onCompletedAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onCompletedAd");
                    }
                    // Set only when the SDK reports the video played through; onShowAd resets it,
                    // so each showing starts unrewarded.
                    isVideoPlayFinish = true;
                }

                @Override
                public void onShowAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onShowAd");
                    }
                    isVideoPlayFinish = false;
                    if (adVideoCallBack != null){
                        adVideoCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onClickAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onClickAd");
                    }
                    if (adVideoCallBack != null){
                        adVideoCallBack.onClick(new JSONObject());
                    }
                }

                @Override
                public void onCloseAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onCloseAd");
                    }
                    if (adVideoCallBack != null){
                        JSONObject result = new JSONObject();
                        try {
                            // Status records whether onCompletedAd fired between show and close;
                            // closing early yields {"Status":false}. The catch covers the checked
                            // JSONException that JSONObject.put declares.
                            result.put("Status",isVideoPlayFinish);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adVideoCallBack.onFinish(result);
                        adVideoCallBack = null;
                    }
                    // Reloading right after close keeps a video queued for the next isVideoReady
                    // or showVideo.
                    loadRewardAds();
                }

                @Override
                public void onErrorAd(int code, String msg) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onErrorAd Code:"+ code +" Msg:" + msg);
                    }
                    isVideoReady = false;
                    isVideoLoading = false;
                }

                @Override
                public void onRequestAd() {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onRequestAd");
                    }
                }

                @Override
                public <T extends NGAdController> void onReadyAd(T controller) {
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onReadyAd");
                    }
                    isVideoReady = true;
                    isVideoLoading = false;
                    // isVideoReady becomes true here, the value isVideoReady() returns to callers.
                    mRewardVideoAd = (NGAVideoController) controller;
                }
            });
            isVideoReady = false;
            // Set before loadAd so that concurrent calls, including those from isVideoReady,
            // return at the loading guard.
            isVideoLoading = true;
            NGASDKFactory.getNGASDK().loadAd(properties);
        }
    }

    @Override
    public void loadSplashAds() {
        // Splash has no loading flag or throttle, unlike the other formats. It needs only init and
        // a splash key, and TextUtils.isEmpty treats null and empty alike.
        if (!isInit || TextUtils.isEmpty(mConfigValue.splashKey)){
            return;
        }
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] " + "loadSplashAds");
        }
        if (mSplashView == null) {
            mSplashView = new FrameLayout(mActivity);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container fills the content area, so the ad covers the app until hideSplash detaches
        // it.
        mActivity.addContentView(mSplashView, params);
        NGAWelcomeProperties properties = new NGAWelcomeProperties(
                mActivity, mConfigValue.appId, mConfigValue.splashKey, mSplashView);
        properties.setListener(new NGAWelcomeListener() {
            @Override
            public void onTimeTickAd(long secondsLeft) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onTimeTickAd : " + secondsLeft);
                }
                // Any tick shows the ad is displaying, so the 5-second fallback is cancelled; the
                // view is removed only when the countdown reaches 0.
                stopShowSplash();
                if (secondsLeft == 0){
                    hideSplash();
                }
            }

            @Override
            public void onShowAd() {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onShowAd");
                }
                stopShowSplash();
            }

            @Override
            public void onClickAd() {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onClickAd");
                }
                // Click, close and error all end the splash the same way: cancel the fallback
                // timer, then detach the view.
                stopShowSplash();
                hideSplash();
            }

            @Override
            public void onCloseAd() {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onCloseAd");
                }
                stopShowSplash();
                hideSplash();
            }

            @Override
            public void onErrorAd(int code, String msg) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onErrorAd: " + code + " " + msg);
                }
                stopShowSplash();
                hideSplash();
            }

            @Override
            public void onRequestAd() {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onRequestAd");
                }
                // Fallback: remove the splash view if no ad arrives within 5 seconds
                mSplashTimer = new Timer();
                // java.util.Timer runs its task on a background thread, so the removal is posted
                // back to the UI thread. If onShowAd, onReadyAd or a tick arrives first,
                // stopShowSplash cancels it.
                mSplashTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideSplash();
                            }
                        });
                    }
                },5000);
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T controller) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - SplashAd] onReadyAd");
                }
                // A ready ad cancels the fallback, so the splash then stays until a tick at 0, a
                // click, a close or an error.
                stopShowSplash();
            }
        });
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    /**
     * A second call finds the field null and does nothing, so every splash callback can call it
     * freely.
     */
    public void stopShowSplash() {
        if (mSplashTimer != null) {
            mSplashTimer.cancel();
            mSplashTimer = null;
        }
    }

    /**
     * Nulling the field makes repeated calls do nothing, and the timer path and the SDK callbacks
     * may both reach here. It also makes the next loadSplashAds create a new container.
     */
    private void hideSplash() {
        if (mSplashView != null) {
            mSplashView.removeAllViews();
            NativeUtil.removeSelfFromParent(mSplashView);
            mSplashView = null;
        }
    }
}
