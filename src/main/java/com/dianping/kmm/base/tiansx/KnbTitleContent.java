/*
 * The centre of a KNB title bar, showing either a text title or an image title. setTitleText and
 * setTitleImage each hide one view and show the other. Clicks on either child go through onClick
 * to a single title click listener. The class tracks attach state itself so that
 * isDetachedFromWindow can answer.
 */
package com.dianping.kmm.base.tiansx;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;
import com.dianping.titans.ui.ITitleContentV2;

import org.json.JSONObject;

public class KnbTitleContent extends FrameLayout implements View.OnClickListener, ITitleContentV2 {
    private TextView titleTextView;
    private ImageView titleImageView;
    private ITitleContentV2.IImageTitleInterceptor imageInterceptor;
    private String titleText;
    private Bitmap titleBitmap;
    /**
     * Starts false, so a view that was never attached also reports that it is not detached.
     */
    private boolean detached = false;

    private OnClickListener titleClickListener;

    public KnbTitleContent(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(AppResources.LayoutRes.base_knb_title_content, this, true);
        this.titleTextView = v.findViewById(AppResources.IdRes.tv_titans_title_content);
        this.titleImageView = v.findViewById(AppResources.IdRes.iv_titans_title_content);
        this.titleImageView.setOnClickListener(this);
        this.titleTextView.setOnClickListener(this);
    }

    @Override
    public void setTitleText(String title) {
        titleImageView.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        try {
            // Null or empty becomes "", and getTitleText returns this raw string, not the parsed
            // HTML. For <b>Hi</b> the view shows a bold Hi, while getTitleText returns the string
            // with its tags.
            titleText = TextUtils.isEmpty(title) ? "": title;
            titleTextView.setText(Html.fromHtml(titleText));
        } catch (Exception e) {
            // If HTML parsing throws, the same string is shown as plain text.
            titleTextView.setText(titleText);
        }
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public int getCalculatedWidth() {
        return getWidth();
    }

    @Override
    public void setTitleImageLayout(int width, int height) {
        ViewGroup.LayoutParams params = titleImageView.getLayoutParams();
        // Only positive sizes are applied, so setTitleImageLayout(200, 0) sets the width to 200
        // and keeps the current height.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        titleImageView.requestLayout();
    }

    @Override
    public boolean setTitleImage(Bitmap image) {
        // A null image returns false and leaves the current title view and bitmap unchanged.
        if (image == null) {
            return false;
        }
        this.titleBitmap = image;
        titleTextView.setVisibility(View.GONE);
        titleImageView.setVisibility(View.VISIBLE);
        titleImageView.setImageBitmap(titleBitmap);
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Stores the listener as the title listener instead of registering it on this FrameLayout,
        // so only taps on the text or image child reach it, through onClick.
        setOnTitleClickListener(onClickListener);
    }

    @Override
    public void setOnTitleClickListener(OnClickListener onTitleClickListener) {
        this.titleClickListener = onTitleClickListener;
    }

    @Override
    public void runOnUiThread(final Runnable runnable) {
        if (runnable != null) {
            // Runs the runnable inline when the current thread's id is 1 and otherwise posts it to
            // this view's queue. On both paths any exception it throws is swallowed, and a null
            // runnable does nothing.
            if (Thread.currentThread().getId() == 1L) {
                try {
                    runnable.run();
                } catch (Exception e) {
                }

            } else {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setImageTitleInterceptor(ITitleContentV2.IImageTitleInterceptor imageTitleInterceptor) {
        this.imageInterceptor = imageTitleInterceptor;
    }

    @Override
    public ITitleContentV2.IImageTitleInterceptor getImageTitleInterceptor() {
        return this.imageInterceptor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
    }

    @Override
    public boolean isDetachedFromWindow() {
        return this.detached;
    }

    @Override
    public void onClick(View v) {
        if (this.titleClickListener != null) {
            this.titleClickListener.onClick(v);
        }

    }

    @Override
    public void setTitleContentParams(JSONObject jsonObject) {

    }



}
