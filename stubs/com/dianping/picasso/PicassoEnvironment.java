// Stand-in for the Picasso engine (not available): the engine's version and the app id it runs
// for, sent with each script request.
package com.dianping.picasso;

import android.content.Context;

public class PicassoEnvironment {

    private static final PicassoEnvironment environment = new PicassoEnvironment();

    public String picassoVersion = "0.1.0";
    public int appID;

    public static PicassoEnvironment getPicassoEnvironment(Context context) {
        return environment;
    }
}
