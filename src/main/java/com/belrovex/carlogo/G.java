/*
 * Static values shared by all screens; MainActivity.initVals assigns them.
 */
package com.belrovex.carlogo;

public class G {
    public static int versionCode;
    public static String versionName;
    public static String adsMogoId;     // AdsMogo的ID
}
