/*
 * Shows one photo, from a web URL or a local path, in a zoomable image view, rotated by the degree
 * stored with the image data. The view is looked up when inflation finishes, so setPhoto needs an
 * instance inflated from a layout that contains it. The bitmap field holds the last bitmap loaded
 * or rotated here.
 */
package com.dianping.photo.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.base.util.PhotoUtils;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.photo.ShopImageData;
import com.jla.photo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UploadPhotoInfoItem extends FrameLayout {
    DPZoomImageView photoView;
    Bitmap bitmap;

    public UploadPhotoInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadPhotoInfoItem(Context context) {
        super(context);
    }

    public UploadPhotoInfoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // photoView stays null until inflation finishes, so setPhoto cannot be used before then.
        photoView = (DPZoomImageView) findViewById(R.id.upload_photo);
    }

    public void setPhoto(ShopImageData shopImageData) {
        String photo = shopImageData.path;
        if (photo.startsWith("http://") || photo
                .startsWith("https://")) {
            final int degree = shopImageData.degree;
            ImageLoader.getInstance().displayImage(shopImageData.path, photoView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Remote images are rotated only when a bitmap arrived and the degree is
                    // non-zero. With degree 0, the loader's own display is kept.
                    if (degree != 0 && loadedImage != null) {
                        bitmap = PhotoUtils.rotateBitmap(loadedImage, degree);
                        photoView.setImageBitmap(bitmap);
                    }
                }
            });
            // Returning here keeps remote images out of the local rotation step below.
            return;
        } else {
            bitmap = PhotoUtils.loadBitmap(getContext(), shopImageData.path);
            photoView.setImageBitmap(bitmap);
        }
        // For local files, rotation reads back the drawable just set, and the rotated copy replaces
        // it in both the field and the view. Remote images are rotated once loading completes.
        if (shopImageData.degree != 0) {
            bitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
            bitmap=PhotoUtils.rotateBitmap(bitmap,shopImageData.degree);
            photoView.setImageBitmap(bitmap);
        }
    }
}
