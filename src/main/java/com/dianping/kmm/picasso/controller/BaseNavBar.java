/*
 * A navigation bar view that inflates pica_navbar with a back button, a title and left and right
 * item containers, and fills them from NavItemArgument data given through the NavBar interface.
 * Each setter replaces its content and calls requestLayout. onLayout then runs adjustTitlePadding,
 * which measures both side containers and the title text to hide the title, center it with equal
 * padding, or fit it between the side groups.
 */
package com.dianping.kmm.picasso.controller;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.kmm.R;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picassocontroller.module.NavigatorModule.NavItemArgument;
import com.dianping.picassocontroller.widget.NavBar;
import com.dianping.picassocontroller.widget.NavigationItemView;

public class BaseNavBar extends FrameLayout implements NavBar {

    private NavigationItemView titleView;
    private ViewGroup rightContainer;
    private ViewGroup leftContainer;

    public BaseNavBar(Context context) {
        this(context, null);
    }

    public BaseNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pica_navbar, this);
        titleView = (NavigationItemView) findViewById(R.id.title_container);
        leftContainer = (ViewGroup) findViewById(R.id.left_container);
        rightContainer = (ViewGroup) findViewById(R.id.right_container);

        // Only an Activity context is finished; with any other context the back button does
        // nothing.
        findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @Override
    public boolean isHidden() {
        // INVISIBLE also counts as hidden, while setHidden uses GONE so a hidden bar takes no
        // space.
        return getVisibility() != VISIBLE;
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    private void adjustTitlePadding() {
        try {
            // This is the span from the left container's left edge to the right container's right
            // edge. It needs children that are already laid out, which is why this method runs
            // from onLayout after super.onLayout.
            int maxWidth = rightContainer.getRight() - leftContainer.getLeft();
            int leftWidth = leftContainer.getWidth();
            int rightWidth = rightContainer.getWidth();
            int minSize = Math.max(leftWidth, rightWidth);

            // 没有空间，隐藏标题
            if (leftWidth + rightWidth > maxWidth) {
                titleView.setVisibility(GONE);
            } else {
                titleView.setVisibility(VISIBLE);

                // 居中，计算标题的长度
                StaticLayout staticLayout = new StaticLayout(titleView.getText(), titleView.getTextPaint(), Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

                // Example: maxWidth 360, left 60 and right 100 give minSize 100. A title up to 160
                // wide gets padding 100 on both sides and stays centered, while a wider one gets
                // padding 60 and 100 so it can use all 200 between the groups.
                if (maxWidth - minSize * 2 >= (staticLayout.getLineCount() > 0 ? staticLayout.getLineWidth(0) : 0)) {
                    titleView.setPadding(minSize, 0, minSize, 0);
                } else {
                    // 占满所有空间
                    titleView.setPadding(leftWidth, 0, rightWidth, 0);
                }
            }
        } catch (Exception ignore) {
            // A failure while measuring is printed and otherwise ignored, so layout carries on
            // with whatever visibility and padding the title has at that point.
            ignore.printStackTrace();
        }
    }

    @Override
    public void setNavItem(NavItemArgument navItemArgument, OnClickListener onClickListener) {
        titleView.setNavItemArgument(navItemArgument);
        titleView.setOnClickListener(onClickListener);
        // requestLayout makes onLayout run again, so adjustTitlePadding recomputes the padding for
        // the new title text.
        requestLayout();
    }

    @Override
    public void setRightItems(NavItemArgument[] navItemArguments, OnClickListener onClickListener) {
        // Removing first means null or empty input simply clears this side.
        rightContainer.removeAllViews();
        if (navItemArguments == null || navItemArguments.length == 0) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = PicassoUtils.dip2px(getContext(), 8);

        // Items are added from last to first, so the first argument becomes the last child. The
        // id_picasso_index tag keeps each view's original array index so the one shared listener
        // can tell the items apart.
        for (int index = navItemArguments.length - 1; index >= 0; --index) {
            NavigationItemView pageTitleView = new NavigationItemView(getContext());
            pageTitleView.setOnClickListener(onClickListener);
            pageTitleView.setTag(R.id.id_picasso_index, index);
            pageTitleView.setNavItemArgument(navItemArguments[index]);
            rightContainer.addView(pageTitleView, params);
        }
        requestLayout();
    }

    @Override
    public void setLeftItems(NavItemArgument[] navItemArguments, OnClickListener onClickListener) {
        leftContainer.removeAllViews();
        if (navItemArguments == null || navItemArguments.length == 0) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = PicassoUtils.dip2px(getContext(), 8);

        // Same reverse order and index tags as setRightItems.
        for (int index = navItemArguments.length - 1; index >= 0; --index) {
            NavigationItemView pageTitleView = new NavigationItemView(getContext());
            pageTitleView.setOnClickListener(onClickListener);
            pageTitleView.setTag(R.id.id_picasso_index, index);
            pageTitleView.setNavItemArgument(navItemArguments[index]);
            leftContainer.addView(pageTitleView, params);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustTitlePadding();
    }
}
