// Stand-in for the share SDK (not available): the share channels, each with the key the app uses
// for it in the share data.
package com.sankuai.android.share.interfaces.a;

public enum a_2 {
    SMS(64),
    WEIXIN_FRIEND(128),
    WEIXIN_CIRCLE(256),
    COPY_LINK(1024),
    QQ(2048);

    public final int key;

    a_2(int key) {
        this.key = key;
    }

    /**
     * The channel of a share-data key, or null for an unknown key.
     */
    public static a_2 of(int key) {
        for (a_2 channel : values()) {
            if (channel.key == key) {
                return channel;
            }
        }
        return null;
    }
}
