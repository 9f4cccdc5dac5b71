// Stand-in for the app maker's modified barcode capture screen (not available). The camera is a
// host: instead of preview frames the screen decodes a picture handed to decodePicture, with zxing,
// and dispatches the text as the capture screen does: an e-mail address, a URI, or plain text.
package com.google.zxing.client.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dianping.base.app.NovaActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends NovaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView();
    }

    /** Sets the screen's layout; by default an empty preview area. */
    protected void onSetContentView() {
        setContentView(new FrameLayout(this));
    }

    protected boolean needTitleBarShadow() {
        return true;
    }

    public String getPageName() {
        return null;
    }

    /** A camera frame: its code is decoded and dispatched; a frame without one asks handleNoParse. */
    public void decodePicture(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
        try {
            handleDecode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))));
        } catch (NotFoundException e) {
            if (!handleNoParse()) {
                showShortToast("未识别到二维码");
            }
        }
    }

    public void handleDecode(Result rawResult) {
        String text = rawResult.getText().trim();
        Uri uri = Uri.parse(text);
        if (text.startsWith("mailto:")) {
            handleDecodeEmail(text.substring("mailto:".length()));
        } else if (uri.getScheme() != null) {
            handleDecodeUri(uri);
        } else if (text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            handleDecodeEmail(text);
        } else {
            showToast(text);
        }
    }

    public void handleDecodeEmail(String email) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public void handleDecodeUri(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** True when the screen dealt with a frame without a code itself. */
    public boolean handleNoParse() {
        return false;
    }
}
