// Stand-in for the zoomable photo view library (PhotoView 2.x, obfuscated, not served): a tap on
// the shown photo, at x and y as fractions (0..1) of the photo.
package com.b.a.a;

import android.widget.ImageView;

public interface f {
    void onPhotoTap(ImageView view, float x, float y);
}
