/*
 * A network image view that hands its scale type, image matrix, click listeners and tap listeners
 * to a k instance named attacher. Whenever the drawable, the image URI, the layout frame or a
 * download result changes, the view calls the attacher again. An advanced mode, read from XML or
 * set later, overrides isZoomable and the target size. Mode 21 registers a gyroscope listener once
 * the image has loaded and passes y-axis rotation to the attacher. The view registers with a
 * LifecycleManager so that pause, resume and destroy stop, restart or tear down that sensor
 * listening.
 */
package com.dianping.imagemanager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;

import com.b.a.a.f;
import com.b.a.a.h;
import com.b.a.a.i;
import com.b.a.a.j;
import com.b.a.a.k;
import com.dianping.imagemanager.utils.DataRequireState;
import com.dianping.imagemanager.utils.lifecycle.LifecycleListener;
import com.dianping.imagemanager.utils.lifecycle.LifecycleManager;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadResult;
import com.dianping.imagemanager.utils.downloadphoto.ImageRequest;

public class DPZoomImageView extends DPNetworkImageView implements SensorEventListener, LifecycleListener {

    /**
     * Set from the zoomable XML attribute (default true) or from setZoomable; isZoomable reads it
     * only when advancedMode is not 1, 2 or 21.
     */
    private boolean zoomable;
    private k attacher;
    /**
     * Holds a scale type that was requested while attacher was still null, that is, during the
     * superclass constructor before readAttributes runs; it is applied and cleared once the
     * attacher exists.
     */
    private ScaleType pendingScaleType;
    /**
     * 0 is the normal mode; any nonzero value also changes isTargetSizeValid and isReadyForResult.
     */
    int advancedMode = 0;

    public DPZoomImageView(Context context) {
        this(context, null);
    }

    public DPZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedValues = context.obtainStyledAttributes(attrs, R.styleable.DPZoomImageView);
        zoomable = typedValues.getBoolean(R.styleable.DPZoomImageView_zoomable, true);
        advancedMode = typedValues.getInt(R.styleable.DPZoomImageView_advancedMode, 0);
        typedValues.recycle();

        // The attacher is created only here, after the superclass constructor, so overrides that
        // run earlier see it as null.
        attacher = new k(this);
        attacher.b(zoomable);
        attachToLifecycle();

        // super.setScaleType is used because this class's override forwards to the attacher
        // instead; the view itself is kept at MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    private void attachToLifecycle() {
        // Keeps a lifecycle that is already set; if LifecycleManager.get gives null, no lifecycle
        // callbacks will arrive.
        if (lifecycle == null) {
            lifecycle = LifecycleManager.get(getContext());
        }

