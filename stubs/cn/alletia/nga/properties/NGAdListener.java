package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): what every ad tells its listener.
 */
public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String msg);
}
