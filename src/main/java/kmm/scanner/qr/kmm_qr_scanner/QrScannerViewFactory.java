/*
 * Builds a QrPlatformView for each Flutter view request. Each view gets the shared messenger, the
 * optional permission requester, its view id and the creation parameters decoded by
 * StandardMessageCodec.
 */
package kmm.scanner.qr.kmm_qr_scanner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;

public class QrScannerViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    /**
     * Null when the one-argument constructor is used; it is passed to every view as it is.
     */
    private PermissionRequester permissionRequester;

    interface PermissionRequester{
        void requestPermission2();
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int viewId, @Nullable Object args) {
        // args arrives already decoded by the standard codec; a non-map value would fail this
        // cast, while null stays null.
        final HashMap creationParams = (HashMap) args;
        return new QrPlatformView(context, messenger, this.permissionRequester, viewId, creationParams);
    }

    public QrScannerViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    public QrScannerViewFactory(BinaryMessenger messenger, PermissionRequester permissionRequester) {
        this(messenger);
        this.permissionRequester = permissionRequester;
    }
}
