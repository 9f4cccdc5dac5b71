/*
 * Title view that shows either an HTML-formatted text title or a bitmap, switching visibility
 * between the two children of the inflated knb_title_content layout. Clicks on either child go to
 * one stored listener, and setOnClickListener is redirected to that listener instead of
 * registering on the frame itself. It also tracks whether it is attached to a window and reports
 * that through a(). Callbacks passed to a(Runnable) run directly or are posted to the view.
 */
package com.dianping.kmm.tiansx;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.titans.ui.b;

import org.json.JSONObject;

public class KnbTitleContent extends FrameLayout implements View.OnClickListener, b {

    private TextView titleView;
    private ImageView iconView;
    private Bitmap titleBitmap;
    private String titleText;
    private boolean detached = false;
    private View.OnClickListener titleClickListener;
    private b.a imageTitleInterceptor;

    public KnbTitleContent(Context context) {
        super(context);
        View frameLayout = LayoutInflater.from(context).inflate(R.layout.knb_title_content, this, true);
        titleView = (TextView) frameLayout.findViewById(R.id.tv_titans_title_content);
        iconView = (ImageView) frameLayout.findViewById(R.id.iv_titans_title_content);
        iconView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void setTitleText(String text) {
        iconView.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        try {
            // Null or empty text becomes ""; if Html.fromHtml throws, the raw string is shown
            // without formatting.
            titleText = TextUtils.isEmpty(text) ? "" : text ;
            Spanned spanned = Html.fromHtml(titleText);
            titleView.setText(spanned);
        } catch (final Exception e) {
            titleView.setText(titleText);
        }
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    /**
     * Current laid-out width, which is 0 before the first layout pass.
     */
    public int getCalculatedWidth() {
        return getWidth();
    }

    /**
     * The params are ignored.
     */
    @Override
    public void setTitleContentParams(JSONObject params) {

    }

    /**
     * A null bitmap returns false and leaves the current display unchanged; otherwise the bitmap
     * is shown and the text is hidden.
     */
    @Override
    public boolean a(Bitmap bitmap) {
        boolean isOk = false;
        if (bitmap != null) {
            isOk = true;
            titleBitmap = bitmap;
            titleView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            iconView.setImageBitmap(titleBitmap);
        }
        return isOk;
    }

    /**
     * Overridden so that a caller's listener is stored in titleClickListener; the frame itself
     * never gets a click listener, and both children reach it through onClick.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        setOnTitleClickListener(listener);
    }

    @Override
    public void setOnTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * A null task is ignored; the task runs at once when the current thread id is 1 and is
     * otherwise posted to this view, and in both paths any exception it throws is swallowed.
     */
    @Override
    public void a(final Runnable runnable) {
        if (runnable != null) {
            if (Thread.currentThread().getId() == 1L) {
                try {
                    runnable.run();
                } catch (Exception e) {

                }
            } else {
                post(new Runnable() {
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

    public void setImageTitleInterceptor(b.a interceptor) {
        this.imageTitleInterceptor = interceptor;
    }

    @Override
    public b.a getImageTitleInterceptor() {
        return imageTitleInterceptor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared on attach and set on detach, so a() reports true only between a detach and the
        // next attach.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    public boolean a() {
        return detached;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (titleClickListener != null) {
            titleClickListener.onClick(v);
        }
    }

}
