/*
 * Shows one car logo: its picture from assets image/<id>.jpg, and the name and description parsed
 * from assets txt/<id>.txt, where the id comes from the "logo_id" extra. Dragging the scroll view
 * asks MogoFullAdHelper for a full-screen ad, which the helper spaces out by time. The
 * picture-list button forwards the same id and the title shown here to PicListActivity.
 */
package com.belrovex.carlogo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import roboguice.inject.InjectView;

public class LogoDetailAcitivity extends BaseFragmentActivity {
    @InjectView(R.id.btnHome)
    Button btnHome;         // 返回按钮

    @InjectView(R.id.btnPicList)
    Button btnPicList;      // 车标图片列表按钮

    @InjectView(R.id.tvTitle)
    TextView tvTitle;       // 标题

    @InjectView(R.id.tvDetail)
    TextView tvDetail;      // 详情项目

    @InjectView(R.id.ivLogo)
    ImageView ivLogo;       // Logo图片

    @InjectView(R.id.svCenter)
    ScrollView svCenter;

    String logoID;          // Logo的ID
    MogoFullAdHelper mogoFullAdHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logo_detail);

        logoID = getIntent().getStringExtra("logo_id");

        // Built before initData but used only from the touch listener; it reads G.adsMogoId, which
        // MainActivity.initVals fills.
        mogoFullAdHelper = new MogoFullAdHelper(G.adsMogoId, this, tvTitle, Constants.ADS_MOGO_SUCC_INTERVAL_SEC,
                Constants.ADS_MOGO_FAIL_INTERVAL_SEC);
        initData();

        // --------------------------------------------------------------------
        // 返回按钮事件
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // --------------------------------------------------------------------
        // 车标图片列表按钮事件
        btnPicList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(LogoDetailAcitivity.this, PicListActivity.class);
                intent.putExtra("logo_id", logoID);
                // The title is read at click time, so it is whatever initData put there, or the
                // layout's own text if the text asset failed.
                intent.putExtra("title", tvTitle.getText());
                startActivity(intent);
            }
        });

        // Scroll View的Touch事件
        svCenter.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.v(Constants.LOG_TAG, "show full ad");
                    // ACTION_MOVE fires many times per drag; showFullAd refuses every call within
                    // its success interval of the last shown ad, so most of these calls return
                    // false.
                    mogoFullAdHelper.showFullAd();
                }

                // Returning false leaves the event to the ScrollView, so scrolling still works.
                return false;
            }
        });
    }

    /**
     * A missing image or text asset goes to the outer catch and leaves the view empty. Both
     * streams are closed here.
     */
    void initData() {
        InputStream ins = null;
        try {
            // --------------------------------------------------------------------
            // 初始化Logo的图形
            String assets_logo_icon = "image/" + logoID + ".jpg";
            ins = getAssets().open(assets_logo_icon);
            ivLogo.setImageDrawable(BitmapDrawable.createFromStream(ins, null));
            // Closed here because ins is reused for the text file; the finally block closes only
            // whichever stream ins holds last.
            ins.close();

            // --------------------------------------------------------------------
            // 初始化Logo详情
            String filename = "txt/" + logoID + ".txt";
            ins = getAssets().open(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String line = null;
            int lineNum = -1;
            StringBuilder sb = new StringBuilder();
            try {
                while ((line = reader.readLine()) != null) {
                    // 车标介绍 
                    ++lineNum;

                    // 标题行：车标名称，所属国家
                    if (lineNum == 0) {
                        // Example: a first line "Name,Country" gives the title "Name". A line
                        // without commas is used whole.
                        String title = line.split(",")[0];
                        tvTitle.setText(title);
                        continue;
                    }

                    // 去掉前四行标题行
                    if (lineNum <= 3) {
                        continue;
                    }

                    // 显示内容
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A read error mid-file still shows the lines gathered before it.
            tvDetail.setText(sb.toString());
        } catch (Exception e) {
            Log.e(Constants.LOG_TAG, "fail: " + e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
