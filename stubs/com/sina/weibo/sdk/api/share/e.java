// Stand-in for the microblog share SDK (not available): the handler of the microblog app's answers.
package com.sina.weibo.sdk.api.share;

public interface e {

    /** Hears the answer to a share request. */
    interface a {
        void onResponse(c response);
    }
}
