/*
 * A single shared loader. load(url) returns a Request whose setters return it for chaining, and
 * into(view) queues the work on one background thread, so pictures load one at a time in call
 * order. The worker downloads with a shared OkHttpClient and decodes the bytes. It then posts to
 * the main thread either show or the callback's onFailed, so the view and the callback are touched
 * only there.
 */
package com.meituan.epassport.manage.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.meituan.epassport.manage.utils.imageloader.callback.ImageLoadCallback;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows a picture from a link in an ImageView: fetched over HTTP off the main thread, decoded,
 * optionally with rounded corners, then handed to the view and the callback on the main thread.
 */
public final class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * One thread, so a slow download delays every picture queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts results back to the main thread, where the ImageView may be changed.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /**
     * One picture to show.
     */
    public final class Request {
        private final String url;
        private ImageView.ScaleType scaleType;
        /**
         * Left at 0 it gives a plain drawable; any positive value rounds the corners.
         */
        private int radius;
        /**
         * Optional; with none, a failure passes without notice.
         */
        private ImageLoadCallback callback;

        Request(String url) {
            this.url = url;
        }

        public Request scaleType(ImageView.ScaleType type) {
            this.scaleType = type;
            return this;
        }

        public Request roundCorner(int radiusPx) {
            this.radius = radiusPx;
            return this;
        }

        public Request callback(ImageLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public void into(ImageView view) {
            executor.execute(() -> {
                // try-with-resources closes the response even when the exception below is thrown.
                try (Response response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                    byte[] bytes = response.body() == null ? null : response.body().bytes();
                    Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // An error status fails even when its body decodes. For example a 404 whose
                    // body is not an image gives a null bitmap, and the message carries HTTP 404.
                    if (!response.isSuccessful() || bitmap == null) {
                        throw new IOException("no picture at " + url + " (HTTP " + response.code() + ")");
                    }
                    // The bitmap was decoded on the worker; only putting it into the view happens
                    // on the main thread.
                    main.post(() -> show(view, bitmap));
                } catch (Exception e) {
                    // Every exception from the fetch, the decode or the check above reaches the
                    // callback on the main thread.
                    main.post(() -> {
                        if (callback != null) {
                            callback.onFailed(url, e);
                        }
                    });
                }
            });
        }

        private void show(ImageView view, Bitmap bitmap) {
            if (scaleType != null) {
                view.setScaleType(scaleType);
            }
            Drawable drawable;
            // For example a radius of 8 gives a RoundedBitmapDrawable with 8-pixel corners.
            if (radius > 0) {
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                rounded.setCornerRadius(radius);
                drawable = rounded;
            } else {
                drawable = new android.graphics.drawable.BitmapDrawable(view.getResources(), bitmap);
            }
            view.setImageDrawable(drawable);
            if (callback != null) {
                // The bitmap goes in as the source and the URL as the model, which matches
                // onFailed(url, e) at 864.
                callback.onSuccess(bitmap, url);
            }
        }
    }
}
