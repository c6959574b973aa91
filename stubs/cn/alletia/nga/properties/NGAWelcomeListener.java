package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): the listener of a splash, told each second left.
 */
public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long secondsLeft);
}
