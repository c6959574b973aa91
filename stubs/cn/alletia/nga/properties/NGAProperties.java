package cn.alletia.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): what an ad is loaded with,
 * and the controller it gets once loaded.
 */
public abstract class NGAProperties<L extends NGAdListener> {

    protected final Activity mActivity;
    protected final String mPositionId;
    protected final ViewGroup mContainer;
    protected L mListener;

    protected NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
        mActivity = activity;
        mPositionId = positionId;
        mContainer = container;
    }

    public void setListener(L listener) {
        mListener = listener;
    }

    public L getListener() {
        return mListener;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public abstract NGAdController createController();
}
