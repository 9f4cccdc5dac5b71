/*
 * Copies the module's generated resource ids into constants grouped in nested classes, one per R
 * type: layout, id, color, drawable, dimen, styleable and string. Each field has the same name as
 * its resource and takes its value from the R class resolved in this package, so deleting or
 * renaming a resource without changing the matching field stops compilation here. Every value is
 * an id or an index, never the resource itself, and it has to be resolved through a Context's
 * Resources. Where the R field is a compile-time constant, javac copies its value into the code
 * that uses these fields; otherwise it is read when the nested class is first initialized.
 */
package com.dianping.kmm.base;

/**
 * The base module's resource ids, grouped by type.
 */
public final class AppResources {

    /**
     * Layout ids, to be inflated with LayoutInflater. Inflating with a parent and attachToRoot
     * false gives the view its parent's layout params without adding it to the parent.
     */
    public static final class LayoutRes {
        /**
         * The field name is the layout file's name, and the field goes wherever a layout resource
         * id is expected.
         */
        public static final int appoint_dialog_appoint_occupy = R.layout.appoint_dialog_appoint_occupy;
        public static final int appoint_fragment_appoint_list = R.layout.appoint_fragment_appoint_list;
        public static final int appoint_list_loading = R.layout.appoint_list_loading;
        public static final int appoint_loading_failed = R.layout.appoint_loading_failed;
        public static final int appoint_partial_appoint_list_content_summary = R.layout.appoint_partial_appoint_list_content_summary;
        public static final int appoint_partial_appoint_recycler_grid = R.layout.appoint_partial_appoint_recycler_grid;
        public static final int appoint_partial_appoint_recycler_grid_title = R.layout.appoint_partial_appoint_recycler_grid_title;
        public static final int appoint_partial_appoint_view_appoint_to_handle_left = R.layout.appoint_partial_appoint_view_appoint_to_handle_left;
        public static final int appoint_partial_appoint_view_appoint_to_handle_right = R.layout.appoint_partial_appoint_view_appoint_to_handle_right;
        public static final int appoint_view_appoint_add_occupy = R.layout.appoint_view_appoint_add_occupy;
        /**
         * The values are ints assigned by the build and can change from one build to the next, so
         * compare them only against other R values, never against stored numbers.
         */
        public static final int appoint_view_appoint_content = R.layout.appoint_view_appoint_content;
        public static final int appoint_view_appoint_current_time = R.layout.appoint_view_appoint_current_time;
        public static final int appoint_view_appoint_grid_layout = R.layout.appoint_view_appoint_grid_layout;
        public static final int appoint_view_appoint_item_need_confirm = R.layout.appoint_view_appoint_item_need_confirm;
        public static final int appoint_view_appoint_item_need_confirm_expired = R.layout.appoint_view_appoint_item_need_confirm_expired;
        public static final int appoint_view_appoint_item_to_do = R.layout.appoint_view_appoint_item_to_do;
        public static final int appoint_view_appoint_item_to_do_expired = R.layout.appoint_view_appoint_item_to_do_expired;
        public static final int appoint_view_appoint_occupy = R.layout.appoint_view_appoint_occupy;
        public static final int appoint_view_appoint_time_line = R.layout.appoint_view_appoint_time_line;
        /**
         * Names with the base_ prefix sit in the same list as the appoint_ ones; the grouping is
         * by resource type only.
         */
        public static final int base_activity_for_fragment_container = R.layout.base_activity_for_fragment_container;
        public static final int appoint_view_appoint_time_row = R.layout.appoint_view_appoint_time_row;
        public static final int base_alert_dialog = R.layout.base_alert_dialog;
        public static final int base_debug_config_list = R.layout.base_debug_config_list;
        public static final int base_debug_setting_item = R.layout.base_debug_setting_item;
        public static final int base_item_tab = R.layout.base_item_tab;
        public static final int base_knb_tab_title_content = R.layout.base_knb_tab_title_content;
        public static final int base_knb_title_content = R.layout.base_knb_title_content;
        public static final int base_search_kmm_layout = R.layout.base_search_kmm_layout;
        public static final int base_tab_widget = R.layout.base_tab_widget;
        public static final int base_titiebar_dp = R.layout.base_titiebar_dp;
        public static final int base_titlebar_old = R.layout.base_titlebar_old;
        public static final int base_toast = R.layout.base_toast;
        public static final int base_view_custom_empty = R.layout.base_view_custom_empty;
        public static final int base_view_custom_error = R.layout.base_view_custom_error;
        public static final int base_view_custom_loading = R.layout.base_view_custom_loading;
        public static final int base_view_custom_no_network = R.layout.base_view_custom_no_network;
        public static final int base_view_num_button = R.layout.base_view_num_button;
        public static final int base_view_tab = R.layout.base_view_tab;
        public static final int fragment_account_login = R.layout.fragment_account_login;
        /**
         * Like every entry, this is a plain int, so passing it where a view id is expected
         * compiles but finds nothing.
         */
        public static final int standard_title_bar = R.layout.standard_title_bar;
    }

