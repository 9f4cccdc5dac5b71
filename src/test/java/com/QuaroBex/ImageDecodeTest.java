/*
 * Drives the QR image decode screen under Robolectric with native graphics, so real PNG bitmaps
 * are encoded and decoded. Each test uses one input path: the built-in sample picture, a pick from
 * the photo selector, or an address typed into the URL field. It then waits for the toast with the
 * decoded text and checks which intent, if any, the screen started. An http link is expected to
 * reach the app's web screen; another scheme is opened as its own URI.
 */
package com.QuaroBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dianping.kmm.TestSupport;
import com.dianping.kmm.base.tiansx.activity.CommonWebActivity;
import com.dianping.photo.ShopImageData;
import com.dianping.photo.picker.SelectPhotoActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.R;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

/** The QR image decoder: the sample picture, a gallery pick or a typed address; links opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDecodeTest {

    private ImageDecodeActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(ImageDecodeActivity.class).setup().get();
    }

    /**
     * Renders text as a 240 by 240 QR PNG: each true matrix cell becomes a black pixel and each
     * false one white, then the bitmap is compressed losslessly to bytes the screen can read from
     * a file or a response body.
     */
    private static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private Intent opened() {
        // Decoding finishes off the test thread, and the test treats the result toast as the sign
        // it is done. getNextStartedActivity then gives the intent it started, or null if none
        // was.
        TestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theSamplePictureOpensItsLinkInTheWebScreen() {
        activity.findViewById(R.id.qrcode).performClick();
        Intent web = opened();
        assertEquals("扫描结果为:https://service.example/help", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("dpmer://web"), web.getData());
        assertEquals("https://service.example/help", web.getStringExtra("url"));
        assertEquals(CommonWebActivity.class.getName(),
                activity.getPackageManager().resolveActivity(web, 0).activityInfo.name);
    }

    @Test
    public void aPickedPictureIsDecodedAndItsAddressOpened() throws Exception {
        activity.findViewById(R.id.choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is asked for at most one photo through the MaxNum extra.
        assertEquals(1, pick.intent.getIntExtra("MaxNum", 0));
        assertEquals(SelectPhotoActivity.class.getName(),
                activity.getPackageManager().resolveActivity(pick.intent, 0).activityInfo.name);

        File picture = new File(activity.getCacheDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(qrPng("kemanman://login"));
        }
        ArrayList<ShopImageData> photos = new ArrayList<>(Collections.singletonList(new ShopImageData(picture.getAbsolutePath(), 0)));
        // The result hands the photo list back under arrayPhotos, as the picker would, pointing at
        // the PNG just written to the cache directory.
        shadowOf(activity).receiveResult(pick.intent, RESULT_OK, new Intent().putParcelableArrayListExtra("arrayPhotos", photos));
        assertEquals(Uri.parse("kemanman://login"), opened().getData());
        // The picked file's path ends up as the tag of the sample picture view.
        assertEquals(picture.getAbsolutePath(), activity.findViewById(R.id.qrcode).getTag());
    }

    private static final int RESULT_OK = android.app.Activity.RESULT_OK;

    @Test
    public void aTypedAddressIsDownloadedAndAPictureWithoutCodeOpensNothing() throws Exception {
        final byte[] qr = qrPng("kemanman://qrscan");
        final byte[] blank = new byte[0];
        // Port 0 lets the system choose a free loopback port; the base URL reads the chosen port
        // back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("qr.png") ? qr : blank;
            // A length of -1 sends headers with no body, so any path not ending in qr.png yields
            // an empty response with nothing to decode.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ((android.widget.EditText) activity.findViewById(R.id.et_image_url)).setText(" " + base + "/qr.png ");
            activity.findViewById(R.id.btn_image_url).performClick();
            assertEquals(Uri.parse("kemanman://qrscan"), opened().getData());

            // Clearing the last toast makes opened wait for the second decode's toast instead of
            // returning at once on the first.
            ShadowToast.reset();
            ((android.widget.EditText) activity.findViewById(R.id.et_image_url)).setText(base + "/none.png");
            activity.findViewById(R.id.btn_image_url).performClick();
            assertNull(opened());
            // A picture without a code still ends in a toast, with null as the result, and starts
            // no activity.
            assertEquals("扫描结果为:null", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }
}
