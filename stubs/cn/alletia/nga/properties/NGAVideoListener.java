package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): the listener of a reward video.
 */
public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
