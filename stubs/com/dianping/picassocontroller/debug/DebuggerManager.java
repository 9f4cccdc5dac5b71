// Stand-in for the Picasso engine (not available): the script debugger's connection, a host.
// bind keeps the debugger's address that the engine would connect to.
package com.dianping.picassocontroller.debug;

import android.content.Context;

public class DebuggerManager {

    private static DebuggerManager instance;
    private String boundAddress;

    public static synchronized DebuggerManager getInstance(Context context) {
        if (instance == null) {
            instance = new DebuggerManager();
        }
        return instance;
    }

    public void bind(String address) {
        boundAddress = address;
    }

    public String getBoundAddress() {
        return boundAddress;
    }
}
