// Stand-in for the long-connection (Pike) SDK (not available): one message the server pushed.
package com.dianping.sdk.pike.message;

public class ReceivedMessage {

    private final byte[] content;

    public ReceivedMessage(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }
}
