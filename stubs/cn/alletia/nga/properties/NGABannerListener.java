package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): the listener of a banner ad.
 */
public interface NGABannerListener extends NGAdListener {
}
