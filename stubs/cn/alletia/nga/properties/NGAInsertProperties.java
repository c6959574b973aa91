package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): an interstitial, which shows
 * and is closed at once.
 */
public class NGAInsertProperties extends NGAProperties<NGAInsertListener> {

    public NGAInsertProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    public NGAdController createController() {
        return new NGAInsertController() {
            @Override
            public void showAd() {
                mListener.onShowAd();
                mListener.onCloseAd();
            }
        };
    }
}
