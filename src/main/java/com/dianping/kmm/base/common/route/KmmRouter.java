package com.dianping.kmm.base.common.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base.horn.HornSchemeManager;
import com.dianping.kmm.base.push.MobilePushHelpManager;

/**
 * Opens the app's top-level pages. The targets are the URIs the app's own screens use; the home
 * page is the main Flutter shell.
 */
public class KmmRouter {

    public static final String LOGIN_URI = "kemanman://login";
    public static final String FLUTTER_PAGE_URI = "kemanman://kmmflutter?page=";
    public static final String CHOOSE_SHOP_PAGE = "home_select_shop";
    public static final String MAIN_ACTIVITY = "com.dianping.kmm.KmmMainFlutterActivity";
    public static final String WEB_URI = "kemanman://web?url=";
    public static final String RECHARGE_ACTIVITY = "com.dianping.kmm.tiansx.ActivityBridge";

    /**
     * @param clearTask true drops the screens below the login page, so back leaves the app
     */
    public static void goLogin(Context context, Bundle bundle, boolean clearTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LOGIN_URI));
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(context, intent, bundle);
    }

    public static void goKmmMain(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent, bundle);
    }

    public static void goChooseShop(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FLUTTER_PAGE_URI + CHOOSE_SHOP_PAGE));
        start(context, intent, bundle);
    }

    /**
     * The recharge page opens in the web screen that hosts it and adds the cart bridge to it; that
     * screen reads the page from the web URI and the "url" extra of bundle.
     */
    public static void goRecharge(Context context, Bundle bundle) {
        String url = bundle != null ? bundle.getString("url") : null;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URI + Uri.encode(url)));
        intent.setClassName(context.getPackageName(), RECHARGE_ACTIVITY);
        start(context, intent, bundle);
    }

    /**
     * @param page the page name, optionally followed by "&amp;key=value" arguments
     */
    public static void openFlutterPage(Context context, String page) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(FLUTTER_PAGE_URI + page)), null);
    }

    /**
     * Logs out: the push token is unbound from the account (before the account is cleared), the
     * user and shop state are cleared and the login page opens on a fresh task.
     */
    public static void unbindPushAndLogout(Activity activity) {
        MobilePushHelpManager.getsInstance().onBindMobilePush(activity, MobilePushHelpManager.UNBIND, null);
        UserLoginHelp.getInstance().clearUserInfo();
        goLogin(activity, null, true);
    }

    public static void openUri(Context context, Uri uri) {
        start(context, new Intent(Intent.ACTION_VIEW, uri), null);
    }

    private static void start(Context context, Intent intent, Bundle bundle) {
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent = HornSchemeManager.getInstance().rewriteIntent(intent).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
