// Stand-in for the ad service: no ad SDK is served here, so no ad is ever shown.
package app.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * No interstitial is ever ready, so the screen goes on at once.
     */
    public void loadInterstitialAd(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    /**
     * No native ad is loaded; the container stays empty.
     */
    public void loadNativeAd(Activity activity, LinearLayout container) {
    }
}
