/*
 * Lists the logos of one group, chosen by the "group_index" extra. The index picks the title from
 * group_names and a filter string from group_prefixs; every file under assets icon/ whose name
 * contains that string becomes a row with its icon and the first field of the first line of
 * txt/<id>.txt. Tapping a row opens LogoDetailAcitivity with that id, and any scroll state change
 * asks MogoFullAdHelper for a full-screen ad.
 */
package com.belrovex.carlogo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class LogoListActivity extends BaseFragmentActivity {
    @InjectView(R.id.tvTitle)
    TextView tvTitle;

    @InjectView(R.id.btnHome)
    Button btnHome;

    @InjectView(R.id.lvContent)
    ListView lvContent;

    MogoFullAdHelper mogoFullAdHelper;

    int groupIndex;                // 组的索引号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logo_list);

        // Defaults to 0, the first group, when the extra is absent; the index must lie within
        // group_names and group_prefixs or the array lookups throw.
        groupIndex = getIntent().getIntExtra("group_index", 0);

        // --------------------------------------------------------------------
        // 设定title
        tvTitle.setText(getResources().getStringArray(R.array.group_names)[groupIndex]);

        // --------------------------------------------------------------------
        // 初始化AD_MOGO
        mogoFullAdHelper = new MogoFullAdHelper(G.adsMogoId, this, tvTitle, Constants.ADS_MOGO_SUCC_INTERVAL_SEC,
                Constants.ADS_MOGO_FAIL_INTERVAL_SEC);

        // --------------------------------------------------------------------
        // 初始化ListView里的数据
        initLogoList();

        // --------------------------------------------------------------------
        // 按钮事件：返回
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // onScrollStateChanged fires on each change of state, such as start, fling and stop; the
        // helper's time spacing keeps this from showing an ad each time.
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mogoFullAdHelper.showFullAd();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // 初始化Logo列表
    private void initLogoList() {
        // An empty string matches every icon.
        String prefix = getResources().getStringArray(R.array.group_prefixs)[groupIndex];

        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

        // One try covers the whole loop, so the first failing asset ends it; rows built before the
        // failure are still listed.
        try {
            String[] list = getAssets().list("icon");

            for (int i = 0; i < list.length; ++i) {
                // indexOf matches anywhere in the name, not just at the start. Example: filter
                // "ab" takes both "ab1.jpg" and "cab.jpg".
                if (prefix.isEmpty() || list[i].indexOf(prefix) >= 0) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    String assets_logo_icon = "icon/" + list[i];
                    InputStream iconIns = getAssets().open(assets_logo_icon);
                    Drawable drawable = BitmapDrawable.createFromStream(iconIns, null);
                    iconIns.close();
                    item.put("icon", drawable);
                    // Example: "ab1.jpg" gives the id "ab1", which names both the text asset and
                    // the extra passed on click.
                    String logoID = list[i].replace(".jpg", "");
                    item.put("logo_id", logoID);

                    // Title
                    String filename = logoID + ".txt";
                    InputStream ins = getAssets().open("txt/" + filename);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                    // Only the first line is read. An empty file gives null here and an exception.
                    String title = reader.readLine().split(",")[0];
                    reader.close();
                    item.put("title", title);

                    Log.v(Constants.LOG_TAG, "title: " + item.get("title"));
                    arrayList.add(item);
                }
            }
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "fail: " + e);
        }

        // The keys "icon" and "title" bind, in order, to row_icon and row_title in each row.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, arrayList, // 数据来源
                R.layout.logo_raw, // ListItem的XML实现
                new String[] { "icon", "title" },
                new int[] { R.id.row_icon, R.id.row_title });

        // --------------------------------------------------------------------
        // 处理SimpleAdapter设置图片失败的方法
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            // SimpleAdapter's own image binding takes only a resource id or a URI string, so
            // Drawables are set here; returning false leaves the title to the default text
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
        lvContent.setAdapter(simpleAdapter);

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);

                Intent intent = new Intent(LogoListActivity.this, LogoDetailAcitivity.class);
                // The map is the row's own item, so logo_id is the id computed from the icon's
                // file name.
                intent.putExtra("logo_id", (String) map.get("logo_id"));
                startActivity(intent);
            }
        });
    }
}
