// Stand-in for the Picasso engine (not available): the view a page (or a child page) is rendered
// into.
package com.dianping.picasso;

import android.content.Context;
import android.widget.FrameLayout;

public class PicassoView extends FrameLayout {

    public PicassoView(Context context) {
        super(context);
    }
}
