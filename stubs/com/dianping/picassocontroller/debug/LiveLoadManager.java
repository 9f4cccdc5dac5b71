// Stand-in for the Picasso engine (not available): live reloading of scripts from a development
// server, a host; connect does nothing here.
package com.dianping.picassocontroller.debug;

public class LiveLoadManager {

    private static final LiveLoadManager instance = new LiveLoadManager();

    public static LiveLoadManager getInstance() {
        return instance;
    }

    public void connect(String server) {
    }
}
