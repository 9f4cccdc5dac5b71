package com.QuaroBex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the QR code of a picture (given, a file path, or an http(s) address to download) on a
 * thread of its own, as soon as it is made; the handler then gets a message whose obj is the
 * code's text (null when there is no code or no picture).
 */
public class QrCodeDecodeTask implements Runnable {

    private final Handler handler;
    private final String source;
    /**
     * Not final because only the bitmap constructor sets it; the source constructor leaves it
     * null, and run then loads from source.
     */
    private Bitmap bitmap;

    public QrCodeDecodeTask(String source, Handler handler) {
        this.source = source;
        this.handler = handler;
        // The thread is started last so that run sees every field already assigned, since
        // Thread.start orders the earlier writes before the new thread.
        new Thread(this, "qrcode-decode").start();
    }

    public QrCodeDecodeTask(Bitmap bitmap, Handler handler) {
        this.source = null;
        this.bitmap = bitmap;
        this.handler = handler;
        new Thread(this, "qrcode-decode").start();
    }

    @Override
    public void run() {
        String text = null;
        try {
            // A given bitmap wins over source.
            Bitmap picture = bitmap != null ? bitmap : load(source);
            text = picture == null ? null : decode(picture);
        } catch (Exception e) {
            // Any Exception, such as a bad address or a failed download, becomes a null result, so
            // the handler still gets its message.
            text = null;
        }
        // The message's what is 0 and its obj is the text, delivered on the handler's own thread.
        handler.sendMessage(Message.obtain(handler, 0, text));
    }

    private static Bitmap load(String source) throws Exception {
        if (source == null || source.isEmpty()) {
            return null;
        }
        if (!source.startsWith("http://") && !source.startsWith("https://")) {
            return BitmapFactory.decodeFile(source.startsWith("file://") ? source.substring(7) : source);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // The stream closes before finally disconnects the connection.
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        // A stride of width packs the rows end to end, which is the layout RGBLuminanceSource
        // reads.
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource luminance = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer thresholds each local block. When it finds no readable code, the
            // same luminance and hints are tried with GlobalHistogramBinarizer, which uses one
            // threshold for the whole image.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(luminance)), hints).getText();
        } catch (ReaderException e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(luminance)), hints).getText();
            } catch (ReaderException again) {
                // Both binarizers failed, so the picture is reported as having no code.
                return null;
            }
        }
    }
}
