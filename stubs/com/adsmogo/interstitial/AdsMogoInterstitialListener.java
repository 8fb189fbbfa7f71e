/*
 * Stand-in for the AdsMogo ad SDK's interstitial listener (ad service, not served by any registry):
 * only the member that the stand-in AdsMogoInterstitial calls.
 */
package com.adsmogo.interstitial;

import android.view.View;

public interface AdsMogoInterstitialListener {
    View onInterstitialGetView();
}
