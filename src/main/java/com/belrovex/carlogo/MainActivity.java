/*
 * Start screen: a grid of logo groups, a left sliding menu, a banner ad and a double-press Back
 * exit. onCreate reads the app version and the banner's app id into G, then builds the grid, the
 * menu and a MogoFullAdHelper from that id, so initVals must run first. Tapping a group opens
 * LogoListActivity with the group's grid position; the menu's one entry opens an app wall in the
 * browser; the refresh button asks for a full-screen ad and opens LoadingActivity. Back goes
 * through BackExitHelper, whose timer-driven count decides between a warning and ending the
 * process.
 */
package com.belrovex.carlogo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.adsmogo.adview.AdsMogoLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.update.UmengUpdateAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Also the adapter's backing list, so the menu rows are exactly the maps added to it.
     */
    ArrayList<Map<String, Object>> listDataLeftMenu = new ArrayList<Map<String, Object>>();  // 左侧菜单ListView的数据
    BackExitHelper backExitHelper; // “返回键"辅助类

    @InjectView(R.id.btnRefresh)
    Button btnRefresh;

    @InjectView(R.id.gvGroup)
    GridView gvGroup;       // 组

    SlidingMenu smLeftMenu; // 左侧滑出菜单
    ListView lvLeftMenu;    // 左侧菜单的ListView

    @InjectView(R.id.btnHome)
    Button btnHome;         // 主页按钮

    @InjectView(R.id.tvTitle)
    TextView tvTitle;       // 标题

    @InjectView(R.id.adsMogoBanner)
    AdsMogoLayout adsMogoBanner; // Ads Mogo Banner

    public MogoFullAdHelper mogoFullAdHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(Constants.LOG_TAG, "onCreate");
        setContentView(R.layout.main);
        // Asks the update library to check for a newer version of this app.
        UmengUpdateAgent.update(this);

        // Must precede the helper creation below, which reads G.adsMogoId set here.
        initVals(); // 初始化变量
        initJPush();

        // 初始化Group的GridView
        initGroupGridView();
        initSlidingMenu();

        // 初始化Mogo FULL
        mogoFullAdHelper = new MogoFullAdHelper(G.adsMogoId, this, tvTitle, Constants.ADS_MOGO_SUCC_INTERVAL_SEC,
                Constants.ADS_MOGO_FAIL_INTERVAL_SEC);

        // Default window: 2 seconds between the two presses.
        backExitHelper = new BackExitHelper();

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The message is shown inside the view rlCenter rather than over the whole window.
                Crouton.showText(MainActivity.this, "show full ad", Style.INFO, R.id.rlCenter);
                mogoFullAdHelper.showFullAd();
                Intent i = new Intent(MainActivity.this, LoadingActivity.class);
                startActivity(i);
            }
        });
    }

    // ------------------------------------------------------------------------
    // 按下【返回】键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: the first press returns 1 and starts a 2 s timer; a second press within 2 s
            // returns 2 and exits. If the timer fires first it drops the count back to 0, so the
            // next press returns 1 again.
            int clickTimes = backExitHelper.click();
            Log.v(Constants.LOG_TAG, "clickTimes: " + clickTimes);
            if (clickTimes == 1) {
                Toast.makeText(this, getString(R.string.exit_warning), backExitHelper.getIntervalTimeSec()).show();
            } else {
                finish();
                // finish alone closes only this screen; System.exit then ends the whole process.
                System.exit(0);
            }
        }
        // Back is consumed, so the system does not finish the activity itself; every other key
        // returns false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    // ------------------------------------------------
    // 初始化变量
    private void initVals() {
        // 取得版本号
        try {
            // On any failure the G fields keep their old values, 0 and null in a fresh process.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            G.versionCode = packageInfo.versionCode;
            G.versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "get versionCode, versionName fail");
        }

        // 取得adsmogo的ID
        G.adsMogoId = adsMogoBanner.getAdsMogoConfigCenter().getAppid();
        // The banner's app id, read just above, is what each MogoFullAdHelper in MainActivity,
        // LogoListActivity and LogoDetailAcitivity is built with.
        Log.v(Constants.LOG_TAG, "adsmogo appid:" + G.adsMogoId);
    }

    // 左侧滑出菜单
    private void initSlidingMenu() {
        smLeftMenu = new SlidingMenu(this);
        smLeftMenu.setMode(SlidingMenu.LEFT);
        // TOUCHMODE_MARGIN opens the menu only on a swipe from the screen edge, so the grid still
        // gets ordinary touches.
        smLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        smLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        smLeftMenu.setShadowDrawable(R.drawable.shadow);
        smLeftMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        smLeftMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT slides only the content view, leaving the title bar in place.
        smLeftMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        smLeftMenu.setMenu(R.layout.left_menu);

        // Looked up only after setMenu has put in place the menu layout that holds this list.
        lvLeftMenu = (ListView) findViewById(R.id.lvLeftMenu);

        HashMap<String, Object> appWallItem = new HashMap<String, Object>();
        appWallItem.put("id", Constants.APPWALL_MENU_ITEM_ID);
        appWallItem.put("title", getString(R.string.appwall_menu_title));
        // Each row map carries an id, which the click handler uses to choose an action, and a
        // title for display.
        listDataLeftMenu.add(appWallItem);

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listDataLeftMenu, // 数据来源
                R.layout.left_menu_row, // ListItem的XML实现
                // 动态数组与ImageItem对应的子项
                new String[] { "title" },
                new int[] { R.id.row_title });

        lvLeftMenu.setAdapter(simpleAdapter);

        // --------------------------------------------------------------------
        // 点击Item的反应
        lvLeftMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw cast holds because every row is a HashMap built in this method.
                HashMap mapItem = (HashMap) parent.getItemAtPosition(position);
                String item_id = mapItem.get("id").toString();
                Log.v(Constants.LOG_TAG, "item_id:" + item_id);

                // Closes the menu before the chosen action runs.
                smLeftMenu.showContent();

                if (item_id.equals(Constants.ROOM_CHAT_MENU_ITEM_ID)) {

                } else if (item_id.equals(Constants.RAND_CHAT_MENU_ITEM_ID)) {

                } else if (item_id.equals(Constants.APPWALL_MENU_ITEM_ID)) {
                    // The app's own package name is sent as the package query parameter.
                    Uri uri = Uri.parse(Constants.APPWALL_URL + "?package=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // --------------------------------------------------------------------
        // 显示左侧滑出菜单
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                smLeftMenu.toggle();
            }
        });
    }

    // 初始化 JPush
    private void initJPush() {
        // JPush
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        // Debug logging follows BuildConfig.DEBUG, set just above, which is false.
        JPushInterface.init(this);
    }

    // 初始化Group的GridView
    private void initGroupGridView() {
        ArrayList<Map<String, Object>> arrImageList = new ArrayList<Map<String, Object>>();
        // group_names sets the count; group_icons and group_prefixs are read at the same index, so
        // they must be at least as long.
        for (int i = 0; i < getResources().getStringArray(R.array.group_names).length; ++i) {
            Map<String, Object> item = new HashMap<String, Object>();
            try {
                InputStream ins = getAssets().open("group_icon/" + getResources().getStringArray(R.array.group_icons)[i]);
                Drawable drawable = Drawable.createFromStream(ins, null);
                ins.close();
                item.put("image", drawable);
                item.put("title", getResources().getStringArray(R.array.group_names)[i]);
                item.put("prefix", getResources().getStringArray(R.array.group_prefixs)[i]);
                arrImageList.add(item);
            } catch (Exception e) {
                // A group whose icon fails to load is left out of the grid, and the loop goes on
                // with the next one.
                Log.e(Constants.LOG_TAG, "fail : " + e);
            }
        }

        SimpleAdapter chPicAdapter = new SimpleAdapter(this, arrImageList, R.layout.group_cell, new String[] { "image",
                "title" }, new int[] { R.id.imageCell, R.id.tvCellTitle });

        // --------------------------------------------------------------------
        // 处理SimpleAdapter设置图片失败的方法
        chPicAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            // As in LogoListActivity, the default image binding takes only resource ids or URI
            // strings, so the Drawable is set here and false leaves the title to the default text
            // binding.
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Drawable)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageDrawable((Drawable) data);
                    return true;
                } else
                    return false;
            }
        });

        gvGroup.setAdapter(chPicAdapter);

        // --------------------------------------------------------------------
        // "車標" 点击Item的反应
        gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(MainActivity.this, LogoListActivity.class);
                // LogoListActivity uses this position as the index into group_names and
                // group_prefixs.
                intent.putExtra("group_index", position);
                startActivity(intent);
            }
        });
    }
}
