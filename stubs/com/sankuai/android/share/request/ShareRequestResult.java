// Stand-in for the share SDK (not available): the answer of the short-link service, each long
// link mapped to its short link.
package com.sankuai.android.share.request;

import java.util.Map;

public class ShareRequestResult {
    public Map<String, String> urlMap;
}
