// Stand-in for the share SDK (not available): hears the share page's events: a(int) the key of
// the channel the user picked, a(channel, result) how sharing through it ended.
package com.sankuai.android.share.interfaces;

public interface d {

    void a(com.sankuai.android.share.interfaces.a.a_2 channel, com.sankuai.android.share.interfaces.b.a result);

    void a(int confirmType);
}
