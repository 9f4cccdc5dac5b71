/*
 * Shows a centered message dialog with a single button. Instances come only from create. The
 * constructor inflates the layout and caches its views at once, so each chained setter writes
 * straight into a view whether it is called before or after show. When the dialog is created,
 * onCreate sets the window width to the screen width minus 100dp and lets the height follow the
 * content. The button passes the dialog itself to a ButtonClickListener and does not dismiss it,
 * leaving that to the caller.
 */
package com.meituan.epassport.manage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DensityUtils;

/**
 * 提示弹框
 */

public class TipsDialog extends Dialog {
    /**
     * Kept to measure the host screen's width when the window is laid out.
     */
    private Activity activity;
    private ImageView icon;
    private TextView title;
    private TextView tips;
    private TextView button;
    private ImageView image;

    public static TipsDialog create(Activity context) {
        return new TipsDialog(context);
    }

    public TipsDialog setIcon(int resId) {
        // Resource 0 is ignored and leaves the icon view untouched; any other id sets the icon's
        // background and makes it visible.
        if (icon != null&& resId != 0) {
            icon.setBackgroundResource(resId);
            icon.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TipsDialog setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    public TipsDialog setTitleRes(int resId) {
        if (title != null) {
            title.setText(resId);
        }
        return this;
    }

    public TipsDialog setTips(String tipsText) {
        if (tips != null) {
            tips.setText(tipsText);
        }
        return this;
    }

    public TipsDialog setTipsText(CharSequence tipsText) {
        if (tips != null) {
            tips.setText(tipsText);
        }
        return this;
    }

    public TipsDialog setTipsRes(int resId) {
        if (tips != null) {
            tips.setText(resId);
        }
        return this;
    }

    public TipsDialog setTipsGravity(int gravity) {
        if (tips != null) {
            tips.setGravity(gravity);
        }
        return this;
    }

    public TipsDialog setButton(String buttonText, ButtonClickListener clickListener) {
        if (button != null) {
            button.setText(buttonText);
            // The listener is called without a null check, so a non-null listener is required once
            // the button can be tapped.
            button.setOnClickListener(view -> notifyButtonClick(clickListener, view));
        }
        return this;
    }

    private void notifyButtonClick(ButtonClickListener clickListener, View view) {
        clickListener.onClick(this);
    }

    public TipsDialog setButtonRes(int buttonRes, ButtonClickListener clickListener) {
        if (button != null) {
            button.setText(buttonRes);
            button.setOnClickListener(view -> notifyButtonClickRes(clickListener, view));

        }
        return this;
    }

    private void notifyButtonClickRes(ButtonClickListener clickListener, View view) {
        clickListener.onClick(this);
    }

    /**
     * 设置弹框主体部分图片
     */
    public TipsDialog setImageRes(int resId) {
        // Unlike setIcon, any resId, including 0, makes the image visible.
        if (image != null) {
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Passes the flag through to setCancelable; false stops the back key from cancelling the
     * dialog.
     */
    public TipsDialog setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        return this;
    }

    /**
     * Private, so create is the only way to get an instance; the content is set here so the
     * setters work before show.
     */
    private TipsDialog(Activity context) {
        super(context, R.style.TipsDialog);
        this.activity = context;
        setContentView(initViews());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowLayout();
    }

    private View initViews() {
        // Inflated with no parent, so the root's layout params are dropped and the window size set
        // in applyWindowLayout decides the width.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.epassport_dialog_tips, null);
        icon = content.findViewById(R.id.icon);
        title = content.findViewById(R.id.title);
        tips = content.findViewById(R.id.tips);
        button = content.findViewById(R.id.btn);
        image = content.findViewById(R.id.image_view);
        return content;
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Example: with a 1080px-wide screen and dp2px returning 300px for 100dp, the dialog
            // is 780px wide and its height wraps the content.
            int screenWidth = DensityUtils.getScreenWidth(activity);
            // 设置弹框宽度小于屏幕宽度
            window.setLayout(screenWidth - DensityUtils.dp2px(getContext(), 100F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Receives the dialog so the handler can dismiss it or read its state.
     */
    public interface ButtonClickListener {
        void onClick(TipsDialog dialog);
    }
}
