package com.dianping.video.shopshortvideo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class PreviewTextureView extends TextureView {

    // The size of preview view
    private int viewWidth;
    private int viewHeight;

    // The size of video that supported by system camera
    private int previewWidth;
    private int previewHeight;

    private Matrix transformMatrix;

    public PreviewTextureView(Context context) {
        super(context);
    }

    public PreviewTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set the size of preview view
     *
     * @param width the width of view
     * @param height the height of view
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    public void setPreviewWidth(int width) {
        previewWidth = width;
    }

    public void setPreviewHeight(int height) {
        previewHeight = height;
    }

    /**
     * Apply preview size to the surface texture and update the transform
     */
    public void applyPreviewSize() {
        // Zero means the size has not been set yet; skipping avoids giving the surface texture a
        // zero buffer size.
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        // getSurfaceTexture() is null until the texture is available, so call this only after
        // onSurfaceTextureAvailable.
        getSurfaceTexture().setDefaultBufferSize(previewWidth, previewHeight);
        requestLayout();
        updateTransform(previewWidth, previewHeight);
    }


    /**
     * Update transform matrix.
     *
     * @param width the width of the resolution
     * @param height the height of the resolution
     */
    private void updateTransform(int width, int height) {
        // Without a view size there is nothing to fit to, and the scales below would divide by
        // zero.
        if(viewWidth == 0 || viewHeight == 0) return;

        float preScale, postScale;

            // Scale so that the preview covers the whole view
            preScale = Math.max((float) viewWidth / (float) width, (float) viewHeight / (float) height);
            postScale = 1;

        if(transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        // The first two steps map the view to the buffer's own size, centred in the view. This
        // undoes TextureView's default stretch of the buffer to the view. Integer halves.
        transformMatrix.preTranslate((viewWidth - width)/2, (viewHeight - height)/2);
        transformMatrix.preScale((float) width/(float)viewWidth, (float)height/(float)viewHeight);
        // Uniform scale about the view centre, so the aspect ratio is kept and the overflow is
        // cropped evenly.
        transformMatrix.postScale(preScale * postScale, preScale * postScale, viewWidth/2, viewHeight/2);
        setTransform(transformMatrix);
        postInvalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A set view size wins over the parent's measure specs.
        if(viewWidth != 0 && viewHeight != 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
