// Stand-in for the zoomable photo view library (PhotoView 2.x, obfuscated, not served): the photo
// dragged by dx, dy pixels.
package com.b.a.a;

public interface i {
    void onDrag(float dx, float dy);
}
