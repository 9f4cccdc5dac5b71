// Stand-in for the share SDK (not available): hears how a share through a channel ended.
package com.sankuai.android.share.interfaces;

public interface ShareListener {
    void onShareResult(ShareAction.ShareChannel channel, com.sankuai.android.share.interfaces.b.a result);
}
