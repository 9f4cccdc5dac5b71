// Stand-in for the microblog share SDK (not available): the answer to a share request; b is the
// result code (0 shared, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class c {
    public int b;
}
