/*
 * Shows one image slot that moves between uploading, succeeded and failed states set from outside
 * through setUploadState. Tapping the add area only notifies AddImageListener; choosing and
 * uploading the file happen elsewhere, and the caller reports the result back. On success the
 * image is loaded from the file URL through ImageLoader, and the delete button and selected state
 * appear only once that load succeeds. Delete returns the view to the failed state with no image.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;
import com.meituan.epassport.manage.ResourceIds.StyleableRes;
import com.meituan.epassport.manage.customer.model.UploadFileInfo;
import com.meituan.epassport.manage.utils.imageloader.ImageLoader;
import com.meituan.epassport.manage.utils.imageloader.callback.ImageLoadCallback;

public class ImageUploadView extends FrameLayout {

    private ImageView imageView;
    private ProgressBar progressBar;
    private LinearLayout addImageLayout;
    private TextView uploadText;
    private ImageView deleteButton;
    /**
     * File info reported by the last SUCCEED call; it is set before the image finishes loading and
     * cleared by FAILED or delete.
     */
    private UploadFileInfo.FileInfo uploadImage;
    private AddImageListener addImageListener;
    private LoadSuccessListener loadSuccessListener;

    public ImageUploadView(Context context) {
        this(context, null);
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
        // Listeners are bound after parseAttributes because that method inflates the layout that
        // holds the clickable views.
        bindClickListeners();
    }

    public UploadFileInfo.FileInfo getUploadImage() {
        return uploadImage;
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableRes.ImageUploadView);
        String descriptionText = ta.getString(StyleableRes.ImageUploadView_description_text);
        ta.recycle();

        // Inflation happens after the TypedArray is recycled; the description text was already
        // copied into a local.
        LayoutInflater.from(getContext()).inflate(LayoutRes.customer_image_upload_view, this, true);
        imageView = findViewById(IdRes.main_image_info);
        progressBar = findViewById(IdRes.image_load);
        addImageLayout = findViewById(IdRes.add_image_layout);
        uploadText = findViewById(IdRes.image_upload_text);
        uploadText.setText(descriptionText);
        deleteButton = findViewById(IdRes.delete_image_btn);
    }

    private void bindClickListeners() {
        addImageLayout.setOnClickListener(this::onAddClicked);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    private void onAddClicked(View view) {
        if (addImageListener == null) {
            return;
        }
        addImageListener.onAddImage();
    }

    private void onDeleteClicked(View view) {
        // Deselects the view before the FAILED state clears the image, since FAILED itself does
        // not change the selected flag.
        uploadImage = null;
        setSelected(false);
        setUploadState(UploadState.FAILED, null);
    }

    public void setUploadState(UploadState state, UploadFileInfo.FileInfo fileInfo) {
        // UPLOADING leaves the image and uploadImage untouched and hides both the add area and the
        // delete button.
        if (state == UploadState.UPLOADING) {
            progressBar.setVisibility(View.VISIBLE);
            addImageLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (state == UploadState.SUCCEED) {
            // A SUCCEED call without file info is ignored, leaving the previous state on screen.
            if (fileInfo == null) {
                return;
            }
            addImageLayout.setVisibility(View.GONE);
            // Stored before loading, so getUploadImage returns this info even if the image load
            // later fails.
            uploadImage = fileInfo;
            ImageLoader.getInstance().load(fileInfo.getFileUrl())
                    .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                    .roundCorner(DensityUtils.dp2px(getContext(), 5.0F))
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onSuccess(Object source, Object model) {
                            // The progress bar is hidden only in the load callbacks, so a spinner
                            // shown by UPLOADING stays up until the image load finishes.
                            progressBar.setVisibility(GONE);
                            deleteButton.setVisibility(View.VISIBLE);
                            setSelected(true);
                            if (loadSuccessListener != null) {
                                loadSuccessListener.onLoadSuccess(fileInfo.getFileUrl());
                            }
                        }

                        @Override
                        public void onFailed(Object model, Exception e) {
                            progressBar.setVisibility(GONE);
                            // A failed load shows the add area again but does not clear
                            // uploadImage or show the delete button.
                            addImageLayout.setVisibility(View.VISIBLE);
                        }
                    })
                    .into(imageView);
        } else if (state == UploadState.FAILED) {
            // FAILED is the reset state: spinner and delete hidden, add area shown, image and
            // stored file info cleared.
            progressBar.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
            uploadImage = null;
        }
    }

    public void setOnAddClickListener(AddImageListener listener) {
        this.addImageListener = listener;
    }

    public void setOnLoadSuccessListener(LoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }

    public enum UploadState {
        UPLOADING,
        SUCCEED,
        FAILED
    }

    public interface AddImageListener {
        void onAddImage();
    }

    public interface LoadSuccessListener {
        void onLoadSuccess(String url);
    }
}
