// Stand-in for the Picasso engine (not available): live reloading of scripts from a development
// server, a host; connect keeps the server's address.
package com.dianping.picassocontroller.debug;

public class LiveLoadManager {

    private static final LiveLoadManager instance = new LiveLoadManager();
    private String server;

    public static LiveLoadManager getInstance() {
        return instance;
    }

    public void connect(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }
}
