// Stand-in for the Picasso engine (not available): what a module sees of the page that calls it.
package com.dianping.picassocontroller.vc;

import android.content.Context;

public abstract class PicassoController {

    public abstract Context getContext();
}
