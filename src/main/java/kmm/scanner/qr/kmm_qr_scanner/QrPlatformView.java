/*
 * Backs one scanner platform view: a framing-rect barcode view shown in the Flutter page, plus a
 * method channel named per view id that carries Dart's commands in and decoded codes out. The
 * constructor picks the camera from the creation params and registers this object as the channel's
 * handler. onMethodCall maps each command onto the barcode view and answers the call, while
 * startScan installs a callback that pushes each decoded barcode back over the same channel.
 * dispose detaches the handler and pauses the camera.
 */
package kmm.scanner.qr.kmm_qr_scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One scanner view in a Dart page: the camera preview of a barcode view, driven over the channel
 * "kmm.scanner.qr.kmm_qr_scanner/qrview_<viewId>". Dart calls startScan, stopScan, pauseCamera,
 * resumeCamera, toggleFlash, setDimensions {width, height, scanAreaOffset} (dp) and
 * requestPermissions; each decoded code goes back as onRecognizeQR {code, type, rawBytes}.
 * Creation params: cameraFacing 1 takes the front camera.
 */
public class QrPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    private final Context context;
    private final MethodChannel channel;
    private final QrScannerViewFactory.PermissionRequester permissionRequester;
    private final CustomFramingRectBarcodeView barcodeView;
    /**
     * Torch state as last set here; toggleFlash flips it without reading the camera, so it starts
     * false and tracks only this view's own toggles.
     */
    private boolean flashOn;

    public QrPlatformView(Context context, BinaryMessenger messenger,
                          QrScannerViewFactory.PermissionRequester permissionRequester, int viewId,
                          HashMap creationParams) {
        this.context = context;
        this.permissionRequester = permissionRequester;
        barcodeView = new CustomFramingRectBarcodeView(context);
        // Integer.valueOf(1).equals matches only a boxed Integer 1, so a null map, a missing key
        // or any other value keeps the default camera.
        if (creationParams != null && Integer.valueOf(1).equals(creationParams.get("cameraFacing"))) {
            CameraSettings settings = barcodeView.getCameraSettings();
            settings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            barcodeView.setCameraSettings(settings);
        }
        channel = new MethodChannel(messenger, "kmm.scanner.qr.kmm_qr_scanner/qrview_" + viewId);
        channel.setMethodCallHandler(this);
    }

    @Override
    public View getView() {
        return barcodeView;
    }

    @Override
    public void dispose() {
        // The handler is detached first, so calls from Dart no longer reach a view that is being
        // torn down.
        channel.setMethodCallHandler(null);
        barcodeView.pause();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "startScan":
                // decodeContinuous keeps decoding after each hit, so a code held in view can be
                // sent to Dart more than once; resume afterwards starts the camera preview.
                barcodeView.decodeContinuous(new BarcodeCallback() {
                    @Override
                    public void barcodeResult(BarcodeResult code) {
                        Map<String, Object> scan = new HashMap<>();
                        scan.put("code", code.getText());
                        scan.put("type", code.getBarcodeFormat().name());
                        scan.put("rawBytes", code.getRawBytes());
                        channel.invokeMethod("onRecognizeQR", scan);
                    }

                    @Override
                    public void possibleResultPoints(List<ResultPoint> resultPoints) {
                    }
                });
                barcodeView.resume();
                result.success(null);
                break;
            case "stopScan":
                barcodeView.stopDecoding();
                result.success(null);
                break;
            case "pauseCamera":
                barcodeView.pause();
                result.success(null);
                break;
            case "resumeCamera":
                barcodeView.resume();
                result.success(null);
                break;
            case "toggleFlash":
                // The reply is the new torch state, e.g. a first toggle turns the torch on and
                // answers true.
                flashOn = !flashOn;
                barcodeView.setTorch(flashOn);
                result.success(flashOn);
                break;
            case "setDimensions":
                Number width = call.argument("width");
                Number height = call.argument("height");
                Number offset = call.argument("scanAreaOffset");
                // Width and height are required; a missing scanAreaOffset counts as 0 px.
                if (width == null || height == null) {
                    result.error("400", "width and height are required", null);
                    return;
                }
                // Each dp value becomes pixels through toPixels, e.g. 250 dp at density 2.75 is
                // 687.5 and rounds to 688 px.
                barcodeView.setFramingRectWithOffset(toPixels(width), toPixels(height),
                        offset == null ? 0 : toPixels(offset));
                result.success(true);
                break;
            case "requestPermissions":
                // Without a requester nothing is asked for, yet the call is still answered with
                // success.
                if (permissionRequester != null) {
                    permissionRequester.requestPermission2();
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private int toPixels(Number dp) {
        // Scales by the display density and rounds to the nearest pixel, e.g. 100 dp at density
        // 1.5 gives 150 px.
        return Math.round(dp.floatValue() * context.getResources().getDisplayMetrics().density);
    }
}
