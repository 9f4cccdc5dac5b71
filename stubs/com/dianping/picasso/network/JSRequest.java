// Stand-in for the Picasso engine (not available): a script request handed to a downloader.
package com.dianping.picasso.network;

import java.util.HashMap;

public class JSRequest {
    public String url;
    public HashMap<String, String> headers;
    public String method;
}
