package cn.alletia.nga.properties;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): a splash, which shows a blank
 * view in its container and counts its seconds down on the main thread.
 */
public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {

    private static final int SECONDS = 3;

    public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    public NGAdController createController() {
        return new NGAdController() {
            @Override
            public void showAd() {
                mContainer.addView(new View(mActivity));
                mListener.onShowAd();
                Handler handler = new Handler(Looper.getMainLooper());
                for (int i = 1; i <= SECONDS; i++) {
                    final long secondsLeft = SECONDS - i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onTimeTickAd(secondsLeft);
                        }
                    }, i * 1000L);
                }
            }
        };
    }
}