        if (lifecycle != null) {
            lifecycle.addListener(this);
        }
    }

    /**
     * Returns the attacher
     */
    public k getAttacher() {
        return attacher;
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the type held by the attacher, not the MATRIX type the view really uses.
        return attacher.f();
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.h();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // The listener goes to the attacher; View's own listener is not set.
        attacher.a(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        attacher.a(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // attacher is null only before readAttributes, so early requests are deferred rather than
        // lost.
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.a(scaleType);
        }
    }

    @Override
    void updateAnimatedImageFrame(Bitmap bitmap) {
        // Calls the superclass directly and skips this class's override, so the attacher sequence
        // there does not run for each animation frame.
        super.setImageDrawableInternal(new BitmapDrawable(getResources(), bitmap), false, true);
    }

    @Override
    protected void setImageDrawableInternal(Drawable drawable, boolean clearAnimation, boolean recycleBitmap) {
        super.setImageDrawableInternal(drawable, clearAnimation, recycleBitmap);
        if (attacher != null) {
            // Order: force MATRIX, pass isZoomable() to the attacher, then call g();
            // onDownloadSucceed repeats the same sequence.
            super.setScaleType(ScaleType.MATRIX);
            attacher.b(isZoomable());
            attacher.g();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        attacher.g();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        attacher.g();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only when the bounds actually changed, so layout passes with the same frame do not call
        // g().
        if (changed) {
            attacher.g();

        }
        return changed;
    }

    // advanced modes 1 and 2 are always zoomable, mode 21 (sensor scrolling) never is
    public boolean isZoomable() {
        boolean ret;
        switch (advancedMode) {
            case 1:
            case 2:
                ret = true;
                break;
            case 21:
                ret = false;
                break;
            default:
                ret = zoomable;
                break;
        }
        return ret;
    }

    public void setZoomable(boolean zoomable) {
        // Ignored in any nonzero mode, and the field keeps its old value.
        if (advancedMode == 0) {
            this.zoomable = zoomable;
            attacher.b(zoomable);
        }
    }

    public void setOnPhotoTapListener(f listener) {
        attacher.a(listener);
    }

    public void setOnOutsidePhotoTapListener(com.b.a.a.e listener) {
        attacher.a(listener);
    }

    public void setOnViewTapListener(j listener) {
        attacher.a(listener);
    }

    public void setOnViewDragListener(i listener) {
        attacher.a(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.a(listener);
    }

    public void setOnSingleFlingListener(h listener) {
        attacher.a(listener);
    }

    @Override
    public void onDownloadStarted(ImageRequest request) {
        super.onDownloadStarted(request);
        // False is passed while loading; onDownloadSucceed passes isZoomable() again once the
        // image arrives.
        attacher.b(false);
    }

    @Override
    public void onDownloadSucceed(ImageRequest imageRequest, ImageDownloadResult res) {
        super.onDownloadSucceed(imageRequest, res);

        if (attacher != null) {
            super.setScaleType(ScaleType.MATRIX);
            attacher.b(isZoomable());
            attacher.g();
        }

        // Mode 21 starts the gyroscope only after an image is present; the attacher then gets
        // false, which matches isZoomable for 21.
        if (advancedMode == 21) {
            initSensor();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            sensorListening = true;
            attacher.b(false);
        }
    }

    @Override
    protected void loadPlaceHolder(int holderId) {
        // Runs before super, so false is already given to the attacher when the placeholder is
        // loaded.
        attacher.b(false);
        super.loadPlaceHolder(holderId);
    }

    public void setAdvancedMode(int mode) {
        // Setting the same mode again does nothing, so the listener is not registered a second
        // time.
        if (advancedMode != mode) {
            this.advancedMode = mode;
            attacher.a(mode);
            if (advancedMode == 21) {
                initSensor();
                // Registers only if the image has already loaded; otherwise onDownloadSucceed
                // registers it later.
                if (getDataRequireState() == DataRequireState.SUCCEED) {
                    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                    sensorListening = true;
                    attacher.b(false);
                }
            } else {
                // sensorReady means initSensor ran, so sensorManager is set.
                if (sensorReady) {
                    sensorManager.unregisterListener(this);
                    sensorListening = false;
                }
            }
        }
    }

    private Sensor sensor;
    private SensorManager sensorManager;
    private boolean sensorReady = false;
    private boolean sensorListening = false;
    /**
     * The smallest absolute gyroscope speed, in rad/s, that leads to a scroll.
     */
    private final static float scrollThreshold = 0.2f;

    /**
     * Looks up the manager and the gyroscope once, guarded by sensorReady; synchronized stops two
     * callers from both initializing.
     */
    private synchronized void initSensor() {
        if (!sensorReady) {
            sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            sensorReady = true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE: {
                // rotation around the y axis scrolls the image, skipping the first event
                if (lastSensorTimestamp != 0) {
                    // Gyroscope values[1] is angular speed around the device y axis in rad/s. For
                    // example, 0.5 passes the threshold and gives (int)(0.5 * 200) = 100 with 100
                    // as the second argument, while 0.15 is ignored.
                    float speed = event.values[1];
                    if (Math.abs(speed) > scrollThreshold) {
                        attacher.a((int) (speed * 200f), 100);
                    }
                }
                lastSensorTimestamp = event.timestamp;
            }
            break;
            default:
                break;
        }
    }

    private long lastSensorTimestamp;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onResume() {
        // Re-registers after onPause under the same conditions as the download path: mode 21 and
        // loaded data.
        if (advancedMode == 21 && getDataRequireState() == DataRequireState.SUCCEED) {
            initSensor();
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            sensorListening = true;
        }
    }

    @Override
    public void onPause() {
        // sensorListening stops a second unregister; sensorReady ensures sensorManager exists.
        if (sensorListening && sensorReady) {
            sensorManager.unregisterListener(this);
            sensorListening = false;
        }
    }

    @Override
    public void onDestroy() {
        if (attacher != null) {
            attacher.i();
        }
        if (sensorListening && sensorReady) {
            sensorManager.unregisterListener(this);
            sensorListening = false;
        }
        // Resetting to 0 sends isTargetSizeValid and isReadyForResult back to their normal paths.
        advancedMode = 0;
        lifecycle.removeListener(this);
    }

    @Override
    protected boolean isTargetSizeValid() {
        // Any nonzero mode skips the superclass check, reports a valid target and sets both
        // dimensions to Integer.MAX_VALUE.
        if (advancedMode != 0) {
            targetImageWidth = Integer.MAX_VALUE;
            targetImageHeight = Integer.MAX_VALUE;
            return true;
        }
        return super.isTargetSizeValid();
    }

    @Override
    protected boolean isReadyForResult() {
        return advancedMode == 0;
    }
}
