// Stand-in for the Picasso engine (not available): a request for scripts: the service's URL and
// the script names.
package com.dianping.picasso;

public class PicassoRequest {
    public String url;
    public String[] fileName;
}
