// Stand-in for the ad service: no ad SDK is served here. It only holds the ad unit ids.
package app.ads;

import android.content.Context;

public class AdConfig {
    public static String bannerId;
    public static String nativeId;
    public static String interstitialId;
    public static String appOpenId;

    /**
     * Starts no ad SDK.
     */
    public static void initialize(Context context) {
    }
}
