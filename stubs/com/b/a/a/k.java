// Stand-in for the zoomable photo view library (PhotoView 2.x, obfuscated, not served): the
// attacher. It lays the image view's drawable out with a matrix (fitted to the view by the scale
// type), zooms with a pinch or a double tap, drags a zoomed photo, reports taps, clicks and long
// presses, and in advanced mode 21 fills the view's height and pans sideways by the steps handed
// to a(int, int).
package com.b.a.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class k implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView view;
    private final Matrix base = new Matrix();
    private final Matrix supp = new Matrix();
    private final Matrix draw = new Matrix();
    private final float[] values = new float[9];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean zoomable = true;
    private int mode;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private f photoTapListener;
    private e outsideTapListener;
    private j viewTapListener;
    private i dragListener;
    private h flingListener;

    public k(ImageView imageView) {
        view = imageView;
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                if (doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(ev)) {
                    return true;
                }
                tap(ev.getX(), ev.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                if (doubleTapListener != null) {
                    return doubleTapListener.onDoubleTap(ev);
                }
                if (zoomable) {
                    // Double tap jumps straight between scale 1 and 3 here, whereas the PhotoView
                    // attacher animates the zoom and steps through a medium scale (1.75 by
                    // default) before the maximum.
                    float target = getScale() > 1.01f ? 1f : MAX_SCALE;
                    supp.postScale(target / getScale(), target / getScale(), ev.getX(), ev.getY());
                    apply();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent ev) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(view);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaler.isInProgress()) {
                    return false;
                }
                supp.postTranslate(-dx, -dy);
                apply();
                if (dragListener != null) {
                    dragListener.onDrag(-dx, -dy);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only the fling listener sees a fling in this stub; PhotoView also keeps a zoomed
                // photo moving with the fling's momentum after the finger lifts.
                return flingListener != null && flingListener.onFling(e1, e2, vx, vy);
            }
        });
        scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomable) {
                    return false;
                }
                float factor = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor())) / getScale();
                supp.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Zoom on or off. */
    public void b(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public ImageView.ScaleType f() {
        return scaleType;
    }

    /** The matrix the drawable is drawn with. */
    public Matrix h() {
        draw.set(base);
        draw.postConcat(supp);
        return draw;
    }

    public void a(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void a(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void a(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void a(f listener) {
        photoTapListener = listener;
    }

    public void a(e listener) {
        outsideTapListener = listener;
    }

    public void a(j listener) {
        viewTapListener = listener;
    }

    public void a(i listener) {
        dragListener = listener;
    }

    public void a(h listener) {
        flingListener = listener;
    }

    public void a(ImageView.ScaleType type) {
        // MATRIX is silently ignored here, whereas PhotoView throws an IllegalStateException for
        // it; null is ignored in both.
        if (type != null && type != ImageView.ScaleType.MATRIX && type != scaleType) {
            scaleType = type;
            g();
        }
    }

    /** Advanced mode: 21 fills the view's height and pans sideways. */
    public void a(int mode) {
        this.mode = mode;
        g();
    }

    /** Pans sideways by dx pixels (mode 21), kept within the photo's edges. */
    public void a(int dx, int duration) {
        supp.postTranslate(dx, 0);
        apply();
    }

    /** Lays the drawable out again for the view's size, at scale 1. */
    public void g() {
        Drawable d = view.getDrawable();
        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        base.reset();
        supp.reset();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
            apply();
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        float sx = vw / dw;
        float sy = vh / dh;
        if (mode == 21) {
            base.postScale(sy, sy);
            base.postTranslate((vw - dw * sy) / 2f, 0);
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            base.postScale(sx, sy);
        } else {
            float s = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy)
                    : scaleType == ImageView.ScaleType.CENTER ? 1f
                    : scaleType == ImageView.ScaleType.CENTER_INSIDE ? Math.min(1f, Math.min(sx, sy))
                    : Math.min(sx, sy);
            base.postScale(s, s);
            float left = scaleType == ImageView.ScaleType.FIT_START ? 0 : scaleType == ImageView.ScaleType.FIT_END ? vw - dw * s : (vw - dw * s) / 2f;
            float top = scaleType == ImageView.ScaleType.FIT_START ? 0 : scaleType == ImageView.ScaleType.FIT_END ? vh - dh * s : (vh - dh * s) / 2f;
            base.postTranslate(left, top);
        }
        apply();
    }

    /** Lets go of the view. */
    public void i() {
        view.setOnTouchListener(null);
        view.removeOnLayoutChangeListener(this);
        clickListener = null;
        longClickListener = null;
        doubleTapListener = null;
        photoTapListener = null;
        outsideTapListener = null;
        viewTapListener = null;
        dragListener = null;
        flingListener = null;
    }

    private float getScale() {
        supp.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable d = view.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        h().mapRect(rect);
        return rect;
    }

    /** Keeps the photo within the view: centred where it is smaller, no gap at an edge where larger. */
    private void apply() {
        RectF r = displayRect();
        if (r != null) {
            float dx = bound(r.left, r.right, view.getWidth());
            float dy = bound(r.top, r.bottom, view.getHeight());
            supp.postTranslate(dx, dy);
        }
        view.setImageMatrix(h());
    }

    private static float bound(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void tap(float x, float y) {
        if (viewTapListener != null) {
            viewTapListener.onViewTap(view, x, y);
        }
        RectF r = displayRect();
        if (r != null && r.contains(x, y)) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(view, (x - r.left) / r.width(), (y - r.top) / r.height());
            }
        } else if (outsideTapListener != null) {
            outsideTapListener.onOutsidePhotoTap(view);
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // PhotoView always claims the drag on ACTION_DOWN and hands it back to the parent when a
        // drag reaches the photo's edge; this stub decides once per gesture, so a zoomed photo
        // never releases drags at an edge.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // a zoomed photo keeps its drags; at scale 1 a pager around it may take them
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || mode == 21);
        }
        scaler.onTouchEvent(ev);
        gestures.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        if (r - l != or - ol || b - t != ob - ot) {
            g();
        }
    }
}
