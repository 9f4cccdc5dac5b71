/*
 * Inflates a fixed title bar layout into itself and keeps references to its back image, title,
 * subtitle and right text button. It then applies optional XML attributes for the title, back
 * visibility and right button. The right button starts invisible, and getLeftBtn and getRightBtn
 * make their view visible whenever they are called. A back tap goes to the OnBackListener when one
 * is set; otherwise it finishes the Activity that AppUtils finds for the view.
 */
package com.dianping.kmm.base.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;
import com.dianping.kmm.base.utils.AppUtils;

public class KmmTitleBar extends RelativeLayout {

    private ImageView leftBtn;
    private TextView rightBtn;
    private TextView titleTv,blewTitleTv;
    private LinearLayout titleLl;
    OnBackListener backListener;

    public KmmTitleBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public KmmTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public KmmTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // attachToRoot true adds the layout's views as children of this bar, which is what lets
        // findViewById on this bar find them.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.base_titlebar_old, this,true);
        leftBtn = (ImageView) findViewById(AppResources.IdRes.iv_left);
        titleTv = (TextView) findViewById(AppResources.IdRes.header_title);
        blewTitleTv=findViewById(AppResources.IdRes.header_blew_title);
        titleLl=findViewById(AppResources.IdRes.header_title_ll);
        rightBtn = (TextView) findViewById(AppResources.IdRes.tv_right);
        leftBtn.setOnClickListener(backClickListener);
        if(rightBtn!=null){
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            rightBtn.setVisibility(View.INVISIBLE);
        }
        if (attrs != null) { //有自定义属性
            try {
                TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.KmmTitleBar);
                String titleText = a.getString(AppResources.StyleableRes.KmmTitleBar_titleText);
                // A false value leaves the back button as the layout declares it; this attribute
                // can only make it visible.
                boolean isShowBack = a.getBoolean(AppResources.StyleableRes.KmmTitleBar_isShowBack, false);
                int iRightBg = a.getResourceId(AppResources.StyleableRes.KmmTitleBar_rightBg, 0);
                String iRightText = a.getString(AppResources.StyleableRes.KmmTitleBar_rightText);
                a.recycle();
                if (isShowBack) {
                    leftBtn.setVisibility(View.VISIBLE);
                }
                // The right text is applied only together with a background resource; rightText
                // given alone stays hidden.
                if (iRightBg != 0) {
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setBackgroundResource(iRightBg);
                    rightBtn.setText(iRightText);
                }
                titleTv.setText(titleText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LinearLayout getTitleLl() {
        return titleLl;
    }

    /**
     * Getting the button has a side effect: it becomes visible, so call this only when the button
     * should show.
     */
    public ImageView getLeftBtn() {
        leftBtn.setVisibility(View.VISIBLE);
        return leftBtn;
    }

    public TextView getRightBtn() {
        rightBtn.setVisibility(View.VISIBLE);
        return rightBtn;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getBlewTitleTv() {
        return blewTitleTv;
    }

    public void setTitleText(CharSequence titleText) {
        titleTv.setText(titleText);
    }

    public void setTitleText(int titleRes) {
        titleTv.setText(titleRes);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init attaches it to the back button.
     */
    OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // A set listener replaces the default finish entirely.
            if (backListener != null) {
                backListener.onBack();
                return;
            }
            Activity activity = AppUtils.getActivity(view);
            if (activity != null) {
                activity.finish();
            }
        }
    };

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public interface OnBackListener {
        void onBack();
    }
}
