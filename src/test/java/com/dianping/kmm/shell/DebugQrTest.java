package com.dianping.kmm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.app.DPActivity;
import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.tiansx.activity.CommonWebActivity;
import com.dianping.kmm.base_module.debug.ParseQRUrlActivity;
import com.dianping.kmm.base_module.debug.QRScanActivity;
import com.dianping.kmm.base_module.mapi.DebugAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

import server.BackendServer;

/** The debug QR entry: the scan screen returns or dispatches a code; the dispatcher routes it. */
@RunWith(RobolectricTestRunner.class)
public class DebugQrTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A camera frame showing a QR code of the text. */
    private static Bitmap qr(String text) throws Exception {
        // The matrix is requested at the same 200x200 size as the bitmap, so each cell maps to
        // exactly one pixel with no scaling.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // BitMatrix.get and setPixel both take x before y, so the drawn code is not
                // transposed.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private QRScanActivity scan(Intent intent, String text) throws Exception {
        // setPackage limits resolution to this app, so the assertion below fails unless this app's
        // manifest routes the qrscan link to QRScanActivity.
        intent.setData(Uri.parse("kemanman://qrscan")).setPackage(app.getPackageName());
        assertEquals(QRScanActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class, intent).setup().get();
        // The tests read the result or the started activity straight after this call, so decoding
        // and acting on the text must finish within it.
        activity.decodePicture(qr(text));
        return activity;
    }

    private ParseQRUrlActivity dispatch(String scanned) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://parseqrurl")).setPackage(app.getPackageName())
                .putExtra("qrurl", URLEncoder.encode(scanned, "utf-8"));
        assertEquals(ParseQRUrlActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ParseQRUrlActivity.class, intent).setup().get();
    }

    @Test
    public void scanForThePageReturnsTheCode() throws Exception {
        // With from=js the scan screen acts as a picker: it sets RESULT_OK with the text in the
        // qrcode extra and finishes instead of starting anything.
        QRScanActivity activity = scan(new Intent(Intent.ACTION_VIEW).putExtra("from", "js"), "member 8848");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("member 8848", shadowOf(activity).getResultIntent().getStringExtra("qrcode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedLinkGoesToTheDispatcherWhichOpensItInTheWebContainer() throws Exception {
        String link = "https://service.example/help?from=qr&id=7";
        // Without the from extra the scan screen forwards the text to the dispatcher instead of
        // returning it.
        scan(new Intent(Intent.ACTION_VIEW), link);
        Intent toDispatcher = shadowOf(app).getNextStartedActivity();
        assertEquals("kemanman://parseqrurl", toDispatcher.getDataString());
        assertEquals(URLEncoder.encode(link, "utf-8"), toDispatcher.getStringExtra("qrurl"));

        // Robolectric only records started intents and does not launch them, so the dispatcher is
        // built here with the same link.
        ParseQRUrlActivity dispatcher = dispatch(link);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(),
                app.getPackageManager().resolveActivity(web.setPackage(app.getPackageName()), 0).activityInfo.name);
        // The web container's data URI carries the scanned link, decoded, in its url query
        // parameter.
        assertEquals(link, web.getData().getQueryParameter("url"));
        assertEquals(Activity.RESULT_OK, shadowOf(dispatcher).getResultCode());
        assertTrue(dispatcher.isFinishing());
    }

    @Test
    public void otherTextsOpenAsTheyAre() throws Exception {
        // Links that are not web addresses are started unchanged as the data of the next activity;
        // two app schemes are checked.
        dispatch("kemanman://playpicasso?url=KMMPicassoJS/src/Reserve/KMMMyAppointmentList-bundle.js");
        assertEquals("kemanman://playpicasso?url=KMMPicassoJS/src/Reserve/KMMMyAppointmentList-bundle.js",
                shadowOf(app).getNextStartedActivity().getDataString());
        dispatch("kemanman://kmmflutter?page=home_select_shop");
        assertEquals("kemanman://kmmflutter?page=home_select_shop", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void mockRegistrationInADebugBuildPointsEveryDomainAtTheMockServer() throws Exception {
        // The application is marked debuggable before dispatching, since the mock registration is
        // tested as a debug-build path.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.getSharedPreferences("app_user_config", Context.MODE_PRIVATE).edit().putBoolean("privacy_state", true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("PRIVACY_AGREE"));
        ShadowLooper.idleMainLooper();

        // The uid from the scanned link is sent to the server, which records it under
        // mockRegistrations (checked below).
        ParseQRUrlActivity activity = dispatch("http://mock.example/mock/register?_=0__0&uid=42");
        // ProgressDialog extends AlertDialog, so it is excluded explicitly; the wait stops only at
        // the picker that follows the registration reply.
        ShopChooseTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("42", server.state().getAsJsonArray("mockRegistrations").get(0).getAsString());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 1 of the picker gives the settings asserted below: a beta login mock and a
        // mock network environment.
        shadowOf(picker).clickOnItem(1);

        // The scanned host plus rest/saas/ becomes the base for each domain setting checked below:
        // the mapi domain, the second debug domain and the stored switch domain.
        String base = "http://mock.example/rest/saas/";
        DebugAgent agent = (DebugAgent) BasicApplication.getInstance().getService("mapi_debug");
        assertEquals(base, agent.getMapiDomain());
        assertEquals(base, agent.getSixDebugDomain());
        assertEquals(base, app.getSharedPreferences("com.dianping.mapidebugagent", 0).getString("setSwitchDomain", null));
        assertEquals("beta", DPActivity.preferences().getString("loginMock", null));
        assertEquals("mock", app.getSharedPreferences("environment", 0).getString("net", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
