/*
 * Header view for a SmartRefreshLayout pull-to-refresh list that shows a status text and a
 * spinning progress image. Every constructor stores the context and runs initView, which inflates
 * the layout and builds one endlessly repeating rotation that all states share. The refresh layout
 * then drives the header through onStateChanged, which swaps the text and the spin speed, and
 * through onFinish, which shows the outcome. The drag, release and horizontal-drag callbacks are
 * left empty, so pull distance changes nothing on screen by itself.
 */
package com.dianping.kmm.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新header
 */

public class KmmRefreshHeader extends LinearLayout implements RefreshHeader {
    private String logTag = "KmmRefreshHeader";
    protected ImageView progressImage;
    /**
     * One rotation is reused for every state; only its duration changes, from 3000 ms per turn
     * while pulling to 1000 ms while refreshing.
     */
    private RotateAnimation rotateAnimation;
    private TextView refreshText;
    private LinearLayout innerLayout;
    private boolean resetPending = true;
    private Context context;

    public KmmRefreshHeader(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public KmmRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public KmmRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public KmmRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is pulled, instead
        // of being stretched or held fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int HeaderHeight, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout layout, int refreshHeight, int StartRefreshHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int refreshHeight, int StartRefreshHeight) {
    }

    /**
     * Clears the spin and shows the success text only when success is true and the image exists;
     * every other case, including a failed refresh, writes the failure text and leaves any running
     * rotation as it is. The returned 200 is the time in milliseconds the layout waits before
     * closing the header, so the final text stays visible that long.
     */
    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (success && progressImage != null) {
            progressImage.clearAnimation();
            refreshText.setText("刷新完成");
        } else {
            refreshText.setText("刷新失败");
        }
        return 200;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh share one branch: the pull text and a slow 3000 ms spin.
        // ReleaseToRefresh changes only the text, and states with no case here, such as the
        // finishing ones, leave the view as onFinish set it.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                refreshText.setText("下拉刷新数据");
                Log.e(logTag, "------下拉刷新数据");
                if (rotateAnimation != null) {
                    resetPending = false;
                    progressImage.setAnimation(rotateAnimation);
                    rotateAnimation.setDuration(3000);
                    progressImage.startAnimation(rotateAnimation);
                }
                break;
            case Refreshing:
                refreshText.setText("正在刷新");
                Log.e(logTag, "------正在刷新");
                if (rotateAnimation != null) {
                    // The same animation object is sped up to one turn per second; starting it
                    // again makes the new duration take effect at once.
                    rotateAnimation.setDuration(1000);
                    progressImage.startAnimation(rotateAnimation);
                }
                break;
            case ReleaseToRefresh:
                Log.e(logTag, "------释放更新数据");
                refreshText.setText("释放更新数据");
                break;
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.refresh_header, this);
        innerLayout = (LinearLayout) findViewById(com.dianping.kmm.base.R.id.fl_inner);
        // Both views are looked up inside the inner layout, so the inflated layout must contain
        // them with these ids, or the fields stay null and later calls on them fail.
        refreshText = (TextView) innerLayout.findViewById(com.dianping.kmm.base.R.id.pull_to_refresh_text);
        progressImage = (ImageView) innerLayout.findViewById(R.id.progress_bar);
        // The pivot at 0.5 of the view's own width and height turns the image around its centre;
        // with the linear interpolator and infinite repeat it spins at an even speed until the
        // animation is cleared.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

}
