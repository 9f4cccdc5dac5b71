/*
 * Runs a loading animation only while the view can be seen. Visibility changes on this view or on
 * an ancestor start or stop an AnimationDrawable held by the child ImageView with id anim_icon.
 * The layout given to this class must provide that ImageView, and also a TextView with id tips for
 * setTips.
 */
package com.dianping.picassobox.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picassobox.R;
import com.dianping.util.LogUtil;

/**
 * Fullscreen view for Loading
 */
public class LoadingFullScreenItem extends LinearLayout {

    public LoadingFullScreenItem(Context context) {
        this(context, null);
    }

    public LoadingFullScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtil.debug("LoadingFullScreenItem", "onVisibilityChanged changedView=" + changedView + " visibility=" + visibility);
        if (visibility == View.VISIBLE) {
            // Changes on an ancestor also arrive here, so an ancestor becoming visible while this
            // view itself is hidden starts nothing.
            if (this != changedView && this.getVisibility() != View.VISIBLE) {
                LogUtil.debug("LoadingFullScreenItem", "onVisibilityChanged not visible itself");
                return;
            }

            // Starting is deferred to the view's message queue, so it runs after the current
            // visibility dispatch ends.
            post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("LoadingFullScreenItem", "onVisibilityChanged start anim");
                    AnimationDrawable ad = (AnimationDrawable) ((ImageView) findViewById(R.id.anim_icon)).getDrawable();
                    ad.start();
                }
            });
        } else {
            // Both INVISIBLE and GONE stop the animation at once.
            LogUtil.debug("LoadingFullScreenItem", "onVisibilityChanged stop anim");
            AnimationDrawable ad = (AnimationDrawable) ((ImageView) findViewById(R.id.anim_icon)).getDrawable();
            ad.stop();
        }
    }

    public void setTips(CharSequence tips) {
        // Null or empty tips keep the text already shown.
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) findViewById(R.id.tips)).setText(tips);
        }
    }
}
