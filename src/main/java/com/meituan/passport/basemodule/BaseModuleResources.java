/*
 * Declares named int constants, each static final with a literal value, so the compiler copies the
 * value into any code that reads it and nothing is computed at run time. The nested holder carries
 * every constant; neither class has state or methods.
 */
package com.meituan.passport.basemodule;

/**
 * Declared final so it can't be subclassed; with no constructor declared, Java gives it an
 * implicit public one.
 */
public final class BaseModuleResources{

    public static final class StringResources {
        /**
         * The private constructor keeps the holder from being instantiated; every member is
         * static, so an instance would carry nothing.
         */
        private StringResources() {
        }
        /**
         * Each constant here is a compile-time constant, so a class that reads one keeps the
         * copied literal. Changing a value means recompiling those readers too, or they keep the
         * old number.
         */
        public static final int passport_basemodule_meituan_app = 2131558930;

        public static final int app_name = 2131558458;
        public static final int search_menu_title = 2131559013;
        public static final int status_bar_notification_info_overflow = 2131559098;
        /**
         * The abc_ constants run consecutively from 2131558416 through 2131558435, then jump to
         * 2131558446 for the search, share and toolbar names.
         */
        public static final int abc_action_bar_home_description = 2131558416;
        public static final int abc_action_bar_up_description = 2131558417;
        public static final int abc_action_menu_overflow_description = 2131558418;
        public static final int abc_action_mode_done = 2131558419;
        public static final int abc_activity_chooser_view_see_all = 2131558420;
        public static final int abc_activitychooserview_choose_application = 2131558421;
        public static final int abc_capital_off = 2131558422;
        public static final int abc_capital_on = 2131558423;
        public static final int abc_font_family_body_1_material = 2131558424;
        public static final int abc_font_family_body_2_material = 2131558425;
        public static final int abc_font_family_button_material = 2131558426;
        public static final int abc_font_family_caption_material = 2131558427;
        public static final int abc_font_family_display_1_material = 2131558428;
        public static final int abc_font_family_display_2_material = 2131558429;
        public static final int abc_font_family_display_3_material = 2131558430;
        public static final int abc_font_family_display_4_material = 2131558431;
        public static final int abc_font_family_headline_material = 2131558432;
        public static final int abc_font_family_menu_material = 2131558433;
        public static final int abc_font_family_subhead_material = 2131558434;
        public static final int abc_font_family_title_material = 2131558435;
        public static final int abc_search_hint = 2131558446;
        public static final int abc_searchview_description_clear = 2131558447;
        public static final int abc_searchview_description_query = 2131558448;
        public static final int abc_searchview_description_search = 2131558449;
        public static final int abc_searchview_description_submit = 2131558450;
        public static final int abc_searchview_description_voice = 2131558451;
        public static final int abc_shareactionprovider_share_with = 2131558452;
        public static final int abc_shareactionprovider_share_with_application = 2131558453;
        public static final int abc_toolbar_collapse_description = 2131558454;
        /**
         * The commonutil_ constants fill 2131558562 to 2131558586 with no gaps or repeats. They
         * are numbered by alphabetical order of name, not the written order: aftertomorrow is
         * 2131558562, zhou is 2131558586, and year (…584) sits above month (…573).
         */
        public static final int commonutil_year = 2131558584;
        public static final int commonutil_month = 2131558573;
        public static final int commonutil_week = 2131558583;
        public static final int commonutil_zhou = 2131558586;
        public static final int commonutil_day = 2131558566;
        public static final int commonutil_hour = 2131558568;
        public static final int commonutil_minute = 2131558571;
        public static final int commonutil_min = 2131558570;
        public static final int commonutil_second = 2131558576;
        public static final int commonutil_yesterday = 2131558585;
        public static final int commonutil_today = 2131558579;
        public static final int commonutil_tomorrow = 2131558580;
        public static final int commonutil_aftertomorrow = 2131558562;
        public static final int commonutil_sunday = 2131558577;
        public static final int commonutil_monday = 2131558572;
        public static final int commonutil_tuesday = 2131558581;
        public static final int commonutil_wednesday = 2131558582;
        public static final int commonutil_thursday = 2131558578;
        public static final int commonutil_friday = 2131558567;
        public static final int commonutil_saturday = 2131558575;
        public static final int commonutil_confirm = 2131558564;
        public static final int commonutil_data_loading = 2131558565;
        public static final int commonutil_noupdatelasttime = 2131558574;
        public static final int commonutil_complete = 2131558563;
        public static final int commonutil_hr = 2131558569;

        /**
         * Takes 2131558931, one past the first passport_ constant, following the alphabetical
         * order of the two names.
         */
        public static final int passport_business_partner = 2131558931;
    }
}
