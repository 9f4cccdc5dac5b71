// Stand-in for the zoomable photo view library (PhotoView 2.x, obfuscated, not served): a tap
// outside the shown photo.
package com.b.a.a;

import android.widget.ImageView;

public interface e {
    void onOutsidePhotoTap(ImageView imageView);
}
