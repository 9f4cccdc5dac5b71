/*
 * Title bar whose title area shows the title text followed by a fixed pull icon, laid out
 * horizontally and centered. getImageView reaches that icon by casting mTitleContent to
 * MenuTitleView, which throws ClassCastException if mTitleContent holds any other kind of title
 * content.
 */
package com.dianping.base.web.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.widget.BaseTitleBar;
import com.dianping.webbase.R;

import org.json.JSONObject;

/**
 * 带icon的titlebar
 */
public class MenuTitleBar extends BaseTitleBar {

    @Override
    public BaseTitleBar.ITitleContent createTitleContentView() {
        return createTitleView();
    }

    public MenuTitleBar(Context context) {
        super(context);
    }

    public MenuTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuTitleView createTitleView() {
        return new MenuTitleView(getContext());
    }

    public ImageView getImageView() {
        return ((MenuTitleView) mTitleContent).getIconView();
    }

    private class MenuTitleView extends LinearLayout implements BaseTitleBar.ITitleContent {
        TextView titleView;
        ImageView iconView;

        public MenuTitleView(Context context) {
            super(context);
            initViews(context);
        }

        void initViews(Context context) {
            titleView = new TextView(context);
            iconView = new ImageView(context);

            // 18 is in scaled pixels, the unit setTextSize(float) uses.
            titleView.setTextSize(18);
            iconView.setImageResource(R.drawable.pull);

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Adding the text before the icon puts the icon to the right of the title.
            addView(titleView);
            addView(iconView);
        }

        @Override
        public void setTitleText(String text) {
            titleView.setText(text);
        }

        @Override
        public String getTitleText() {
            return titleView.getText().toString();
        }

        /**
         * Params are ignored, so JSON styling has no effect on this title.
         */
        @Override
        public void setTitleContentParams(JSONObject params) {

        }

        /**
         * Reports the current laid-out width, which is 0 before the first layout.
         */
        @Override
        public int getCalculatedWidth() {
            return getWidth();
        }

        public ImageView getIconView() {
            return iconView;
        }
    }
}