    /**
     * View ids for findViewById; the lookup returns null when the view tree it searches has no
     * view with that id.
     */
    public static final class IdRes {
        /**
         * There is one id per name for the whole module: every layout that declares this name
         * shares the same int, so the search has to start from the right root view.
         */
        public static final int account_login_btn = R.id.account_login_btn;
        public static final int action_new_appoint = R.id.action_new_appoint;
        public static final int action_occupy = R.id.action_occupy;
        public static final int add_btn = R.id.add_btn;
        public static final int alert_content = R.id.alert_content;
        public static final int alert_title = R.id.alert_title;
        public static final int all_time_layout = R.id.all_time_layout;
        public static final int button_add = R.id.button_add;
        public static final int button_sub = R.id.button_sub;
        public static final int clear_img = R.id.clear_img;
        public static final int config_list = R.id.config_list;
        /**
         * Where names such as container, back, name or text are declared in several layouts,
         * findViewById returns just one of them, the first it meets in the tree it searches.
         */
        public static final int container = R.id.container;
        public static final int appoint_content_view = R.id.appoint_content_view;
        public static final int appoint_count_by_time_view = R.id.appoint_count_by_time_view;
        public static final int appoint_grid_title_divider = R.id.appoint_grid_title_divider;
        public static final int appoint_summary_layout = R.id.appoint_summary_layout;
        public static final int arrival_count_layout = R.id.arrival_count_layout;
        public static final int arrival_count_view = R.id.arrival_count_view;
        public static final int back = R.id.back;
        public static final int cancel_btn = R.id.cancel_btn;
        public static final int cancel_view = R.id.cancel_view;
        public static final int change_btn = R.id.change_btn;
        public static final int current_time_view = R.id.current_time_view;
        public static final int day_after_tomorrow_btn = R.id.day_after_tomorrow_btn;
        public static final int day_after_tomorrow_flag = R.id.day_after_tomorrow_flag;
        public static final int divider_view = R.id.divider_view;
        public static final int empty_view_tv = R.id.empty_view_tv;
        public static final int dp_config_btn = R.id.dp_config_btn;
        public static final int et_keyword = R.id.et_keyword;
        public static final int grid_view = R.id.grid_view;
        public static final int header_blew_title = R.id.header_blew_title;
        public static final int header_title = R.id.header_title;
        public static final int header_title_ll = R.id.header_title_ll;
        public static final int item_from_tag = R.id.item_from_tag;
        public static final int item_name_view = R.id.item_name_view;
        public static final int item_parent_layout = R.id.item_parent_layout;
        public static final int item_root_view = R.id.item_root_view;
        public static final int item_title_view = R.id.item_title_view;
        public static final int iv_left = R.id.iv_left;
        public static final int iv_titans_title_content = R.id.iv_titans_title_content;
        public static final int left_title_button = R.id.left_title_button;
        public static final int ll_loading_failed = R.id.ll_loading_failed;
        public static final int loading_failed_text = R.id.loading_failed_text;
        public static final int loading_view = R.id.loading_view;
        public static final int name = R.id.name;
        public static final int negative_btn = R.id.negative_btn;
        public static final int not_arrival_count_layout = R.id.not_arrival_count_layout;
        public static final int not_arrival_count_view = R.id.not_arrival_count_view;
        public static final int occupy_view = R.id.occupy_view;
        public static final int pfet_input_account = R.id.pfet_input_account;
        public static final int pfet_input_password = R.id.pfet_input_password;
        public static final int positive_btn = R.id.positive_btn;
        public static final int receipt_btn_ll = R.id.receipt_btn_ll;
        public static final int receipt_btn_tv = R.id.receipt_btn_tv;
        public static final int refund_btn_ll = R.id.refund_btn_ll;
        public static final int refund_btn_tv = R.id.refund_btn_tv;
        public static final int privacy_agree_cb = R.id.privacy_agree_cb;
        public static final int reload_btn = R.id.reload_btn;
        public static final int remember_pw = R.id.remember_pw;
        public static final int remember_pw_layout = R.id.remember_pw_layout;
        public static final int right_btn = R.id.right_btn;
        public static final int search_rl = R.id.search_rl;
        public static final int scroll_root = R.id.scroll_root;
        public static final int select_date_btn = R.id.select_date_btn;
        public static final int select_date_flag = R.id.select_date_flag;
        public static final int select_date_layout = R.id.select_date_layout;
        public static final int status_tv = R.id.status_tv;
        public static final int superscriptIcon = R.id.superscriptIcon;
        public static final int switchButton = R.id.switchButton;
        public static final int tabIcon = R.id.tabIcon;
        public static final int tabTitle = R.id.tabTitle;
        public static final int text = R.id.text;
        public static final int text_count = R.id.text_count;
        public static final int time_view = R.id.time_view;
        public static final int times_root_view = R.id.times_root_view;
        public static final int title_bar = R.id.title_bar;
        public static final int title_bar_content_container = R.id.title_bar_content_container;
        public static final int title_bar_left_view_container = R.id.title_bar_left_view_container;
        public static final int title_bar_right_view_container = R.id.title_bar_right_view_container;
        public static final int title_bar_subtitle = R.id.title_bar_subtitle;
        public static final int title_bar_title = R.id.title_bar_title;
        public static final int title_container = R.id.title_container;
        public static final int titlebar_iv_left = R.id.titlebar_iv_left;
        public static final int to_handle_appoint_view = R.id.to_handle_appoint_view;
        public static final int to_handle_count_layout = R.id.to_handle_count_layout;
        public static final int to_handle_count_view = R.id.to_handle_count_view;
        public static final int toast_icon = R.id.toast_icon;
        public static final int today_btn = R.id.today_btn;
        public static final int today_flag = R.id.today_flag;
        public static final int tomorrow_btn = R.id.tomorrow_btn;
        public static final int tomorrow_flag = R.id.tomorrow_flag;
        public static final int tv_day = R.id.tv_day;
        public static final int tv_right = R.id.tv_right;
        /**
         * Each id listed here has to stay declared in some resource of the module, or its R.id
         * reference fails to compile.
         */
        public static final int tv_titans_title_content = R.id.tv_titans_title_content;
    }

