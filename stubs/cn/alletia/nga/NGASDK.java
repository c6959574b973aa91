package cn.alletia.nga;

import android.app.Activity;
import android.text.TextUtils;

import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;
import cn.alletia.nga.properties.NGAdListener;

import java.util.Map;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): plain and synchronous.
 * Init needs an appId; a load requests the ad, then hands a controller to the listener as ready,
 * or an error when the position id is empty. A splash shows as soon as it is ready.
 */
public class NGASDK {

    public static final int ERROR_NO_POSITION = 1001;

    public interface InitCallback {
        void success();

        void fail(Throwable e);
    }

    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
        Object appId = params.get("appId");
        if (appId == null || TextUtils.isEmpty(appId.toString())) {
            callback.fail(new IllegalArgumentException("appId is empty"));
        } else {
            callback.success();
        }
    }

    public void loadAd(NGAProperties<?> properties) {
        NGAdListener listener = properties.getListener();
        listener.onRequestAd();
        if (TextUtils.isEmpty(properties.getPositionId())) {
            listener.onErrorAd(ERROR_NO_POSITION, "position id is empty");
            return;
        }
        NGAdController controller = properties.createController();
        listener.onReadyAd(controller);
        if (properties instanceof NGAWelcomeProperties) {
            controller.showAd();
        }
    }
}
