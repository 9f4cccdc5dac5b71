/*
 * Plain holder of everything BaseDialog renders and of how it sizes itself. The dialog reads it in
 * onCreateView and onStart and writes resolved resource texts back into it. For each text, a
 * non-zero resource id overrides the string field. Buttons are kept in display order, each with a
 * style of 0, 1 or 2 and a listener called on click.
 */
package com.meituan.epassport.base.ui.basedialog;

import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;

import com.meituan.epassport.base.EpassportResources;

import java.util.List;

public class DialogParams {

    public String title;
    public int titleResId;
    public String subtitle;
    public int subtitleResId;

    /**
     * When contentResId is set, this is replaced by the resource text as a plain String.
     */
    public CharSequence content;
    public int contentResId;
    public int contentGravity;
    public ButtonInfo currentButton;
    public List<ButtonInfo> buttons;
    /**
     * When non-zero, this is inflated into customView and replaces any view set there.
     */
    public int contentViewResId;
    public View customView;
    public int backgroundResId;
    public int windowBackgroundResId;
    public int lineSpacing;
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;

    public boolean cancelable = true;
    public boolean outsideCancelable = true;

    public boolean dismissOnClick = true;
    /**
     * BaseDialog distinguishes only BOTTOM; BOTTOM ignores widthMode, and every other value is
     * centred.
     */
    public int gravity = Gravity.CENTER;
    // 1001: 屏幕宽度减 50dp，1002: 默认宽度 270dp，1003: 全屏，1004: 屏幕宽度减 105dp
    public int widthMode = 1002;
    /**
     * Applied only when content is non-empty. It lets long content scroll inside its text view.
     */
    public MovementMethod movementMethod = new ScrollingMovementMethod();

    public int normalButtonStyle = EpassportResources.color.basedialog_btn_style_normal_selector;
    public int highlightButtonStyle = EpassportResources.color.basedialog_btn_style_highlight_selector;

    public static class ButtonInfo {
        public String text;
        public int textResId;
        public int style;
        BaseDialog.ButtonClickListener listener;

        public void setText(String text) {
            this.text = text;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setListener(BaseDialog.ButtonClickListener listener) {
            this.listener = listener;
        }
    }
}
