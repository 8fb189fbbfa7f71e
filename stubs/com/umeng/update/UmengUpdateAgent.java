/*
 * Stand-in for the Umeng update SDK (update service, not served by any registry): it only logs.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.v("UmengUpdateAgent", "update check for " + context.getPackageName());
    }
}
