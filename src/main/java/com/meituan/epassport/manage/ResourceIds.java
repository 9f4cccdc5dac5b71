/*
 * Collects the resource ids used by the account management screens into nested holder classes by
 * resource kind. Each field copies the identically named field of R when its holder class is first
 * initialized. Screens read ids through these holders, as AlreadyBoundFragment does for its
 * layout, action bar, phone text, change button and container, so a resource rename has to be
 * mirrored here as well as where the resource is used. Every class here has a private constructor
 * and only static fields.
 */
package com.meituan.epassport.manage;

/**
 * Resources of the account management screens, by kind, pointing at R.
 */
public final class ResourceIds {

    /**
     * Private, as in each nested holder, so none of these classes is ever instantiated; they serve
     * only as namespaces for the constants.
     */
    private ResourceIds() {
    }

    /**
     * View ids for findViewById and fragment transactions. R resolves to the R class of this
     * package, com.meituan.epassport.manage, because no import names another. Each line compiles
     * only while some resource of that package still declares the id, so removing an android:id
     * from every layout breaks the matching line here at build time rather than at run time.
     */
    public static final class IdRes {
        public static final int account_login_btn = R.id.account_login_btn;
        public static final int account_name = R.id.account_name;
        public static final int account_phone = R.id.account_phone;
        public static final int account_select = R.id.account_select;
        /**
         * AlreadyBoundFragment casts the view with this id to SimpleActionBar, so in
         * epassport_fragment_already_bound it has to be that type; any other view type throws
         * ClassCastException when the screen is built.
         */
        public static final int action_bar = R.id.action_bar;
        public static final int add_image_layout = R.id.add_image_layout;
        public static final int authorization_upload = R.id.authorization_upload;
        public static final int bindBut = R.id.bindBut;
        /**
         * AlreadyBoundFragment casts this view to TextView and writes "+", the international code,
         * a space and the phone number into it.
         */
        public static final int bound_phone_tv = R.id.bound_phone_tv;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_phone_inactive = R.id.btn_phone_inactive;
        public static final int btn_phone_inactive_first = R.id.btn_phone_inactive_first;
        public static final int call_service = R.id.call_service;
        public static final int cancel_btn = R.id.cancel_btn;
        /**
         * The change button of AlreadyBoundFragment: it gets the theme's button background and, on
         * click, swaps RebindPhoneFragment into the view with id container.
         */
        public static final int change_phone_btn = R.id.change_phone_btn;
        public static final int clear = R.id.clear;
        public static final int commit_btn = R.id.commit_btn;
        public static final int confirm_btn = R.id.confirm_btn;
        public static final int confirm_password_et = R.id.confirm_password_et;
        /**
         * Used as the target of FragmentTransaction.replace, so it must be the id of a ViewGroup
         * in the hosting activity's view hierarchy; if the activity has no view with this id, the
         * transaction fails when it executes.
         */
        public static final int container = R.id.container;
        public static final int delete_image_btn = R.id.delete_image_btn;
        public static final int edit_divider_line = R.id.edit_divider_line;
        public static final int error_message = R.id.error_message;
        public static final int header = R.id.header;
        public static final int hint_tv = R.id.hint_tv;
        public static final int image_load = R.id.image_load;
        public static final int image_upload_text = R.id.image_upload_text;
        public static final int input = R.id.input;
        public static final int inter_code_tv = R.id.inter_code_tv;
        public static final int label = R.id.label;
        public static final int left_add_view_layout = R.id.left_add_view_layout;
        public static final int legal_person_name = R.id.legal_person_name;
        public static final int legal_person_phone = R.id.legal_person_phone;
        public static final int login_tv = R.id.login_tv;
        public static final int mFlipper = R.id.mFlipper;
        public static final int main_image_info = R.id.main_image_info;
        public static final int mobile_area_code = R.id.mobile_area_code;
        public static final int mode_hint = R.id.mode_hint;
        public static final int mode_name = R.id.mode_name;
        public static final int name = R.id.name;
        public static final int new_phone_input = R.id.new_phone_input;
        public static final int next_btn = R.id.next_btn;
        public static final int oldPhoneEt = R.id.oldPhoneEt;
        public static final int oldSmsCodeEt = R.id.oldSmsCodeEt;
        public static final int password_et = R.id.password_et;
        public static final int pfet_input_account = R.id.pfet_input_account;
        public static final int pfet_input_password = R.id.pfet_input_password;
        public static final int phoneEt = R.id.phoneEt;
        public static final int phone_number_ict = R.id.phone_number_ict;
        public static final int pre_btn = R.id.pre_btn;
        public static final int qualification_upload = R.id.qualification_upload;
        /**
         * recycle_view and recycler_view are two distinct ids with distinct values in R; a view
         * declared with one is not found by looking up the other, so each screen must use the one
         * its layout declares.
         */
        public static final int recycle_view = R.id.recycle_view;
        public static final int recycler_view = R.id.recycler_view;
        public static final int right_add_view_layout = R.id.right_add_view_layout;
        public static final int select_icon = R.id.select_icon;
        public static final int send_verify_code_btn = R.id.send_verify_code_btn;
        public static final int smsCodeEt = R.id.smsCodeEt;
        public static final int sms_code_ict = R.id.sms_code_ict;
        public static final int sms_code_input = R.id.sms_code_input;
        public static final int step_header = R.id.step_header;
        public static final int step_image = R.id.step_image;
        public static final int step_number = R.id.step_number;
        public static final int step_one = R.id.step_one;
        public static final int step_text = R.id.step_text;
        public static final int step_three = R.id.step_three;
        public static final int step_two = R.id.step_two;
        public static final int step_view = R.id.step_view;
        public static final int title_bar = R.id.title_bar;
        public static final int tv_mobile = R.id.tv_mobile;
        /**
         * Each constant name repeats its R field name letter for letter, spelling included, so
         * searching the layouts for a constant's name finds the view it points to.
         */
        public static final int tv_mobile_verfiy_code = R.id.tv_mobile_verfiy_code;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_verfiy_code = R.id.tv_verfiy_code;

