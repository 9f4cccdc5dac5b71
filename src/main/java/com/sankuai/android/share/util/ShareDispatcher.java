/*
 * Sends a share through a channel-specific ShareAction after filling in a share id and, where
 * needed, rewriting the link. share chooses one of three paths: a direct doShare,
 * shareWithRedirect (a network call that swaps the URL for a restored one), or shareWithRequest
 * (adds an lch tag and looks up a short URL). The redirect path falls back to shareWithRequest
 * when the current belong value is not in the configured list or the call fails. Both network
 * paths end in doShare whether their call succeeds or fails. They run asynchronously and change
 * the same ShareBaseBean before the action runs, so share returns the action before sharing has
 * finished.
 */
package com.sankuai.android.share.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.share.ShareConfigProvider;
import com.meituan.android.sdkmanager.SdkManager;
import com.sankuai.android.share.ShareSdkCallback;
import com.sankuai.android.share.ShareTracker;
import com.sankuai.android.share.action.ShareActionFactory;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareAction;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.redirect.RedirectResult;
import com.sankuai.android.share.redirect.RedirectService;
import com.sankuai.android.share.redirect.ShareRedirectHandler;
import com.sankuai.android.share.request.ShareRequestResult;
import com.sankuai.android.share.request.ShareRequestService;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.skyeye.library.core.SkyeyeReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareDispatcher {
    /**
     * initSdk reads this to pick the SDK registration mode (true gives mode 0, false gives mode
     * 1), and it also passes it to the callback.
     */
    public static boolean testMode = false;

    public static ShareAction share(Context context, ShareAction.ShareChannel shareChannel, ShareBaseBean shareBean,
                                    ShareListener shareListener) {
        // Registration and action creation run before the null checks, so an action is still
        // returned when context or bean is null, but nothing is shared.
        initSdk(context);
        ShareAction shareAction = ShareActionFactory.create(context, shareChannel);
        if (context == null || shareBean == null) {
            return shareAction;
        }
        // The id is set before routing because the redirect call, the lch tag and the mini program
        // path all read it.
        if (TextUtils.isEmpty(shareBean.getShareId())) {
            shareBean.setShareId(ShareIdGenerator.generate());
        }

        // Sharing goes direct when there is no URL to rewrite, for the PASSWORD channel, or when
        // the running package name differs from the one literal; only that package reaches the
        // network rewriting paths.
        if (TextUtils.isEmpty(shareBean.getUrl())
                || shareChannel == ShareAction.ShareChannel.PASSWORD
                || !TextUtils.equals("com.sankuai.meituan", context.getPackageName())) {
            doShare(context, shareChannel, shareBean, shareListener, shareAction);
        } else {
            shareWithRedirect(context, shareChannel, shareBean, shareListener, shareAction);
        }
        return shareAction;
    }

    private static void doShare(Context context, ShareAction.ShareChannel shareChannel, ShareBaseBean shareBean,
                                ShareListener shareListener, ShareAction shareAction) {
        ShareTracker.onShare(context);
        // A ShareRedirectHandler listener is told about the share and then dropped, so the action
        // is given a null listener and reports no results to it.
        if (shareListener instanceof ShareRedirectHandler) {
            ((ShareRedirectHandler) shareListener).onShare();
            shareListener = null;
        }
        if (!TextUtils.isEmpty(shareBean.getMiniProgramPath()) && !TextUtils.isEmpty(shareBean.getMiniProgramId())) {
            // For example, path "pages/a?id=1" with share id "s1" becomes
            // "pages/a?id=1&mt_share_id=s1", and "pages/a" becomes "pages/a?mt_share_id=s1". This only
            // happens when both the mini program path and id are set, and only once per bean.
            String miniProgramPath = shareBean.getMiniProgramPath();
            if (!miniProgramPath.contains("mt_share_id=")) {
                shareBean.setMiniProgramPath(miniProgramPath + (miniProgramPath.contains("?") ? "&" : "?")
                        + "mt_share_id=" + shareBean.getShareId());
            }
        }
        // Preparation runs after every URL and path edit so it sees the bean's final values.
        SharePreparer.prepare(context, shareChannel, shareBean);
        shareAction.share(shareBean, shareListener);
    }

    private static void initSdk(Context context) {
        ShareSdkCallback shareSdkCallback = new ShareSdkCallback(context, testMode);
        int mode = testMode ? 0 : 1;
        SdkManager.getInstance("share-sdk").register(context, "5.4.8.1", mode, shareSdkCallback);
    }

    private static void shareWithRedirect(final Context context, final ShareAction.ShareChannel shareChannel, final ShareBaseBean shareBean,
                                          final ShareListener shareListener, final ShareAction shareAction) {
        if (shareBean == null) {
            return;
        }
        /*
        判断当前业务是否需要进行短连接还原
         */
        ArrayList<String> redirectList = ShareConfig.getRedirectBelongList();
        // A null list, or a belong value missing from it, skips the redirect call and goes
        // straight to the short-URL path.
        if (redirectList == null || !redirectList.contains(ShareConfigProvider.getBelong())) {
            shareWithRequest(context, shareChannel, shareBean, shareListener, shareAction);
            return;
        }

        ShareTracker.onRequest(context);
        // One tags map is shared by whichever report this call ends up sending.
        final Map<String, String> tags = new HashMap<>();
        tags.put("belong", ShareConfigProvider.getBelong());
        /*调用还原接口还原短连，还原成功后再执行分享*/
        RedirectService.getInstance().redirect(shareBean.getShareId(), shareBean.getUrl(), getChannelName(shareChannel)).enqueue(new Callback<RedirectResult>() {
            @Override
            public void onResponse(Call<RedirectResult> call, Response<RedirectResult> response) {
                if (response == null) {
                    shareWithRequest(context, shareChannel, shareBean, shareListener, shareAction);
                    SkyeyeReporter.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_null", "网络请求返回为空", tags);
                    return;
                }
                RedirectResult responseData = response.body();
                // A missing body, missing data or empty shareUrl falls back to shareWithRequest,
                // so the lch tag and short-URL lookup still apply.
                if (responseData == null || responseData.data == null || TextUtils.isEmpty(responseData.data.shareUrl)) {
                    shareWithRequest(context, shareChannel, shareBean, shareListener, shareAction);
                    SkyeyeReporter.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_shareUrl", "网络请求shareUrl异常", tags);
                    return;
                }

                shareBean.setUrl(responseData.data.shareUrl);
                doShare(context, shareChannel, shareBean, shareListener, shareAction);
                // The share has already gone out with the returned URL; this check only picks the
                // report: a URL containing both "mt_share_id" and "url" counts as success, and
                // anything else is reported as blocked.
                if (responseData.data.shareUrl.contains("mt_share_id") && responseData.data.shareUrl.contains("url")) {
                    SkyeyeReporter.reportSuccess("biz_share", "share_network_redirect", "share_network_redirect_success", tags);
                } else {
                    SkyeyeReporter.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_block", "网络请求链接被封", tags);
                }
            }

            @Override
            public void onFailure(Call<RedirectResult> call, Throwable t) {
                shareWithRequest(context, shareChannel, shareBean, shareListener, shareAction);
                SkyeyeReporter.reportFailure("biz_share", "share_network_redirect", "share_network_redirect_fail", "网络请求失败", tags);
            }
        });
    }

    private static void shareWithRequest(final Context context, final ShareAction.ShareChannel shareChannel,
                                         final ShareBaseBean shareBean, final ShareListener shareListener,
                                         final ShareAction shareAction) {
        /*是否添加lch参数*/
        if (ShareConfig.isLchEnabled()) {
            appendLchParam(shareBean);
        }
        // These two channels skip the short-URL lookup, but the lch tag has already been added
        // above.
        if (shareChannel == ShareAction.ShareChannel.WEIXIN_FRIEDN || shareChannel == ShareAction.ShareChannel.WEIXIN_CIRCLE) {
            doShare(context, shareChannel, shareBean, shareListener, shareAction);
            return;
        }
        if (TextUtils.isEmpty(shareBean.getUrl()) || shareBean.isShortUrlDisabled()) {
            doShare(context, shareChannel, shareBean, shareListener, shareAction);
            return;
        }
        // From here the share waits on the short-URL request, and doShare runs in its callback.
        ShareTracker.onRequest(context);

        ShareRequestService.getInstance(context.getApplicationContext()).requestShortUrls(shareBean.getUrl()).enqueue(new Callback<ShareRequestResult>() {
            @Override
            public void onResponse(Call<ShareRequestResult> call, Response<ShareRequestResult> response) {
                // The lookup compares keys with the URL after the lch edit, so only an exact match
                // sets the short URL, and the first match wins. A null body, no match or a failed
                // call still shares, leaving the short URL unchanged.
                if (response != null && response.body() != null) {
                    Map<String, String> map = response.body().urlMap;
                    if (map != null) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (TextUtils.equals(shareBean.getUrl(), key)) {
                                shareBean.setShortUrl(value);
                                break;
                            }
                        }
                    }
                }
                doShare(context, shareChannel, shareBean, shareListener, shareAction);
            }

            @Override
            public void onFailure(Call<ShareRequestResult> call, Throwable t) {
                doShare(context, shareChannel, shareBean, shareListener, shareAction);
            }
        });
    }

    /**
     * Gives the channel string sent to the redirect service; for example, QZONE gives "qqzone".
     * Any other channel, PASSWORD included, gives an empty string.
     */
    private static String getChannelName(ShareAction.ShareChannel shareChannel) {
        if (shareChannel == ShareAction.ShareChannel.QQ) {
            return "qq";
        } else if (shareChannel == ShareAction.ShareChannel.WEIXIN_FRIEDN) {
            return "wx";
        } else if (shareChannel == ShareAction.ShareChannel.WEIXIN_CIRCLE) {
            return "pyq";
        } else if (shareChannel == ShareAction.ShareChannel.SINA_WEIBO) {
            return "weibo";
        } else if (shareChannel == ShareAction.ShareChannel.QZONE) {
            return "qqzone";
        } else if (shareChannel == ShareAction.ShareChannel.COPY) {
            return "copy";
        } else if (shareChannel == ShareAction.ShareChannel.MORE_SHARE) {
            return "more";
        }
        return "";
    }

    /**
     * Tags the URL's lch parameter with "appshare_" plus the share id, either by extending an
     * existing non-empty lch value or by adding a new one. A bean with no URL is left unchanged.
     */
    private static void appendLchParam(final ShareBaseBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }

        String url = "";
        Uri uri = Uri.parse(bean.getUrl());
        StringBuilder sb = new StringBuilder();
        boolean isContainParam = false;
        // isContainParam is true only for a non-empty lch value; an empty "lch=" counts as absent,
        // so a second lch parameter is appended instead.
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("lch"))) {
            isContainParam = true;
            sb.append(uri.getQueryParameter("lch") + "_");
        }
        sb.append("appshare_" + bean.getShareId());

        if (isContainParam) {
            // The raw value is read from the encoded query so the replace below matches the text
            // as it is written in the URL. The decoded value is kept only as a fallback. For
            // example, "lch=a%20b" gives "a%20b", not "a b".
            String rawLch = uri.getQueryParameter("lch");
            for (String param : uri.getEncodedQuery().split("&")) {
                if (param.startsWith("lch=")) {
                    rawLch = param.substring("lch=".length());
                    break;
                }
            }
            url = bean.getUrl().replace("lch=" + rawLch, "lch=" + rawLch + "_" + Uri.encode("appshare_" + bean.getShareId()));
        } else {
            url = uri.buildUpon().appendQueryParameter("lch", sb.toString()).toString();
        }

        if (!TextUtils.isEmpty(url)) {
            bean.setUrl(url);
        }
    }

}
