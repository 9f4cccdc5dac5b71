// Stand-in for the web container SDK (not available): the title bar of a web container. From left
// to right: buttons LL and LR, the title content, buttons RL and RR. A subclass may give a layout
// (getLayoutId), which is inflated first, and its own title content (createTitleContentView).
// Button LL is the back button; the others stay hidden.
package com.dianping.titans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.ui.ComplexButton;

import org.json.JSONObject;

public class BaseTitleBar extends LinearLayout {

    protected ComplexButton mButtonLL;
    protected ComplexButton mButtonLR;
    protected ComplexButton mButtonRL;
    protected ComplexButton mButtonRR;
    protected ITitleContent mTitleContent;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initViews();
    }

    /**
     * 0: no layout of its own.
     */
    public int getLayoutId() {
        return 0;
    }

    public void initViews() {
        Context context = getContext();
        mButtonLL = new ComplexButton(context);
        mButtonLR = new ComplexButton(context);
        mButtonRL = new ComplexButton(context);
        mButtonRR = new ComplexButton(context);
        mButtonLR.setVisibility(GONE);
        mButtonRL.setVisibility(GONE);
        mButtonRR.setVisibility(GONE);
        mTitleContent = createTitleContentView();

        LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mButtonLL, wrap);
        addView(mButtonLR, new LayoutParams(wrap));
        if (mTitleContent instanceof View) {
            addView((View) mTitleContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(mButtonRL, new LayoutParams(wrap));
        addView(mButtonRR, new LayoutParams(wrap));
    }

    public ITitleContent createTitleContentView() {
        return new TextTitleContent(getContext());
    }

    public void setTitleText(String title) {
        if (mTitleContent != null) {
            mTitleContent.setTitleText(title);
        }
    }

    public void setBackIcon(int resId) {
        mButtonLL.setIcon(resId);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        if (mTitleContent instanceof View) {
            ((View) mTitleContent).setPadding(left, top, right, bottom);
        }
    }

    /**
     * The back button's own action; a perform-click listener set on mButtonLL replaces it.
     */
    public void setBackClickListener(OnClickListener listener) {
        mButtonLL.setOnClickListener(listener);
    }

    public interface ITitleContent {
        int getCalculatedWidth();

        void setTitleText(String title);

        String getTitleText();

        void setTitleContentParams(JSONObject params);
    }

    private static final class TextTitleContent extends TextView implements ITitleContent {

        TextTitleContent(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
        }

        @Override
        public int getCalculatedWidth() {
            return getWidth();
        }

        @Override
        public void setTitleText(String title) {
            setText(title);
        }

        @Override
        public String getTitleText() {
            return getText().toString();
        }

        @Override
        public void setTitleContentParams(JSONObject params) {
        }
    }
}
