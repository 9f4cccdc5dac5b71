// Stand-in for the zoomable photo view library (PhotoView 2.x, obfuscated, not served): a tap
// anywhere on the view, at x and y in view pixels.
package com.b.a.a;

import android.view.View;

public interface j {
    void onViewTap(View view, float x, float y);
}
