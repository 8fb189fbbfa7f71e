/*
 * Stand-in for the AdsMogo ad SDK's full-screen ad (ad service, not served by any registry). It is
 * always ready and draws nothing: a show is logged under the tag "AdsMogoInterstitial" with the
 * listener's view.
 */
package com.adsmogo.interstitial;

import android.app.Activity;
import android.util.Log;

public class AdsMogoInterstitial {
    private final String appid;
    private AdsMogoInterstitialListener listener;
    private int shows = 0;

    public AdsMogoInterstitial(Activity activity, String appid, boolean manualRefresh) {
        this.appid = appid;
    }

    public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean getInterstitialAdStart() {
        return true;
    }

    public void showInterstitialAD() {
        ++shows;
        Log.v("AdsMogoInterstitial", "show " + shows + " of " + appid + " over " + listener.onInterstitialGetView());
    }
}
