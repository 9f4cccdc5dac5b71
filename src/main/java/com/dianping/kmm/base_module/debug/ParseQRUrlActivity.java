/*
 * Routes a scanned QR code that arrives URL-encoded in the qrurl parameter. In debug builds, a
 * registration code is requested from its own server, and the tester can then point every network
 * domain at that server. http and https links open in the app's web page, playpicasso links are
 * launched directly, and anything else is opened as a generic view intent. Each link branch
 * finishes the activity itself, while the registration branch waits for the request and the
 * picker.
 */
package com.dianping.kmm.base_module.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.app.AppInfo;
import com.dianping.app.DPActivity;
import com.dianping.base.app.NovaActivity;
import com.dianping.dataservice.FullRequestHandle;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.kmm.base.R;
import com.dianping.kmm.base_module.mapi.DebugAgent;
import com.dianping.logging.ExceptionReporter;
import com.meituan.android.common.statistics.StatisticsDebug;

import java.net.URLDecoder;

public class ParseQRUrlActivity extends NovaActivity {

    private final String TAG = ParseQRUrlActivity.class.getName();

    /**
     * Choices shown in the mock picker; the tapped one is saved verbatim as the loginMock
     * preference.
     */
    private static final String[] LogInMock = {"product", "beta", "ppe"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }

    private void handleIntent() {
        try {
            // With an empty parameter the activity finishes at once without setting a result.
            String pureQuery = getStringParam("qrurl"); //encode后的qr
            if (TextUtils.isEmpty(pureQuery)) {
                finish();
                return;
            }

            String q = URLDecoder.decode(pureQuery, "utf-8");//qr解码后
            Uri expand = Uri.parse(q);

            // 判断是否是测试注册二维码
            if (AppInfo.isDebug() && expand.getQuery() != null && expand.getQuery().startsWith("_=0__0&uid=")) {
                showProgressDialog("正在注册请稍后");

                final String baseUrl = expand.getScheme() + "://" + expand.getEncodedAuthority() + "/rest/saas/";

                // The scanned URL itself is requested with caching disabled, so each scan reaches
                // the server.
                mapiService().exec(BasicMApiRequest.create(q, com.dianping.dataservice.mapi.CacheType.DISABLED),
                        new FullRequestHandle<MApiRequest, MApiResponse>() {

                            @Override
                            public void onRequestStart(MApiRequest mapiRequest) {

                            }

                            @Override
                            public void onRequestProgress(MApiRequest mapiRequest,
                                                          int currentSize, int totalSize) {

                            }

                            @Override
                            public void onRequestFinish(MApiRequest mapiRequest,
                                                        MApiResponse mapiError) {

                                dismissDialog();
                                // Any completed response counts as registered; the body is not
                                // inspected.
                                onSuccessMock(baseUrl);


                            }

                            @Override
                            public void onRequestFailed(MApiRequest mapiRequest,
                                                        MApiResponse mapiError) {

                                dismissDialog();
                                // A failure reported as malformed content is still treated as a
                                // successful registration; any other failure toasts and closes.
                                if ("malformed content".equals(mapiError.error())) {
                                    onSuccessMock(baseUrl);
                                } else {
                                    showShortToast("注册失败");
                                    ParseQRUrlActivity.this.finish();
                                }

                            }
                        });
            } else if ("http".equals(expand.getScheme()) || "https".equals(expand.getScheme())) {
                // Passes the still-encoded form, so the inner link's own ? and & stay inside the
                // single url value of the web link.
                openExternalUrl(getResources().getString(R.string.app_scheme) + "://web?url=" + pureQuery);
            } else if (expand.toString().contains("playpicasso")) {
                Uri uri = Uri.parse(expand.toString().replace("dianping", "dianping"));
                try {
                    // A launch failure is reported, toasted and closes the activity here, because
                    // openExternalUrl is not used on this path.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    ExceptionReporter.report(TAG, e.getMessage());
                    showShortToast("open url failed : " + uri);
                    finish();
                }
            } else {
                openExternalUrl(q);
            }
        } catch (Exception e) {
            // This catches exceptions from every branch, such as the IllegalArgumentException
            // URLDecoder throws on a malformed escape, and only reports them.
            ExceptionReporter.report(TAG, e.getMessage());
        }
    }

    /**
     * Shows the environment picker. Nothing changes until an item is tapped, and then every step
     * below runs in order before the activity finishes with RESULT_OK.
     */
    private void onSuccessMock(final String baseUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(LogInMock, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // save preference
                DPActivity.preferences().edit().putString("loginMock", LogInMock[which]).commit();
                // Every DebugAgent domain is set to the same base URL, so all request families go
                // to the registered server.
                DebugAgent debugAgent = (DebugAgent) getService("mapi_debug");
                debugAgent.setSwitchDomain(baseUrl);
                debugAgent.setBaseDomain(baseUrl);
                debugAgent.setOneDebugDomain(baseUrl);
                debugAgent.setThreeDebugDomain(baseUrl);
                debugAgent.setTwoDebugDomain(baseUrl);
                debugAgent.setFourDebugDomain(baseUrl);
                debugAgent.setFiveDebugDomain(baseUrl);
                debugAgent.setSixDebugDomain(baseUrl);
                debugAgent.setLocateDebugDomain(baseUrl);
                debugAgent.setConfigDebugDomain(baseUrl);
                debugAgent.setMapiDomain(baseUrl);

                Log.w("TAG", "mockUrl--" + baseUrl);

                //sp
                SharedPreferences mapiDebugAgent = getSharedPreferences("com.dianping.mapidebugagent", MODE_PRIVATE);
                // Copies the new domains into the mapidebugagent preferences file under
                // set-prefixed keys, reading them back through the agent's getters so the stored
                // values match the live ones.
                mapiDebugAgent.edit()
                        .putString("setSwitchDomain", debugAgent.getSwitchDomain())
                        .putString("setMapiDomain", debugAgent.getMapiDomain())
                        .putString("setOneDebugDomain", debugAgent.getOneDebugDomain())
                        .putString("setTwoDebugDomain", debugAgent.getTwoDebugDomain())
                        .putString("setThreeDebugDomain", debugAgent.getThreeDebugDomain())
                        .putString("setFourDebugDomain", debugAgent.getFourDebugDomain())
                        .putString("setFiveDebugDomain", debugAgent.getFiveDebugDomain())
                        .putString("setSixDebugDomain", debugAgent.getSixDebugDomain())
                        .putString("setConfigDebugDomain", debugAgent.getConfigDebugDomain())
                        .putString("setLocateDebugDomain", debugAgent.getLocateDebugDomain())
                        .commit();
                StatisticsDebug.enableMock();
                StatisticsDebug.enableDebug();
                // Switches statistics reporting to mock mode and sends it to the same base URL.
                StatisticsDebug.setMockUri(Uri.parse(baseUrl));

                SharedPreferences settings = getSharedPreferences("environment", Context.MODE_PRIVATE);
                // Marks the network environment as mock in the environment preferences.
                settings.edit().putString("net", "mock").apply();

                showToast("注册成功");

                ParseQRUrlActivity.this.setResult(Activity.RESULT_OK);
                ParseQRUrlActivity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onProgressDialogCancel() {
        // Cancelling the registration progress dialog closes the page.
        super.onProgressDialogCancel();
        this.finish();
    }

    /**
     * Always finishes. RESULT_OK is set only when startActivity did not throw; otherwise a toast
     * names the URL.
     */
    protected void openExternalUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            this.setResult(RESULT_OK);
        } catch (Exception e) {
            showShortToast("open url failed : " + url);
        }
        this.finish();
    }
}
