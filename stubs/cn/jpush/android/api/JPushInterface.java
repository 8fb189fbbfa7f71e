/*
 * Stand-in for the JPush push SDK (push service, not served by any registry): it only logs.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
        Log.v("JPushInterface", "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.v("JPushInterface", "init " + context.getPackageName());
    }
}
