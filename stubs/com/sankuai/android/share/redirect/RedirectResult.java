// Stand-in for the share SDK (not available): the answer of the short-link restore service.
package com.sankuai.android.share.redirect;

public class RedirectResult {

    public Data data;

    public static class Data {
        public String shareUrl;
    }
}
