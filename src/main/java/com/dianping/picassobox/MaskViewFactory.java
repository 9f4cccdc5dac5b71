package com.dianping.picassobox;

import android.content.Context;
import android.view.View;

/**
 * Makes the views laid over a Picasso page while it loads or after it failed to load.
 */
public interface MaskViewFactory {

    View createLoadingView(Context context);

    View createErrorView(Context context);
}