    /**
     * Color resource ids, not ARGB values. ContextCompat.getColor or Resources.getColor turns one
     * into a color; passing the id itself to setBackgroundColor or setTextColor compiles but
     * paints the wrong color.
     */
    public static final class ColorRes {
        public static final int appoint_board_divider = R.color.appoint_board_divider;
        public static final int kmm_background = R.color.kmm_background;
        public static final int kmm_background_white = R.color.kmm_background_white;
        public static final int kmm_cut_color = R.color.kmm_cut_color;
        public static final int kmm_gray = R.color.kmm_gray;
        public static final int kmm_red_main = R.color.kmm_red_main;
        public static final int kmm_status_bar_txt_color = R.color.kmm_status_bar_txt_color;
        public static final int kmm_white = R.color.kmm_white;
        /**
         * transparent is still an id; its color int comes only from resolving it.
         */
        public static final int transparent = R.color.transparent;
    }

    /**
     * Drawable ids, loaded with ContextCompat.getDrawable or handed directly to setImageResource
     * or setBackgroundResource, which take the id.
     */
    public static final class DrawableRes {
        /**
         * Normal and press are separate ids for each side; nothing here pairs them.
         */
        public static final int base_drawable_bg_tab_titlebar_left_normal = R.drawable.base_drawable_bg_tab_titlebar_left_normal;
        public static final int base_drawable_bg_tab_titlebar_left_press = R.drawable.base_drawable_bg_tab_titlebar_left_press;
        public static final int base_drawable_bg_tab_titlebar_right_normal = R.drawable.base_drawable_bg_tab_titlebar_right_normal;
        public static final int base_drawable_bg_tab_titlebar_right_press = R.drawable.base_drawable_bg_tab_titlebar_right_press;
        public static final int base_drawable_checkbox_circle_selector = R.drawable.base_drawable_checkbox_circle_selector;
        public static final int base_icon_back = R.drawable.base_icon_back;
        public static final int epassport_login_password_img_bg = R.drawable.epassport_login_password_img_bg;
    }

    /**
     * Dimension ids, not sizes. getDimensionPixelSize rounds the resolved value to whole pixels
     * for the current screen density, while getDimension keeps the fraction.
     */
    public static final class DimenRes {
        /**
         * The digits in names such as dp_10 are only part of the name; the size itself is whatever
         * the dimen resource holds.
         */
        public static final int dp_10 = R.dimen.dp_10;
        public static final int dp_6 = R.dimen.dp_6;
        public static final int dp_7 = R.dimen.dp_7;
        public static final int appoint_board_divider_width = R.dimen.appoint_board_divider_width;
        public static final int kmm_2dp = R.dimen.kmm_2dp;
        public static final int kmm_44dp = R.dimen.kmm_44dp;
        /**
         * Every entry in DimenRes resolves through the Resources of the Context used, so the same
         * id can give different pixel counts on screens of different density.
         */
        public static final int text_size_15 = R.dimen.text_size_15;
    }

