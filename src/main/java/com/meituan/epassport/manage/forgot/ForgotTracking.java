package com.meituan.epassport.manage.forgot;

/**
 * Tracking ids of the find-password pages: page 0 is the phone page, page 1 the account page.
 */
public final class ForgotTracking {

    private ForgotTracking() {
    }

    public static String getCid(int launchType, int page) {
        return page == 0 ? "c_zcfttpbk" : "c_fas57u0t";
    }

    public static String getPageInfo(int launchType, int page) {
        return (page == 0 ? "40629587" : "40629565") + "/" + launchType;
    }
}
