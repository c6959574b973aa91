package cn.alletia.nga;

/**
 * Stand-in for the NGA ad SDK (an ad service, which is not rebuilt here): hands out the one {@link NGASDK}.
 */
public class NGASDKFactory {

    private static final NGASDK SDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