        private IdRes() {
        }
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView; AlreadyBoundFragment inflates
     * epassport_fragment_already_bound against its container without attaching it. The fields hold
     * only ids, so nothing is read from the layout files until a screen inflates one.
     */
    public static final class LayoutRes {
        public static final int customer_account_list_dialog_header = R.layout.customer_account_list_dialog_header;
        public static final int customer_account_list_dialog_item = R.layout.customer_account_list_dialog_item;
        public static final int customer_account_list_dialog_layout = R.layout.customer_account_list_dialog_layout;
        public static final int customer_find_account_list_dialog_item = R.layout.customer_find_account_list_dialog_item;
        public static final int customer_find_account_list_dialog_layout = R.layout.customer_find_account_list_dialog_layout;
        public static final int customer_find_account_new_phone_layout = R.layout.customer_find_account_new_phone_layout;
        public static final int customer_find_account_verification_face_layout = R.layout.customer_find_account_verification_face_layout;
        public static final int customer_find_account_verification_license_layout = R.layout.customer_find_account_verification_license_layout;
        public static final int customer_find_account_verification_phone_layout = R.layout.customer_find_account_verification_phone_layout;
        public static final int customer_find_account_verification_proxy_layout = R.layout.customer_find_account_verification_proxy_layout;
        public static final int customer_find_activity = R.layout.customer_find_activity;
        public static final int customer_form_edit_text_horizontal_layout = R.layout.customer_form_edit_text_horizontal_layout;
        public static final int customer_form_edit_text_layout = R.layout.customer_form_edit_text_layout;
        public static final int customer_image_upload_view = R.layout.customer_image_upload_view;
        public static final int customer_verification_mode_item = R.layout.customer_verification_mode_item;
        public static final int customer_verification_title_item = R.layout.customer_verification_title_item;
        public static final int epassport_activity_common_layout = R.layout.epassport_activity_common_layout;
        public static final int epassport_fragment_add_account = R.layout.epassport_fragment_add_account;
        public static final int epassport_fragment_already_bound = R.layout.epassport_fragment_already_bound;
        public static final int epassport_fragment_bind_phone = R.layout.epassport_fragment_bind_phone;
        public static final int epassport_fragment_rebind_phone = R.layout.epassport_fragment_rebind_phone;
        public static final int epassport_fragment_reset_password = R.layout.epassport_fragment_reset_password;
        public static final int epassport_fragment_verfiy_sms = R.layout.epassport_fragment_verfiy_sms;
        public static final int epassport_fragment_verify_sms_for_account = R.layout.epassport_fragment_verify_sms_for_account;
        public static final int epassport_step_item_view = R.layout.epassport_step_item_view;
        public static final int step_status_view = R.layout.step_status_view;

        private LayoutRes() {
        }
    }

