// Stand-in for the share SDK (not available): a listener that only hears that the share went out.
package com.sankuai.android.share.redirect;

import com.sankuai.android.share.interfaces.ShareListener;

public interface ShareRedirectHandler extends ShareListener {
    void onShare();
}
