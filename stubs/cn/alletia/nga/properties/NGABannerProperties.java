package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): a banner, which shows a blank
 * view in its container until it is closed.
 */
public class NGABannerProperties extends NGAProperties<NGABannerListener> {

    public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        super(activity, appId, positionId, container);
    }

    @Override
    public NGAdController createController() {
        final View adView = new View(mActivity);
        return new NGABannerController() {
            @Override
            public void showAd() {
                if (adView.getParent() == null) {
                    mContainer.addView(adView);
                }
                mListener.onShowAd();
            }

            @Override
            public void closeAd() {
                mContainer.removeView(adView);
            }
        };
    }
}
