/*
 * Wraps one interstitial ad object for an activity and rations when it is shown. showFullAd shows
 * the ad only when the ad object reports it is ready and at least the success interval has passed
 * since the last show by any instance, tracked in a static timestamp. The listener logs the ad
 * library's events, returns the two intervals as the request spacing the library asks for, and
 * supplies the view passed to the constructor.
 */
package com.belrovex.carlogo;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.adsmogo.interstitial.AdsMogoInterstitial;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;

public class MogoFullAdHelper {
    /**
     * Static, so the spacing holds across activities: an ad shown from MainActivity also delays
     * one in LogoListActivity. It starts at 0, so the first ready call shows.
     */
    public static long lastSuccShowTime = 0; // global 变量

    private final String ADS_MOGO_TAG = "adsmogo";
    private AdsMogoInterstitial adsmogoFull; // 全屏广告对象

    private View view;             // 显示的组件对象
    private int succAdIntervalSec;
    private int failAdIntervalSec;

    // --------------------------------------------------------------------
    public MogoFullAdHelper(String adsMogoId, Activity context, View iview, int i_succAdIntervalSec,
            int i_failAdIntervalSec) {
        adsmogoFull = new AdsMogoInterstitial(context, adsMogoId, true);
        adsmogoFull.setAdsMogoInterstitialListener(new CustomAdsMogoInterstitialListener());

        view = iview;
        succAdIntervalSec = i_succAdIntervalSec;
        failAdIntervalSec = i_failAdIntervalSec;
    }

    // ------------------------------------------------------------------------
    public boolean showFullAd() {
        if (adsmogoFull.getInterstitialAdStart()) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example with 60 s: last show at 100000 ms, now 130000 gives 30000 < 60000 and
            // returns false; at 160000 it shows. Math.abs also blocks while the clock sits less
            // than the interval before the last show.
            if (Math.abs(currentTimeMillis - lastSuccShowTime) < succAdIntervalSec * 1000) {
                Log.v(ADS_MOGO_TAG, "not enough for global time, currentTimeMillis: " + currentTimeMillis
                        + ", lastSuccShowTime: " + lastSuccShowTime);
                return false;
            } else {
                Log.v(ADS_MOGO_TAG, "showFullAd Loading");

                // 显示全屏广告
                adsmogoFull.showInterstitialAD();
                // Stamped when the show is requested, not when a callback confirms it.
                lastSuccShowTime = currentTimeMillis;
                return true;
            }
        } else {
            Log.v(ADS_MOGO_TAG, "全屏广告尚未准备完毕！");
            return false;
        }
    }

    // ------------------------------------------------------------------------
    public class CustomAdsMogoInterstitialListener implements AdsMogoInterstitialListener {
        public void onInterstitialStartReady(String adsMogoConfigCenter) {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialStartReady=====:" + adsMogoConfigCenter);
        }

        public void onInterstitialReadyed(String adsMogoConfigCenter) {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialReadyed=====:" + adsMogoConfigCenter);
        }

        // 全屏广告数据超时间隔（当成功加载广告数据时的间隔时间，单位:秒），int类型  全屏广告的请求间隔
        public int onInterstitialSucceed(String adsMogoConfigCenter) {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialSucceed=====:" + adsMogoConfigCenter);

            // Tells the ad library, in seconds, how long to wait before the next request.
            return succAdIntervalSec; // 全屏广告的请求间隔
        }

        // 全屏广告数据超时间隔（请求失败后当前状态的间隔时间，单位:秒），int类型
        public int onInterstitialFailed() {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialFailed=====");
            return failAdIntervalSec; // 全屏广告的请求间隔
        }

        public void onInterstitialClickAd(String adsMogoConfigCenter) {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialClickAd=====:" + adsMogoConfigCenter);
        }

        public void onInterstitialRealClickAd(String adsMogoConfigCenter) {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialRealClickAd=====:" + adsMogoConfigCenter);
        }

        public boolean onInterstitialCloseAd() {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialCloseAd=====");
            return false;
        }

        public View onInterstitialGetView() {
            Log.v(ADS_MOGO_TAG, "=====onInterstitialGetView=====");
            // The view given to the constructor; MainActivity, LogoListActivity and
            // LogoDetailAcitivity each pass their tvTitle.
            return view;
        }
    }
}
