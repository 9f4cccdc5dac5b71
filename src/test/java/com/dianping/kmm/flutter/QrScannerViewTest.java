/*
 * Builds the QR scanner platform view through the flutter/platform_views create call and starts it
 * scanning. It then feeds the camera one preview frame drawn by frameShowing, holding a QR code
 * made with ZXing's writer, and expects onRecognizeQR on the view's channel with the decoded text.
 * setUp registers a back camera, since the view needs one to open. The preview surface that real
 * hardware would supply is set by hand through reflection before the preview can go live.
 */
package com.dianping.kmm.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.view.TextureView;

import com.dianping.kmm.KmmFlutterActivity;
import com.dianping.kmm.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 7: the QR scanner platform view, made through its factory, reads a code the camera sees. */
@RunWith(RobolectricTestRunner.class)
public class QrScannerViewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing, so the scanner has a back camera to open.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A camera frame (NV21) showing the code in black on white, filling the middle half. */
    private static byte[] frameShowing(String code, Size size) throws Exception {
        // The code's square is half the smaller side of the preview, for example 240 for a 640 by
        // 480 preview.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds a full-size luma plane followed by chroma at half that size: 640 by
        // 480 gives 307200 plus 153600, so 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Luma is set to 255 (white) and all chroma to 128, the neutral value, so the frame has no
        // colour.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // Centres the square: with 640 by 480 and side 240, left is 200 and top is 120.
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Only the luma plane is written: each dark module becomes 0 at its row-major
                    // pixel index.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static CameraManager cameraOf(BarcodeView view) throws Exception {
        // getCameraManager is not public on CameraInstance, so it is looked up as a declared
        // method and opened with setAccessible.
        Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        manager.setAccessible(true);
        return (CameraManager) manager.invoke(view.getCameraInstance());
    }

    @Test
    public void theViewMadeByItsFactoryReportsTheCodeInTheCameraImage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kemanman://kmmflutter?page=qr_scan"));
        KmmFlutterActivity page = Robolectric.buildActivity(KmmFlutterActivity.class, intent).setup().get();
        FlutterEngine engine = page.getFlutterEngine();
        // The view's channel is the view type plus /qrview_ plus the view id, 7 here, matching the
        // id passed to create.
        String channel = "kmm.scanner.qr.kmm_qr_scanner/qrview_7";

        Dart.call(engine, "flutter/platform_views", "create", Dart.map("id", 7, "viewType", "kmm.scanner.qr.kmm_qr_scanner")).await();
        BarcodeView view = (BarcodeView) engine.getPlatformViewsController().getPlatformViewById(7);
        Dart.call(engine, channel, "startScan", null).await();
        // The view is laid out after startScan returns, so the test waits for a width before
        // giving it a surface.
        Dart.until(() -> view.getWidth() > 0);
        // the preview's surface, which the GPU would give the texture view
        TextureView preview = (TextureView) view.getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(false);
        // A texture view reports its surface only when the surface field is set, so the texture is
        // placed there directly before the listener is told.
        ReflectionHelpers.setField(preview, "mSurface", texture);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        // The preview goes live asynchronously once the surface is available, and only then can a
        // callback frame be decoded.
        Dart.until(view::isPreviewActive);

        CameraManager camera = cameraOf(view);
        // The frame is sized to the camera's chosen preview size so the decoder reads it with the
        // layout it expects.
        shadowOf(camera.getCamera()).invokePreviewCallback(frameShowing("KMM-CHECKIN-1001", camera.getPreviewSize()));

        Dart.until(() -> !Dart.sent(engine, channel).isEmpty());
        List<MethodCall> calls = Dart.sent(engine, channel);
        // The result arrives as a call from the app to Dart on the view's channel, holding the
        // text under code and the format name under type.
        assertEquals("onRecognizeQR", calls.get(0).method);
        Map<?, ?> scan = calls.get(0).arguments();
        assertEquals("KMM-CHECKIN-1001", scan.get("code"));
        assertEquals("QR_CODE", scan.get("type"));
    }
}
