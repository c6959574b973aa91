package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): a loaded reward video.
 */
public interface NGAVideoController extends NGAdController {
    void destroyAd();
}
