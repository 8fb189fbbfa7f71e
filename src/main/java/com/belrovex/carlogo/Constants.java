/*
 * Shared constants: the log tag, the ad spacing in seconds handed to MogoFullAdHelper, the ids
 * that tell left-menu items apart, and remote addresses.
 */
package com.belrovex.carlogo;

public class Constants {
    public static final String LOG_TAG = "belrovex";

    // -------------------------------------------------------------------------
    // AdsMogo 
    public static final int ADS_MOGO_SUCC_INTERVAL_SEC = 60;  // 全屏广告成功显示成功的时间间隔
    /**
     * The success value also sets the least time between two full-screen ads in showFullAd; both
     * values are returned to the ad library from its success and failure callbacks.
     */
    public static final int ADS_MOGO_FAIL_INTERVAL_SEC = 1;  // 全屏广告显示失败后的时间间隔

    // --------------------------------------------------------------------------
    // Menu Item Id
    public static final String ROOM_CHAT_MENU_ITEM_ID = "ROOM_CHAT_MENU_ITEM_ID";
    public static final String RAND_CHAT_MENU_ITEM_ID = "RAND_CHAT_MENU_ITEM_ID";
    public static final String APPWALL_MENU_ITEM_ID = "APPWALL_MENU_ITEM_ID";

    // -------------------------------------------------------------------------
    // 各种URL
    public static final String APPWALL_URL = "http://appwall-host.example/appwall/cn";
    public static final String PIC_LIST_URL = "http://logo-pics.example/brand/getBrandPicList.php";
    public static final String PIC_SHOW_URL_PREFIX = "http://logo-pics.example/brand/brand_pictures/";
}
