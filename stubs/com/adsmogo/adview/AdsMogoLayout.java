/*
 * Stand-in for the AdsMogo ad SDK's banner view (ad service, not served by any registry). It shows
 * no ad; its config centre answers the app id set in the manifest's ADSMOGO_APPID meta-data.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsMogoLayout extends FrameLayout {
    private final AdsMogoConfigCenter configCenter = new AdsMogoConfigCenter();

    public AdsMogoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            configCenter.appid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("ADSMOGO_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found
        }
    }

    public AdsMogoConfigCenter getAdsMogoConfigCenter() {
        return configCenter;
    }

    public static class AdsMogoConfigCenter {
        private String appid;

        public String getAppid() {
            return appid;
        }
    }
}
