/*
 * Flies a small red ball from a tapped view to a target icon along a quadratic Bézier curve. After
 * the flight it removes the ball and plays a scale animation on the icon. attach must run first to
 * choose the container and to fetch the icon from the host activity's getTroggeyIcon; flyToTarget
 * does nothing while the icon is null. All positions are converted to the container's coordinates
 * by subtracting its window location. This helper is the listener of every animator it starts.
 */
package com.dianping.kmm.views.cashier;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dianping.kmm.R;
import com.dianping.kmm.activities.cashier.GoodsSearchActivity;
import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.utils.DimenUtils;

public class ParabolaHelp implements ObjectAnimator.AnimatorListener {

    private ViewGroup container;
    private View troggeyIcon;

    /**
     * With params 0, the container is the view with id result under vg's root, and the icon is
     * fetched only from an ItemSelectActivity. Any other value uses vg itself and a
     * GoodsSearchActivity. For any other host, the icon keeps its earlier value.
     */
    public void attach(ViewGroup vg, int params) {
        if (params == 0) {
            container = (ViewGroup) vg.getRootView().findViewById(R.id.result);
            Context context = container.getContext();
            if (context != null && context instanceof ItemSelectActivity) {
                troggeyIcon = ((ItemSelectActivity) context).getTroggeyIcon();
            }
        } else {
            container = vg;
            Context context = container.getContext();
            if (context != null && context instanceof GoodsSearchActivity) {
                troggeyIcon = ((GoodsSearchActivity) context).getTroggeyIcon();
            }
        }

    }




    public void flyToTarget(View startView) {

        if (troggeyIcon == null) {
            return;
        }
        // 起始点的坐标
        int[] startLoc = new int[2];
        // 容器的坐标
        int[] parentLoc = new int[2];
        // 终点的坐标
        int[] endLoc = new int[2];

        startView.getLocationInWindow(startLoc);
        container.getLocationInWindow(parentLoc);
        troggeyIcon.getLocationInWindow(endLoc);

        // Shifts the end point 18dp to the right of the icon's left edge.
        endLoc[0] += DimenUtils.dp2px(container.getContext(), 18.0F);

        final MoveImageView img = new MoveImageView(startView.getContext());
        //设置布局
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        img.setLayoutParams(lp);
        //设置图片
        img.setImageResource(R.drawable.round_red_ball);
        //初始的坐标
        img.setX(startLoc[0] - parentLoc[0]);
        // Container-relative start: a view at window (300,500) in a container at (0,100) starts at
        // (300,400).
        img.setY(startLoc[1] - parentLoc[1]);
        //添加到容器中
        container.addView(img);

        //三个必要的点
        PointF startPointF = new PointF();
        PointF endPointF = new PointF();
        PointF controlPointF = new PointF();

        startPointF.x = startLoc[0] - parentLoc[0];
        startPointF.y = startLoc[1] - parentLoc[1];

        endPointF.x = endLoc[0] - parentLoc[0];
        endPointF.y = endLoc[1] - parentLoc[1];

        // The control point (endX, startY) makes the ball leave horizontally and arrive vertically
        // at the target.
        controlPointF.x = endLoc[0] - parentLoc[0];
        controlPointF.y = startLoc[1] - parentLoc[1];

        PointFTypeEvaluator pointFTypeEvaluator = new PointFTypeEvaluator(controlPointF);

        // The property name "mPointF" resolves to MoveImageView.setMPointF by reflection, so
        // renaming that setter stops the movement.
        ObjectAnimator mAnimatorX = ObjectAnimator.ofObject(img, "mPointF", pointFTypeEvaluator,
                startPointF, endPointF);

        mAnimatorX.setDuration(500);
        mAnimatorX.addListener(this);
        mAnimatorX.start();

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // The target is the ball added in flyToTarget; removing it keeps the container from piling
        // up finished balls.
        View mV = (View) ((ObjectAnimator) animation).getTarget();
        container.removeView(mV);
        Animation scaleAnim = AnimationUtils.loadAnimation(container.getContext(), R.anim.shop_scale);
        troggeyIcon.startAnimation(scaleAnim);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    /**
     * One PointF is reused and overwritten for every frame, so a returned point is only valid
     * until the next evaluate call.
     */
    class PointFTypeEvaluator implements TypeEvaluator<PointF> {
        PointF mPointF = new PointF();
        PointF mControlPointF;

        public PointFTypeEvaluator(PointF mControlPointF) {
            this.mControlPointF = mControlPointF;
        }

        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            return getBezierPoint(startValue, endValue, mControlPointF, fraction);
        }

        private PointF getBezierPoint(PointF startPointF, PointF endPointF, PointF controlPointF, float fraction) {
            // B(t) = (1-t)²·start + 2t(1-t)·control + t²·end; at t=0.5 the weights are 0.25, 0.5
            // and 0.25.
            mPointF.x = (1 - fraction) * (1 - fraction) * startPointF.x + 2 * fraction * (1 - fraction) * controlPointF.x + fraction * fraction * endPointF.x;
            mPointF.y = (1 - fraction) * (1 - fraction) * startPointF.y + 2 * fraction * (1 - fraction) * controlPointF.y + fraction * fraction * endPointF.y;
            return mPointF;
        }
    }

    class MoveImageView extends AppCompatImageView {
        public MoveImageView(Context context) {
            super(context);
        }

        /**
         * Called by the animator on every frame; it places the view at the point's coordinates.
         */
        public void setMPointF(PointF pointF) {
            setX(pointF.x);
            setY(pointF.y);
        }
    }

}