    /**
     * String ids, turned into text through getString on a Context or Resources when used, so the
     * text shown follows the device's current locale and configuration while the id here stays the
     * same.
     */
    public static final class StringRes {
        public static final int customer_account_can = R.string.customer_account_can;
        public static final int customer_account_zong = R.string.customer_account_zong;
        public static final int customer_select_one_customer_alert = R.string.customer_select_one_customer_alert;
        public static final int epassport_bind_new_phone = R.string.epassport_bind_new_phone;
        public static final int epassport_bind_phone = R.string.epassport_bind_phone;
        public static final int epassport_bind_phone_alert_dialog_bind = R.string.epassport_bind_phone_alert_dialog_bind;
        public static final int epassport_bind_phone_alert_dialog_title = R.string.epassport_bind_phone_alert_dialog_title;
        public static final int epassport_bind_success = R.string.epassport_bind_success;
        public static final int epassport_captcha_number = R.string.epassport_captcha_number;
        public static final int epassport_check_previous_phone = R.string.epassport_check_previous_phone;
        public static final int epassport_complete = R.string.epassport_complete;
        public static final int epassport_confirm_password_not_same = R.string.epassport_confirm_password_not_same;
        public static final int epassport_dialog_cancel = R.string.epassport_dialog_cancel;
        public static final int epassport_dialog_captcha_is_null = R.string.epassport_dialog_captcha_is_null;
        public static final int epassport_i_know = R.string.epassport_i_know;
        public static final int epassport_login_phone_hint = R.string.epassport_login_phone_hint;
        public static final int epassport_mobile_illegle = R.string.epassport_mobile_illegle;
        public static final int epassport_mobile_verify_success = R.string.epassport_mobile_verify_success;
        public static final int epassport_next_step = R.string.epassport_next_step;
        public static final int epassport_password_rule = R.string.epassport_password_rule;
        public static final int epassport_phone_bind_fail = R.string.epassport_phone_bind_fail;
        public static final int epassport_phone_bind_phone = R.string.epassport_phone_bind_phone;
        public static final int epassport_phone_captcha = R.string.epassport_phone_captcha;
        public static final int epassport_phone_inter_code_default = R.string.epassport_phone_inter_code_default;
        public static final int epassport_phone_number = R.string.epassport_phone_number;
        public static final int epassport_pw_mark_text = R.string.epassport_pw_mark_text;
        public static final int epassport_reset_password_success = R.string.epassport_reset_password_success;
        public static final int epassport_retrieve_code = R.string.epassport_retrieve_code;
        public static final int epassport_sms_captcha = R.string.epassport_sms_captcha;
        public static final int epassport_validate_phone_input_effective = R.string.epassport_validate_phone_input_effective;
        public static final int whether_phone_out_of_service = R.string.whether_phone_out_of_service;

        private StringRes() {
        }
    }

    /**
     * A color resource id, not a color value. Both are plain ints, so passing this directly where
     * an ARGB color is expected compiles but draws the wrong color; it must first be resolved
     * through Resources or ContextCompat.getColor.
     */
    public static final class ColorRes {
        public static final int epassport_color_transparent = R.color.epassport_color_transparent;

        private ColorRes() {
        }
    }

    /**
     * Drawable ids, for methods such as setBackgroundResource, setImageResource or
     * setCompoundDrawablesWithIntrinsicBounds that take a resource id instead of a Drawable.
     */
    public static final class DrawableRes {
        public static final int customer_step_complete = R.drawable.customer_step_complete;
        public static final int epassport_login_password_img_bg = R.drawable.epassport_login_password_img_bg;
        public static final int epassport_step_view_select_bg = R.drawable.epassport_step_view_select_bg;
        public static final int epassport_step_view_unselect_bg = R.drawable.epassport_step_view_unselect_bg;

        private DrawableRes() {
        }
    }

    /**
     * Attribute tables of custom views. The int[] fields refer to the same arrays R.styleable
     * holds, not copies, so writing into an element would change what every reader of R sees. Each
     * int field is an index into the TypedArray obtained with its array, e.g.
     * obtainStyledAttributes(attrs, EPassportFormEditText) and then
     * getString(EPassportFormEditText_android_hint) for the hint.
     */
    public static final class StyleableRes {
        public static final int[] EPassportFormEditText = R.styleable.EPassportFormEditText;
        public static final int EPassportFormEditText_android_hint = R.styleable.EPassportFormEditText_android_hint;
        public static final int EPassportFormEditText_android_inputType = R.styleable.EPassportFormEditText_android_inputType;
        /**
         * An index, not an attribute id: it picks the slot of the TypedArray that holds
         * android:maxLength from the view's XML, whose value is then read with getInt.
         */
        public static final int EPassportFormEditText_android_maxLength = R.styleable.EPassportFormEditText_android_maxLength;
        public static final int EPassportFormEditText_android_singleLine = R.styleable.EPassportFormEditText_android_singleLine;
        public static final int EPassportFormEditText_ep_editFocus = R.styleable.EPassportFormEditText_ep_editFocus;
        public static final int EPassportFormEditText_ep_edit_label = R.styleable.EPassportFormEditText_ep_edit_label;
        public static final int EPassportFormEditText_ep_error = R.styleable.EPassportFormEditText_ep_error;
        public static final int EPassportFormEditText_ep_isBold = R.styleable.EPassportFormEditText_ep_isBold;
        public static final int EPassportFormEditText_ep_lineVisible = R.styleable.EPassportFormEditText_ep_lineVisible;
        public static final int EPassportFormEditText_ep_orientation = R.styleable.EPassportFormEditText_ep_orientation;
        public static final int[] ImageUploadView = R.styleable.ImageUploadView;
        /**
         * An index means something only with the array named by its prefix:
         * ImageUploadView_description_text reads from attributes obtained with ImageUploadView,
         * and StepStatusView_viewTag from those obtained with StepStatusView.
         */
        public static final int ImageUploadView_description_text = R.styleable.ImageUploadView_description_text;
        public static final int[] StepStatusView = R.styleable.StepStatusView;
        public static final int StepStatusView_viewTag = R.styleable.StepStatusView_viewTag;

        private StyleableRes() {
        }
    }
}
