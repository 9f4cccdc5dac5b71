// Stand-in for the Picasso engine (not available): its unit conversion.
package com.dianping.picasso;

import android.content.Context;

public final class PicassoUtils {

    private PicassoUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
