/*
 * Shows the host SelectPhotoActivity's photos in a grid, passes selection and preview taps back to
 * that activity, and captures new photos with either a custom camera screen or the system camera.
 * The activity owns the photo list and the selection. The fragment mirrors the selection into the
 * grid when it is created or shown again, and keeps the preview button enabled only while
 * something is selected. For the system camera it chooses an output file and keeps that path in
 * the saved state. On a successful result it rotates the image upright if needed, then marks it
 * selected and submits through the activity.
 */
package com.dianping.photo.picker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.base.util.bitmap.BitmapDecoder;
import com.dianping.base.util.PhotoUtils;
import com.dianping.base.widget.NovaFragment;
import com.dianping.toast.ToastHelper;
import com.dianping.widget.view.DotterManager;
import com.jla.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SelectPhotoFragment extends NovaFragment {
    private int currentIndex;
    private View previewButton;
    private GridPhotoView photoGrid;
    PhotoPickerParams pickerParams;
    SelectPhotoActivity photoActivity;
    /**
     * Set just before the system camera is launched and read back in onActivityResult. It is saved
     * under "phototaking" so the path survives the fragment being recreated while the camera runs.
     */
    String photoPath = null;//拍照得到的存储照片的临时文件

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onActivityCreated, or a photo taken before
        // recreation is lost.
        outState.putString("phototaking", photoPath);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // The path is restored before any camera result can arrive, because onActivityResult
            // depends on it.
            photoPath = savedInstanceState.getString("phototaking");
        }
        // These params come from the launching activity's intent; cameraMode and cameraParams
        // decide which camera openCamera starts.
        pickerParams = new PhotoPickerParams(getActivity().getIntent());
        photoActivity = ((SelectPhotoActivity) getActivity());

        // photoGrid was assigned in onCreateView, which runs before this callback, so it is
        // non-null here.
        photoGrid.setSelectionMode(photoActivity.mSelectionMode);
        photoGrid.setMaxSelectedCount(photoActivity.getMaxSelectCount());
        // set photos
        photoGrid.setPhotos(photoActivity.getPhotos());
        // An existing selection is pushed into the grid only when the activity already holds one.
        if (photoActivity.hasSelectedPhotos()) {
            photoGrid.setSelectedPhotos(photoActivity.getSelectedPhotos());
        }
        photoGrid.setCameraClickListener(new GridPhotoView.OnCameraClickListener() {
            @Override
            public void onCameraClick() {
                openCamera();
            }
        });
        photoGrid.setPreviewListener(new GridPhotoView.OnPreviewListener() {
            @Override
            public void onPreview(int index, String url) {
                // Preview starts at the tapped grid position and passes true; the preview button
                // instead passes false, and only after checking that a selection exists.
                photoActivity.setCurrentPhotoIndex(index);
                photoActivity.showPreviewView(true);
            }
        });
        photoGrid.setSelectChangedListener(new GridPhotoView.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(int index, boolean selected, ArrayList<String> photos) {
                // Logs the tap with a 1-based position, so grid index 0 is recorded as "1".
                DotterManager.getInstance().record(getActivity(), "choose", String.valueOf(index + 1), Integer.MAX_VALUE, "tap");
                // The grid reports the whole current selection, so the activity's selection is
                // replaced outright. The button is enabled exactly when that list is non-empty.
                photoActivity.setSelectedPhotos(photos);
                previewButton.setEnabled(photos.size() > 0);
            }
        });
    }

    /**
     * cameraMode 1 opens a custom camera screen with request code 10090. Style 0 opens the
     * horizontal one and style 1 the vertical one; any other style, or missing params, shows an
     * error toast. Every other mode uses the system capture intent with request code 101, writing
     * to a file chosen here.
     */
    private void openCamera(){
        if (pickerParams.cameraMode == 1) {
            if (pickerParams.cameraParams != null) {
                // Bundle.getInt returns 0 for a missing key, so params without "style" open the
                // horizontal camera.
                if(pickerParams.cameraParams.getInt("style") == 0){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://customhorizontalcamera"));
                    // The params are passed on under "camera". The chosen file path comes back in
                    // the 10090 branch of onActivityResult.
                    intent.putExtra("camera", pickerParams.cameraParams);
                    startActivityForResult(intent, 10090);
                }else if(pickerParams.cameraParams.getInt("style") == 1){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://customverticalcamera"));
                    intent.putExtra("camera", pickerParams.cameraParams);
                    startActivityForResult(intent, 10090);
                }else {
                    ToastHelper.showToast(getActivity(), "相机参数错误");
                }
            } else {
                ToastHelper.showToast(getActivity(), "相机参数错误");
            }
        } else {
            // The system camera path requires mounted external storage. Otherwise a toast is shown
            // and the method returns before photoPath is changed.
            if (!Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                ToastHelper.showToast(getActivity(), "内存卡错误");
                return;
            }

            Intent photo = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Directories are tried in order: public DCIM, then DCIM/Camera under the storage
            // root, then a "DCIM" folder in the app's internal cache.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }

            // mkdirs can fail, so existence is checked again instead of trusting the earlier call.
            if (file == null || !file.exists()) {
                file = new File(Environment.getExternalStorageDirectory().toString()
                        + "/DCIM/Camera/");

                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            boolean useTempDir = false;
            if (!file.exists()) {//如果外部存储目录都没有办法获取,则使用内部cache目录
                file = new File(getActivity().getCacheDir(), "DCIM");
                if (!file.exists()) {
                    file.mkdirs();
                }
                useTempDir = true;
            }
            // The name comes from a 14-digit yyyyMMddHHmmss stamp plus ".jpg", so it is unique
            // only to the second.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            String filename = timeStamp + ".jpg";
            File photfile = new File(file, filename);
            String mCurrentPhotoPath = photfile.getAbsolutePath();
            // The path is stored before launch so onActivityResult knows which file the camera was
            // told to write.
            photoPath = mCurrentPhotoPath;

            // Cache files are private to the app. The file is created now and opened to every user
            // so the external camera app can write into it.
            if (useTempDir) {//文件写进内部目录时放开读写权限
                try {
                    photfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photfile.setWritable(true, false);//保证有读写权限
                photfile.setReadable(true, false);//保证有读写权限
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photfile));
            } else {//7.0及以上通过MediaStore插入记录获取Uri
                ContentValues contentValues = new ContentValues(1);
                // The DATA column points the new MediaStore record at the chosen file, so the
                // camera's output lands at photoPath.
                contentValues.put(MediaStore.Images.Media.DATA, photfile.getAbsolutePath());
                photo.putExtra(MediaStore.EXTRA_OUTPUT, getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
            }

            photo.putExtra(
                    MediaStore.EXTRA_VIDEO_QUALITY,
                    1);

            // If no activity handles the intent, a toast is shown and no result arrives,
            // though photoPath is already set.
            try {
                startActivityForResult(photo, 101);
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast(getActivity(), "无法打开相机");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid and the preview button are captured here and used by every later callback and
        // public method.
        View view = inflater.inflate(R.layout.ugc_photo_select_layout, container, false);
        photoGrid = (GridPhotoView) view.findViewById(R.id.photo_browser);
        previewButton = view.findViewById(R.id.preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview opens only when the activity reports a selection, matching the button's
                // enabled state.
                if (photoActivity.hasSelectedPhotos()) {
                    photoActivity.showPreviewView(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the grid is re-synced from the activity, because the
        // selection may have changed while it was hidden.
        if (!hidden) {
            photoGrid.setSelectedPhotos(photoActivity.getSelectedPhotos());
        }
    }

    public void updatePhotos(ArrayList<String> photos, HashMap<String, Integer> photoLocalHost) {
        // These methods can be called before onCreateView has assigned the views, so they do
        // nothing until then.
        if (photoGrid != null) {
            photoGrid.setPhotoData(photos, photoLocalHost);
        }
    }

    public void updatePreviewButton() {
        if (previewButton != null) previewButton.setEnabled(photoActivity.hasSelectedPhotos());
    }

    /**
     * 设置当前位置
     *
     * @param index
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system camera result is used only on RESULT_OK with a remembered path; a cancel
        // selects nothing.
        if (101 == requestCode && resultCode == Activity.RESULT_OK && photoPath != null) {
            File file = new File(photoPath);
            // The camera can report success without writing the file, so only an existing file is
            // selected.
            if (file.exists()) {
                int degree = PhotoUtils.getRotationDegree(photoPath);//计算照片的旋转角度
                if (degree != 0) {//按图片的旋转角度对图片进行旋转
                    // The decoded, rotated copy overwrites the original file. Bitmap.compress
                    // writes no EXIF data, so the rewritten photo reads back with rotation 0.
                    Bitmap bitmap = BitmapDecoder.decodeFile(photoPath,2);//获取缩放的照片Bitmap对象
                    Bitmap b = PhotoUtils.rotateBitmap(bitmap, degree);//旋转照片
                    OutputStream os = null;
                    boolean saved = false;
                    try {
                        os = new FileOutputStream(file);
                        saved = b.compress(Bitmap.CompressFormat.JPEG, 100, os);//对文件进行覆盖
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed close counts as a failed save, since the file may be
                                // incomplete.
                                saved = false;
                            }
                        }
                        if (b != null)
                            b.recycle();
                    }
                    // If rewriting fails, the method returns without selecting or submitting the
                    // photo.
                    if (!saved) {
                        return;
                    }
                }
                // The photo is marked selected before submit, so it is part of what gets
                // submitted.
                photoActivity.setPhotoSelected(photoPath, true);
                photoActivity.submit(true);
            }
        } else if(resultCode == Activity.RESULT_OK && requestCode == 10090) {
            // The custom camera reports its file under "IMG_PATH" (null when it saved none), and
            // the photo is used only if that file exists.
            String path = data.getStringExtra("IMG_PATH");
            if(path != null && new File(path).exists()){
                photoActivity.setPhotoSelected(path, true);
                photoActivity.submit(true);
            }
        }
    }
}
