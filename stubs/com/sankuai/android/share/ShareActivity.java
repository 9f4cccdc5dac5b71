// Stand-in for the share SDK's share page (not available; nor are the apps it shares to): lists
// the channels of the share data ("extra_share_data"); picking one copies the link or hands the
// text to the system share sheet, tells the listener registered under "listenercode", and closes.
package com.sankuai.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.a.a_2;
import com.sankuai.android.share.interfaces.d;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareActivity extends Activity {

    /** Listeners of share pages, by the key the page is started with. */
    public static final class a {

        private static final Map<String, d> listeners = new ConcurrentHashMap<>();

        private a() {
        }

        public static void a(String key, d listener) {
            if (key != null && listener != null) {
                listeners.put(key, listener);
            }
        }
    }

    private String listenerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenerCode = getIntent().getStringExtra("listenercode");
        SparseArray<Parcelable> shareData = null;
        Bundle bundle = getIntent().getBundleExtra("extra_share_data");
        if (bundle != null) {
            bundle.setClassLoader(ShareBaseBean.class.getClassLoader());
            shareData = bundle.getSparseParcelableArray("extra_share_data");
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("分享到");
        layout.addView(title);
        if (shareData != null) {
            for (int i = 0; i < shareData.size(); i++) {
                final a_2 channel = a_2.of(shareData.keyAt(i));
                Parcelable item = shareData.valueAt(i);
                if (channel == null || !(item instanceof ShareBaseBean)) {
                    continue;
                }
                final ShareBaseBean bean = (ShareBaseBean) item;
                Button button = new Button(this);
                button.setText(label(channel));
                button.setOnClickListener(v -> share(channel, bean));
                layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && listenerCode != null) {
            a.listeners.remove(listenerCode);
        }
    }

    private void share(a_2 channel, ShareBaseBean bean) {
        d listener = listenerCode == null ? null : a.listeners.get(listenerCode);
        if (listener != null) {
            listener.a(channel.key);
        }
        com.sankuai.android.share.interfaces.b.a result;
        String text = join(bean.getContent(), bean.getUrl());
        if (channel == a_2.COPY_LINK) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(bean.getTitle(),
                    TextUtils.isEmpty(bean.getUrl()) ? text : bean.getUrl()));
            result = com.sankuai.android.share.interfaces.b.a.COMPLETE;
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, bean.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, text);
            try {
                startActivity(Intent.createChooser(send, bean.getTitle()));
                result = com.sankuai.android.share.interfaces.b.a.COMPLETE;
            } catch (ActivityNotFoundException e) {
                result = com.sankuai.android.share.interfaces.b.a.FAILED;
            }
        }
        if (listener != null) {
            listener.a(channel, result);
        }
        finish();
    }

    private static String join(String content, String url) {
        if (TextUtils.isEmpty(url)) {
            return content == null ? "" : content;
        }
        return TextUtils.isEmpty(content) ? url : content + " " + url;
    }

    private static String label(a_2 channel) {
        switch (channel) {
            case SMS:
                return "短信";
            case WEIXIN_FRIEND:
                return "微信好友";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case COPY_LINK:
                return "复制链接";
            default:
                return "QQ";
        }
    }
}
