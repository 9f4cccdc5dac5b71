package com.dianping.share.thirdparty.weibo;

import android.app.Activity;
import android.content.Context;

import com.dianping.share.util.ShareToastUtil;
import com.sina.weibo.sdk.api.share.f;

/**
 * Shares to the microblog app: the content waiting to be shared (shareHolder), who hears the
 * result (shareResultListener), and the calls into the microblog share SDK.
 */
public class WeiboShareHelper {

    public static ShareHolder shareHolder;
    public static ShareResultListener shareResultListener;

    private WeiboShareHelper() {
    }

    /**
     * True when the microblog app is installed; otherwise the user is told (with showToast).
     */
    public static boolean isWeiboAvailable(Context context, boolean showToast) {
        boolean installed = getWeiboShareApi(context).isWeiboAppInstalled();
        if (!installed && showToast) {
            ShareToastUtil.showToast(context, "请先安装微博客户端");
        }
        return installed;
    }

    public static boolean share(Activity activity, String title, String desc, String webUrl, String imageUrl) {
        return getWeiboShareApi(activity).sendRequest(activity, title, desc, webUrl, imageUrl);
    }

    public static f getWeiboShareApi(Context context) {
        return new f(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** What is to be shared. */
    public static class ShareHolder {
        public String title;
        public String desc;
        public String webUrl;
        public String imageUrl;
        public String gaUserInfo;
    }

    /** Hears how a share ended: channel name and "success", "cancel" or "fail". */
    public interface ShareResultListener {
        void onShareResult(String channel, String result);
    }
}
