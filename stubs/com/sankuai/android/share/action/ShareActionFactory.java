// Stand-in for the share SDK's channel actions (not available; nor are the apps it shares to,
// which are hosts): COPY puts the link, PASSWORD the title with the link, on the clipboard;
// MORE_SHARE hands the text to the system share sheet; the app channels (QQ, QZONE, WEIXIN_*,
// SINA_WEIBO) hand the text to that app's package, and fail when the app is not installed. A short
// link, when the bean has one, replaces the long one.
package com.sankuai.android.share.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.ShareAction;
import com.sankuai.android.share.interfaces.ShareListener;
import com.sankuai.android.share.interfaces.b.a;

public final class ShareActionFactory {

    private ShareActionFactory() {
    }

    public static ShareAction create(final Context context, final ShareAction.ShareChannel channel) {
        return new ShareAction() {
            @Override
            public void share(ShareBaseBean bean, ShareListener listener) {
                a result = context == null || bean == null ? a.FAILED : send(context, channel, bean);
                if (listener != null) {
                    listener.onShareResult(channel, result);
                }
            }
        };
    }

    private static a send(Context context, ShareAction.ShareChannel channel, ShareBaseBean bean) {
        String link = !TextUtils.isEmpty(bean.getShortUrl()) ? bean.getShortUrl() : bean.getUrl();
        String text = join(bean.getTitle(), bean.getContent(), link);
        switch (channel) {
            case COPY:
            case PASSWORD:
                String clip = channel == ShareAction.ShareChannel.COPY ? link : join(bean.getTitle(), link);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(bean.getTitle(), clip));
                return a.COMPLETE;
            case MORE_SHARE:
                Intent chooser = Intent.createChooser(sendIntent(text), bean.getTitle());
                context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return a.COMPLETE;
            default:
                String target = appOf(channel);
                try {
                    context.getPackageManager().getPackageInfo(target, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return a.FAILED;
                }
                context.startActivity(sendIntent(text).setPackage(target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return a.COMPLETE;
        }
    }

    private static String appOf(ShareAction.ShareChannel channel) {
        switch (channel) {
            case SINA_WEIBO:
                return "com.sina.weibo";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            default:
                return "com.tencent.mm";
        }
    }

    private static Intent sendIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.toString();
    }
}