    /**
     * Attribute sets for custom views: each int[] lists a view's attributes, and each int field is
     * an index into that array. An index is valid only with a TypedArray obtained through
     * Context.obtainStyledAttributes called with the same array.
     */
    public static final class StyleableRes {
        /**
         * Holds a reference to R's own array, not a copy, so writing into it also changes the
         * array R exposes.
         */
        public static final int[] MultipleStatusView = R.styleable.MultipleStatusView;
        /**
         * This is the index of emptyView within MultipleStatusView. Read it with
         * getResourceId(MultipleStatusView_emptyView, default) on the TypedArray, then call
         * recycle() on that array once every value is read.
         */
        public static final int MultipleStatusView_emptyView = R.styleable.MultipleStatusView_emptyView;
        public static final int MultipleStatusView_errorView = R.styleable.MultipleStatusView_errorView;
        public static final int MultipleStatusView_loadingView = R.styleable.MultipleStatusView_loadingView;
        public static final int MultipleStatusView_noNetworkView = R.styleable.MultipleStatusView_noNetworkView;
        public static final int MultipleStatusView_contentView = R.styleable.MultipleStatusView_contentView;
        /**
         * The index and the array must come from the same set: a BaseSearchView index read from a
         * TypedArray of another set gets whatever attribute sits at that position.
         */
        public static final int[] BaseSearchView = R.styleable.BaseSearchView;
        public static final int BaseSearchView_hintText = R.styleable.BaseSearchView_hintText;
        public static final int BaseSearchView_contentText = R.styleable.BaseSearchView_contentText;
        /**
         * Each index is the attribute's position in KmmTitleBar's array, so a change to the
         * declared attribute set can renumber the indices; reading through these fields keeps such
         * reads correct.
         */
        public static final int[] KmmTitleBar = R.styleable.KmmTitleBar;
        public static final int KmmTitleBar_titleText = R.styleable.KmmTitleBar_titleText;
        public static final int KmmTitleBar_isShowBack = R.styleable.KmmTitleBar_isShowBack;
        public static final int KmmTitleBar_rightBg = R.styleable.KmmTitleBar_rightBg;
        public static final int KmmTitleBar_rightText = R.styleable.KmmTitleBar_rightText;
        /**
         * The indices follow the attribute names as declared, case and underscores included.
         */
        public static final int[] MaxHeightView = R.styleable.MaxHeightView;
        public static final int MaxHeightView_max_HeightRatio = R.styleable.MaxHeightView_max_HeightRatio;
        public static final int MaxHeightView_max_HeightDimen = R.styleable.MaxHeightView_max_HeightDimen;
        public static final int[] NumberButton = R.styleable.NumberButton;
        public static final int NumberButton_editable = R.styleable.NumberButton_editable;
        public static final int NumberButton_Size = R.styleable.NumberButton_Size;
        public static final int NumberButton_Color = R.styleable.NumberButton_Color;
        /**
         * When a view's XML leaves out the attribute an index points to, TypedArray returns the
         * default passed with that index.
         */
        public static final int NumberButton_maxCount = R.styleable.NumberButton_maxCount;
    }

    /**
     * String ids for Context.getString or Resources.getString; the text comes from the strings for
     * the device's locale.
     */
    public static final class StringRes {
        /**
         * setText with the int loads the string itself, but String.valueOf on the id shows the
         * number instead of the text.
         */
        public static final int appoint_cancel_occupy_succeed = R.string.appoint_cancel_occupy_succeed;
        public static final int appoint_confirm_to_cancel_occupy = R.string.appoint_confirm_to_cancel_occupy;
        public static final int appoint_occupy_succeed = R.string.appoint_occupy_succeed;
        public static final int appoint_status_arrival = R.string.appoint_status_arrival;
        public static final int appoint_status_not_arrival = R.string.appoint_status_not_arrival;
        public static final int appoint_status_to_handle = R.string.appoint_status_to_handle;
        public static final int appoint_todo_count = R.string.appoint_todo_count;
        public static final int appoint_unspecified_employee = R.string.appoint_unspecified_employee;
        public static final int epassport_login_password_hint = R.string.epassport_login_password_hint;
        public static final int epassport_login_username_hint = R.string.epassport_login_username_hint;
        /**
         * Like every entry, server_err only names the resource; its wording lives in the string
         * resources.
         */
        public static final int server_err = R.string.server_err;
    }
}
