/*
 * Shows one chart full-screen in landscape, drawn from a title and a JSON chart description passed
 * in the Intent; the fold button closes the screen.
 */
package com.dianping.kmm.report.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.views.ChartLineView;

import org.json.JSONException;
import org.json.JSONObject;

public class FullReportActivity extends Activity {
    private ChartLineView analyse_report_chart;
    private String title;
    private JSONObject chartJson;

    private ImageView report_fole_img;
    private TextView report_tv;
    private String chatData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature and window flags are set before super.onCreate and setContentView,
        // since requestWindowFeature must be called before the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_chart);
        // initView runs first because setListener and initData use the views it looks up.
        initView();
        setListener();
        initData();
    }

    protected void initView() {
        analyse_report_chart = (ChartLineView) this.findViewById(R.id.analyse_report_chart);
        report_fole_img = (ImageView) this.findViewById(R.id.report_fole_img);
        report_tv = (TextView) this.findViewById(R.id.report_tv);
    }

    protected void initData() {
        title = getIntent().getStringExtra("title");
        chatData = getIntent().getStringExtra("chartData");
        try {
            // If the string fails to parse, the stack trace is printed, chartJson stays null, and
            // null is what showChart receives.
            chartJson = new JSONObject(chatData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report_tv.setText(title);
        analyse_report_chart.showChart(chartJson);
    }

    protected void setListener() {
        report_fole_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
