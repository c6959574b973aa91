package cn.alletia.nga.properties;

import android.app.Activity;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): a reward video, which shows,
 * plays to its end and is closed at once, until it is destroyed.
 */
public class NGAVideoProperties extends NGAProperties<NGAVideoListener> {

    public NGAVideoProperties(Activity activity, String appId, String positionId) {
        super(activity, appId, positionId, null);
    }

    @Override
    public NGAdController createController() {
        return new NGAVideoController() {
            private boolean mDestroyed = false;

            @Override
            public void showAd() {
                if (mDestroyed) {
                    return;
                }
                mListener.onShowAd();
                mListener.onCompletedAd();
                mListener.onCloseAd();
            }

            @Override
            public void destroyAd() {
                mDestroyed = true;
            }
        };
    }
}
