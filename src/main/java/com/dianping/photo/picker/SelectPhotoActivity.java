package com.dianping.photo.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.base.app.NovaActivity;
import com.dianping.base.util.PhotoUtils;
import com.dianping.photo.ShopImageData;
import com.dianping.photo.show.ShowImageListActivity;
import com.jla.photo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo picker (jla://uploadphotogalleryalbumpicture): the device's photos, newest first, in
 * the grid of SelectPhotoFragment. Extra "MaxNum" caps the picks (9 by default; 1 makes a new pick
 * replace the earlier one). "完成" returns the picks as "arrayPhotos" (ShopImageData with their
 * EXIF rotation); a photo taken in the picker is returned at once.
 */
public class SelectPhotoActivity extends NovaActivity {

    /** 1: single pick (a new pick replaces the earlier one); 0: several. */
    public int mSelectionMode;

    private int maxSelectCount;
    private int currentPhotoIndex;
    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selectedPhotos = new ArrayList<>();
    private SelectPhotoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择照片");
        maxSelectCount = Math.max(1, getIntent().getIntExtra("MaxNum", 9));
        mSelectionMode = maxSelectCount == 1 ? 1 : 0;
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("selected") != null) {
            selectedPhotos.addAll(savedInstanceState.getStringArrayList("selected"));
        }
        loadPhotos();

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.photo_select_container);
        setContentView(container);
        setTitleButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });
        fragment = (SelectPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo_select_container);
        if (fragment == null) {
            fragment = new SelectPhotoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.photo_select_container, fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", selectedPhotos);
    }

    /** The photos of the device's media store whose files are there, newest first. */
    private void loadPhotos() {
        photos.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public boolean hasSelectedPhotos() {
        return !selectedPhotos.isEmpty();
    }

    public ArrayList<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setSelectedPhotos(ArrayList<String> paths) {
        if (paths != selectedPhotos) {
            selectedPhotos.clear();
            selectedPhotos.addAll(paths);
        }
    }

    public void setCurrentPhotoIndex(int index) {
        currentPhotoIndex = index;
        fragment.setCurrentIndex(index);
    }

    public void setPhotoSelected(String path, boolean selected) {
        if (!selected) {
            selectedPhotos.remove(path);
        } else if (!selectedPhotos.contains(path)) {
            if (mSelectionMode == 1) {
                selectedPhotos.clear();
            }
            selectedPhotos.add(path);
        }
        fragment.updatePreviewButton();
    }

    /**
     * Shows the photos full screen: all of them from the one tapped (fromGrid), or the picked ones.
     */
    public void showPreviewView(boolean fromGrid) {
        ArrayList<String> shown = fromGrid ? photos : selectedPhotos;
        if (shown.isEmpty()) {
            return;
        }
        String[] urls = new String[shown.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "file://" + shown.get(i);
        }
        startActivity(new Intent(this, ShowImageListActivity.class)
                .putExtra("url", urls)
                .putExtra("name", shown.toArray(new String[0]))
                .putExtra("index", fromGrid ? Math.min(currentPhotoIndex, urls.length - 1) : 0));
    }

    /** Returns the picks (none: the picker closes without a result); finish: close the picker. */
    public void submit(boolean finish) {
        if (!selectedPhotos.isEmpty()) {
            ArrayList<ShopImageData> picked = new ArrayList<>();
            for (String path : selectedPhotos) {
                picked.add(new ShopImageData(path, PhotoUtils.getRotationDegree(path)));
            }
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("arrayPhotos", picked));
        }
        if (finish) {
            finish();
        }
    }
}
