/*
 * Gives the base package's code one place to name the resources it uses: each nested class is
 * named after a resource type of R and each field holds the id of R's resource of the same name.
 * Code here refers to EpassportResources.string.x rather than R.string.x, so a resource renamed in
 * R is fixed in one place. The private constructors keep these holder classes from being
 * instantiated.
 */
package com.meituan.epassport.base;

import com.meituan.epassport.R;

/**
 * Resources of the account component's base package.
 */
public final class EpassportResources {

    private EpassportResources() {
    }

    public static final class bool {
        public static final int isTablet = R.bool.isTablet;

        private bool() {
        }
    }

    public static final class color {
        public static final int basedialog_btn_style_highlight_selector = R.color.basedialog_btn_style_highlight_selector;
        public static final int basedialog_btn_style_normal_selector = R.color.basedialog_btn_style_normal_selector;
        public static final int biz_transparent = R.color.biz_transparent;
        public static final int color_E5E5E5 = R.color.color_E5E5E5;

        private color() {
        }
    }

    public static final class dimen {
        public static final int dp_0_5 = R.dimen.dp_0_5;
        public static final int dp_10 = R.dimen.dp_10;
        public static final int dp_20 = R.dimen.dp_20;
        public static final int dp_387 = R.dimen.dp_387;
        public static final int dp_50 = R.dimen.dp_50;
        public static final int dp_80 = R.dimen.dp_80;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int epassport_biz_bg_base_dialog = R.drawable.epassport_biz_bg_base_dialog;

        private drawable() {
        }
    }

    /**
     * Views of the dialog layouts; BaseDialog looks up its confirm button under button_negative
     * and its cancel button under button_positive.
     */
    public static final class id {
        public static final int buttonPanel = R.id.buttonPanel;
        public static final int button_negative = R.id.button_negative;
        public static final int button_neutral = R.id.button_neutral;
        public static final int button_positive = R.id.button_positive;
        public static final int content = R.id.content;
        public static final int contentPanel = R.id.contentPanel;
        public static final int linearlayout_button_vertical = R.id.linearlayout_button_vertical;
        public static final int nestedScrollview_button = R.id.nestedScrollview_button;
        public static final int parentPanel = R.id.parentPanel;
        public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public static final int subtitle = R.id.subtitle;
        public static final int title = R.id.title;
        public static final int topPanel = R.id.topPanel;
        public static final int view_divider = R.id.view_divider;

        private id() {
        }
    }

    /**
     * The dialog body and its two button panels, one with buttons side by side and one with
     * buttons stacked.
     */
    public static final class layout {
        public static final int buttonpanel_horizontal_basedialog = R.layout.buttonpanel_horizontal_basedialog;
        public static final int buttonpanel_vertical_basedialog = R.layout.buttonpanel_vertical_basedialog;
        public static final int epassport_basedialog_base_dialog = R.layout.epassport_basedialog_base_dialog;

        private layout() {
        }
    }

    /**
     * ErrorConverter shows epassport_network_error for an IOException and epassport_server_error
     * for any other failure, including a server error that came with an empty message.
     */
    public static final class string {
        public static final int epassport_login_unlogin = R.string.epassport_login_unlogin;
        public static final int epassport_logout_failed = R.string.epassport_logout_failed;
        public static final int epassport_network_error = R.string.epassport_network_error;
        public static final int epassport_server_error = R.string.epassport_server_error;

        private string() {
        }
    }

    public static final class style {
        public static final int dialog = R.style.dialog;

        private style() {
        }
    }
}
