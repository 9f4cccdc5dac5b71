/*
 * Scanning screen built on the ZXing CaptureActivity. It either returns the raw text to its caller
 * or forwards a decoded URI for parsing. When started with from set to js, any decode ends the
 * screen with the text in the qrcode extra. Otherwise the result goes to the base class, and
 * handleDecodeUri launches the app-scheme parseqrurl link with the URI encoded in the qrurl extra,
 * the name ParseQRUrlActivity reads.
 */
package com.dianping.kmm.base_module.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dianping.app.AppInfo;
import com.dianping.kmm.base.R;
import com.dianping.logging.ExceptionReporter;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;

import java.net.URLEncoder;

public class QRScanActivity extends CaptureActivity {

    private final String TAG = QRScanActivity.class.getName();

    private String fromSrc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the caller passed no from extra; handleDecode guards against that with
        // TextUtils.isEmpty.
        fromSrc = getIntent().getStringExtra("from");

        hideTitleBar();
        initActionBar();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.qr_scan_activity);
    }

    @Override
    protected boolean needTitleBarShadow() {
        return false;
    }

    private void initActionBar() {
        final View headerLeft = findViewById(R.id.iv_left);
        headerLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public String getPageName() {
        return "quickscan";
    }

    @Override
    public void handleDecodeEmail(String email) {
        //do noting
    }

    @Override
    public void handleDecode(Result rawResult) {
        // In caller mode, any QR content is returned as RESULT_OK with the raw text in qrcode.
        if (!TextUtils.isEmpty(fromSrc) && fromSrc.equals("js")) {
            Intent data = new Intent();
            data.putExtra("qrcode", rawResult.getText());
            setResult(RESULT_OK, data);
            this.finish();
        } else {
            super.handleDecode(rawResult);
        }
    }

    @Override
    public void handleDecodeUri(Uri uri) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + getResources().getString(R.string.app_scheme) + "://parseqrurl"));
            // Encoding keeps the whole scanned URI, including its own query, inside one extra
            // value; this screen is not finished here and stays open behind the new one.
            launchIntent.putExtra("qrurl", URLEncoder.encode(uri.toString(), "utf-8"));
            startActivity(launchIntent);
        } catch (Exception e) {
            ExceptionReporter.report(TAG, e.getMessage());
        }
    }

    //没有扫出二维码
    @Override
    public boolean handleNoParse() {
        // The answer depends only on the build type, not on the frame that failed: false in debug
        // builds, true otherwise.
        if (AppInfo.isDebug()) {
            return false;
        } else {
            return true;
        }
    }

}
