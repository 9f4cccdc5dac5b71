// Stand-in for the zoomable photo view library (PhotoView 2.x, obfuscated, not served): a fling;
// true consumes it.
package com.b.a.a;

import android.view.MotionEvent;

public interface h {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
