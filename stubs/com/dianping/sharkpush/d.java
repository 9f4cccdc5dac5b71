// Stand-in for the push-command (shark push) SDK (not available): the command handler type.
package com.dianping.sharkpush;

public final class d {

    private d() {
    }

    /** Handles pushed commands it was registered for. */
    public interface a {

        void onReceive(String command, byte[] data);

        void onError(String command, int code, String message);
    }
}
