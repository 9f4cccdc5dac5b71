// Stand-in for the share SDK (not available): shares a bean through one channel.
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.ShareBaseBean;

public interface ShareAction {

    enum ShareChannel {
        QQ, WEIXIN_FRIEDN, WEIXIN_CIRCLE, SINA_WEIBO, QZONE, COPY, MORE_SHARE, PASSWORD
    }

    void share(ShareBaseBean bean, ShareListener listener);
}
