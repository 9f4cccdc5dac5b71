/*
 * Full-screen image viewer layout that stacks an optional background image, an inflated network
 * image view and a centred clip-drawable progress icon, then reacts to loading callbacks.
 * setupViews must run before any callback, because it creates loadingIcon and progressDrawable,
 * which the callbacks use. When loading starts, a Timer fakes progress by raising the clip level
 * every 200 ms until a random target is reached. Real onProgress reports stop that timer and only
 * move the level forward. When loading finishes, the icon and background are hidden, and taps may
 * finish the hosting Activity.
 */
package com.dianping.base.widget.loading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.imageloader.core.listener.LoadProgressListener;
import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.imagemanager.utils.OnLoadingListener;
import com.dianping.lib.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 大图浏览时的loading布局，用于加载时的背景更换，以及下载进度的显示。
 */
public class LoadingLayout extends RelativeLayout implements View.OnClickListener, LoadProgressListener, OnLoadingListener, com.b.a.a.j {
    DPNetworkImageView imageView;
    DPNetworkVideoView videoView;
    ImageView backgroundView;
    ImageView loadingIcon;
    ClipDrawable progressDrawable;
    Timer progressTimer;
    /**
     * Set in setupViews and used to size both the progress icon and the background.
     */
    float scale;
    /**
     * Read only by onClick; onViewTap finishes regardless.
     */
    boolean closeOnClick = false;

    private float densityDivisor = 2.0f;
    private int baseWidth = 150;
    private int baseHeight = 150;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化loading UI
     *
     * @param isImage      是否添加背景图
     * @param zoomable     是否可缩放
     * @param closeOnClick 点击后是否关闭页面
     */
    public void setupViews(boolean isImage, boolean zoomable, boolean closeOnClick) {
        this.closeOnClick = closeOnClick;

        // Density divided by 2: at density 2.0 scale is 1 and the icon is 150 px, while at 3.0 it
        // is 1.5 and the icon is 225 px.
        scale = getContext().getResources().getDisplayMetrics().density / densityDivisor;

        int loadingIconSize = (int) (baseWidth * scale);
        int loadingIconTop = (int) (baseHeight * scale);
        // The second size is used as the icon's height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadingIconSize, loadingIconTop);
        // -1 equals RelativeLayout.TRUE, which turns centring on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // Add order sets z-order: background at the bottom, then the image, then the progress icon
        // on top.
        if (isImage) {
            addBackgroundView();
        }

        addImageView(zoomable);
        addProgressDrawable(params);
    }

    /**
     * 添加进度图形
     */
    public void addProgressDrawable(RelativeLayout.LayoutParams params) {
        progressDrawable = (ClipDrawable) getContext().getResources().getDrawable(R.drawable.loading_large_drawable);
        // ClipDrawable levels run from 0 to 10000, so 1000 shows a tenth of the icon before any
        // progress arrives.
        progressDrawable.setLevel(1000);
        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageDrawable(progressDrawable);
        this.addView(loadingIcon, params);
    }

    /**
     * 添加背景图
     */
    public void addBackgroundView() {
        backgroundView = new ImageView(getContext());
        backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(backgroundView);
    }

    /**
     * 添加图片
     *
     * @param zoomable 是否可缩放
     */
    public void addImageView(boolean zoomable) {
        // Not attached at inflation so the XML layout params are kept, then added explicitly
        // below; the cast requires the layout root to be a DPNetworkImageView.
        imageView = (DPNetworkImageView) LayoutInflater.from(getContext()).inflate(R.layout.fullscreen_photo_view, this, false);

        imageView.withLoadingListener(this);

        // Only the zoomable variant gets zoom control and tap-to-finish.
        if (imageView instanceof DPZoomImageView) {
            ((DPZoomImageView) imageView).setZoomable(zoomable);
            ((DPZoomImageView) imageView).setOnViewTapListener(this);
        }

        this.addView(imageView);
    }

    /**
     * 设置图片
     */
    public void setImageUrl(String url) {
        imageView.withImage(url);
    }

    /**
     * 是否静音
     */
    public void setMute(boolean mute) {
        if (videoView != null) {
            videoView.setMute(mute);
        }
    }

    /**
     * 图片视图
     */
    public DPNetworkImageView getImageView() {
        return imageView;
    }

    /**
     * 视频视图
     */
    public DPNetworkVideoView getVideoView() {
        return videoView;
    }

    /**
     * 设置加载时背景
     */
    public void setLoadingBackgruond(Bitmap bitmap) {
        Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_loading);
        Bitmap errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_error);

        // Placeholder images are not used as background. Requires setupViews to have run with
        // isImage true, since only then does backgroundView exist.
        if (bitmap != null && !isSameBitmap(bitmap, loadingBitmap) && !isSameBitmap(bitmap, errorBitmap)) {
            int resizeX = bitmap.getWidth();
            int resizeY = bitmap.getHeight();

            // 如果图片的长宽没有初始的loading图的长宽那么大
            // 那么把图片尺寸成倍放大，直到长和宽都不小于初始的大小
            while (resizeX < baseWidth || resizeY < baseHeight) {
                resizeX *= 2;
                resizeY *= 2;
            }

            // With scale 1.5, 160x400 becomes 240x600 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (resizeX * scale), (int) (resizeY * scale));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            // 按缩放比例设置背景图尺寸并居中
            backgroundView.setLayoutParams(params);
            backgroundView.setImageBitmap(bitmap);
        }
    }

    /**
     * 判断图片是否相等
     */
    public boolean isSameBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        boolean isSame = false;

        // Sizes are compared first, then every pixel; the method returns false at the first
        // differing pixel.
        if (bitmap1.getWidth() == bitmap2.getWidth() && bitmap1.getHeight() == bitmap2.getHeight()) {
            for (int x = 0; x < bitmap1.getWidth(); x++) {
                for (int y = 0; y < bitmap1.getHeight(); y++) {
                    if (bitmap1.getPixel(x, y) != bitmap2.getPixel(x, y)) {
                        return isSame;
                    }
                }
            }

            isSame = true;
        }

        return isSame;
    }

    @Override
    public void onLoadingStarted() {
        // Cancels any earlier timer so repeated starts never run two at once.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        loadingIcon.setVisibility(View.VISIBLE);
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        // A level target in [4000, 7000), not a time. From 1000, steps of +600 reach 4000 after
        // five ticks, about one second.
        final int duration = (int) (new Random().nextFloat() * 3000 + 4000);
        // Created on the calling thread, so setLevel runs there while the timer ticks on its own
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    progressDrawable.setLevel(progressDrawable.getLevel() + 600);
                }
            }
        };
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
                // Reads the level from the timer thread, possibly before queued increments are
                // applied, so the level can pass the target by a few steps.
                if (progressDrawable.getLevel() >= duration) {
                    progressTimer.cancel();
                }
            }
        }, 0, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread once the view leaves the window.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void onLoadingFinished() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        loadingIcon.setVisibility(View.GONE);
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        // Real progress replaces the fake progress for good.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (total != 0) {
            // The long cast avoids int overflow on large byte counts; e.g. 3 of 4 gives 7500.
            int expectedLevel = (int) ((long) progress * 10000 / total);
            // Only moves forward, so the icon never shrinks below the fake progress already shown.
            if (progressDrawable.getLevel() < expectedLevel) {
                progressDrawable.setLevel(expectedLevel);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == imageView || arg0 == videoView) {
            // Assumes the context is an Activity; the cast fails otherwise.
            if (closeOnClick)
                ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        ((Activity) getContext()).finish();
    }
}
