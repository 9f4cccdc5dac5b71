/*
 * Shows a grid whose first tile opens the camera, followed by one thumbnail per photo path.
 * Tapping a thumbnail asks the preview listener; tapping its select icon checks the file and adds
 * it to or removes it from selectedPhotos, then reports the whole list. Single-choice mode
 * (selectionMode 1 with a limit of 1) replaces the earlier pick; otherwise the limit stops new
 * picks. The adapter reads photos and selectedPhotos directly, and each setter refreshes it.
 * Screens wider than 720 pixels get four columns, others three.
 */
package com.dianping.photo.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dianping.imagemanager.DPNetworkImageView;
import com.dianping.util.DisplayUtils;
import com.dianping.util.LogUtil;
import com.dianping.util.image.ImageUtils;
import com.jla.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 照片选择view，可选择拍摄、预览和选择
 */
public class GridPhotoView extends GridView {

    /**
     * Sentinels that tell tiles apart: getItem returns one of these, and a view's tag holds the
     * marker it was inflated for, so a recycled view is reused only for a tile of the same kind.
     */
    private static final Object cameraMarker = new Object();

    private static final Object photoMarker = new Object();

    // 最多可选个数
    private int maxSelectedCount = 9;

    // 选择模式
    private int selectionMode;

    /**
     * Must be set before the adapter is built, because PhotoAdapter's constructor divides by it to
     * size the tiles.
     */
    private int columnCount = 3;

    private PhotoAdapter adapter;

    private OnCameraClickListener cameraClickListener;

    private OnPreviewListener previewListener;

    private OnSelectChangedListener selectChangedListener;

    // 加载照片列表数据
    private ArrayList<String> photos = new ArrayList<String>();

    /**
     * Replaced by setPhotoData when a non-null map is given.
     */
    private HashMap<String, Integer> photoIndexes = new HashMap<String, Integer>();

    // 已选择的照片
    private final ArrayList<String> selectedPhotos = new ArrayList<String>();

    /**
     * 选择照片变更事件
     */
    public interface OnSelectChangedListener {
        /**
         * 监听事件
         *
         * @param index    照片的索引
         * @param selected 是否选中
         * @param paths    所有选中照片的路径
         */
        public void onSelectChanged(int index, boolean selected, ArrayList<String> paths);
    }

    /**
     * 预览照片事件
     */
    public interface OnPreviewListener {
        /**
         * 监听事件
         *
         * @param index 照片的索引
         * @param path  照片的路径
         */
        public void onPreview(int index, String path);
    }

    /**
     * 点击拍照事件
     */
    public interface OnCameraClickListener {
        /**
         * 监听事件
         */
        public void onCameraClick();
    }

    public GridPhotoView(Context context) {
        super(context);
        initView();
    }

    public GridPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化选择照片view
     */
    private void initView() {
        // 照片数3列还是4列
        columnCount = DisplayUtils.getScreenWidth(getContext()) > 720 ? 4 : 3;
        setNumColumns(columnCount);
        adapter = new PhotoAdapter(this.getContext());
        setAdapter(adapter);
    }

    /**
     * 设置最多可选个数，默认为9张
     */
    public void setMaxSelectedCount(int maxSelectedCount) {
        // Both selection handlers compare the selection count to this value, so lowering it below
        // the current count blocks further selections.
        this.maxSelectedCount = maxSelectedCount;
    }

    /**
     * 设置选择模式：多选、单选
     */
    public void setSelectionMode(int mode) {
        // Single-choice replace mode applies only when this is 1 and the limit is also 1.
        this.selectionMode = mode;
    }

    /**
     * 设置拍照监听事件
     */
    public void setCameraClickListener(OnCameraClickListener l) {
        this.cameraClickListener = l;
    }

    /**
     * 设置预览监听事件
     */
    public void setPreviewListener(OnPreviewListener l) {
        this.previewListener = l;
    }

    /**
     * 设置选择监听事件
     */
    public void setSelectChangedListener(OnSelectChangedListener l) {
        this.selectChangedListener = l;
    }

    /**
     * 设置照片数据
     *
     * @param photosData   照片数据
     * @param photoIndexes 照片索引数据
     */
    public void setPhotoData(ArrayList<String> photosData, HashMap<String, Integer> photoIndexes) {
        // A null argument keeps the current data instead of clearing it; a non-null list is kept
        // by reference, not copied.
        if (photosData != null) {
            this.photos = photosData;
        }
        if (photoIndexes != null) {
            this.photoIndexes = photoIndexes;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置照片数据
     *
     * @param photosData 照片数据
     */
    public void setPhotos(ArrayList<String> photosData) {
        this.photos = photosData;

        // Null becomes an empty list, so getCount still returns 1 for the camera tile.
        if (this.photos == null) {
            this.photos = new ArrayList<String>();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置已选择照片数据
     *
     * @param paths 已选择照片数据
     */
    public void setSelectedPhotos(ArrayList<String> paths) {
        // Clear then addAll keeps the same list object that getSelectedPhotos has returned.
        selectedPhotos.clear();
        selectedPhotos.addAll(paths);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取到已经选中的照片列表
     */
    public ArrayList<String> getSelectedPhotos() {
        // Returns the live list: changes made through it show up the next time the grid is bound.
        return selectedPhotos;
    }

    /**
     * 照片列表适配器
     */
    private class PhotoAdapter extends BaseAdapter {

        // 选中标记图标
        private View selectedView;

        // 照片缩略图宽度
        private int itemWidth;

        // 照片缩略图高度
        private int itemHeight;

        public PhotoAdapter(Context context) {
            // Screen width minus padding of columnCount*6+10 dp, split evenly; with three columns
            // at density 3, 28 dp is 84 px, so a 1080-pixel screen gives (1080 - 84) / 3 =
            // 332-pixel square tiles.
            itemWidth = (DisplayUtils.getScreenWidth(context)
                    - DisplayUtils.dpToPx(context, columnCount * 6 + 10))
                    / columnCount;
            itemHeight = itemWidth;
        }

        // 获取照片路径
        private String getPhotoPath(int index) {
            return photos.get(index);
        }

        // 拍照响应事件
        private View.OnClickListener cameraClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 单选模式下点击拍照时，删除已选择照片。
                if (selectionMode == 1 && maxSelectedCount == 1) {
                    // In single-choice mode the camera tap discards the current pick, so the new
                    // photo replaces it; in other modes it is refused when the limit is reached.
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                        selectedView = null;
                    }
                    selectedPhotos.clear();
                } else {
                    // 如果已选择张数已达最大张数，提示用户无法继续选择照片。
                    if (selectedPhotos.size() >= maxSelectedCount) {
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.toast_photo_meetmax, String.valueOf(maxSelectedCount)),
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                if (GridPhotoView.this.cameraClickListener != null) {
                    GridPhotoView.this.cameraClickListener.onCameraClick();
                }
            }
        };

        // 照片预览响应事件
        private View.OnClickListener photoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each thumbnail carries a PhotoTag set in getView with its index in photos and
                // its path.
                Object obj = v.getTag();
                if (obj instanceof PhotoTag) {
                    PhotoTag photoTag = (PhotoTag) obj;
                    if (previewListener != null) {
                        previewListener.onPreview(photoTag.position, photoTag.path);
                    }
                }
            }
        };

        // 照片选中响应事件
        private View.OnClickListener selectClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj instanceof PhotoTag) {
                    PhotoTag photoTag = (PhotoTag) obj;
                    // 判断照片是否被删除
                    if (photoTag.path == null || !new File(photoTag.path).exists()) {
                        Toast.makeText(getContext(),
                                R.string.toast_photo_deleted,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 选择无效（取不到尺寸或宽、高为-1则认为是无效）
                    int[] size = ImageUtils.getImageSize(photoTag.path);
                    if (size == null || (size.length == 2 && (size[0] == -1 || size[1] == -1))) {
                        Toast.makeText(getContext(),
                                R.string.toast_photo_invalid,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 选择的图片小于100 x 100
                    if (size != null && size.length == 2 && (size[0] < 100 || size[1] < 100)) {
                        Toast.makeText(getContext(), R.string.toast_photo_toosmall, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    ImageView selectView = (ImageView) v;
                    boolean selected = selectView.isSelected();

                    // 如果已经选中，则取消选择状态。
                    if (selected) {
                        // Deselecting removes the path from the list; the limit is not checked
                        // here.
                        selectView.setSelected(false);
                        selectedPhotos.remove(photoTag.path);
                    } else {
                        // 单选模式下点击选择时，删除已选择照片。
                        if (selectionMode == 1
                                && maxSelectedCount == 1) {
                            // selectedView may now show another photo after recycling; the list is
                            // what counts, and getView rebuilds each icon's state from it.
                            if (selectedView != null) {
                                selectedView.setSelected(false);
                            }
                            selectedPhotos.clear();
                        } else {
                            // 如果已选择张数已达最大张数，提示用户无法继续选择照片。
                            if (selectedPhotos.size() >= maxSelectedCount) {
                                Toast.makeText(getContext(),
                                        getContext().getString(R.string.toast_photo_meetmax,
                                                String.valueOf(maxSelectedCount)), Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        }
                        selectView.setSelected(true);
                        selectedView = selectView;
                        // The contains check keeps a path from being added twice, even if the icon
                        // state and the list disagree.
                        if (!selectedPhotos.contains(photoTag.path)) {
                            selectedPhotos.add(photoTag.path);
                        }
                    }
                    if (selectChangedListener != null) {
                        // !selected is the icon's new state; paths is the live selection list.
                        selectChangedListener.onSelectChanged(photoTag.position, !selected,
                                selectedPhotos);
                    }
                }
            }
        };

        // 获取一共的item数
        @Override
        public int getCount() {
            // 需要加上一个的拍照按钮
            return photos.size() + 1;
        }

        // 获取某具体item数
        @Override
        public Object getItem(int position) {
            // Position 0 is always the camera tile; every other position is a photo.
            return position == 0 ? cameraMarker : photoMarker;
        }

        // 获取item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 获取view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.d("GridPhotoAdapter", "GridPhotoAdapter getView index=" + position);
            // 复用item view
            Object object = getItem(position);
            View view = convertView;
            // A view is inflated only when none is given or its tag marks the other kind of tile;
            // the root keeps the marker tag, while the child views get PhotoTags.
            if (view == null || view.getTag() != object) {
                View itemView;
                if (object == cameraMarker) {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ugc_photo_camera, parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.ugc_photo_select_item, parent, false);
                }
                itemView.setTag(object);
                itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
                view = itemView;
            }
            if (object == cameraMarker) {
                view.setOnClickListener(cameraClickListener);
            } else {
                if (object == photoMarker) {
                    View selectIcon = view.findViewById(R.id.photo_select);
                    DPNetworkImageView imageView = (DPNetworkImageView) view
                            .findViewById(R.id.photo_view);
                    // Photo tiles are shifted by one for the camera tile, so position 1 shows
                    // photos[0].
                    String path = getPhotoPath(position - 1);

                    // A new tag is built on every bind, so a recycled view's click handlers always
                    // act on the photo it now shows.
                    PhotoTag tag = new PhotoTag();
                    tag.path = path;
                    tag.selectView = selectIcon;
                    tag.imageView = imageView;
                    tag.position = position - 1;

                    imageView.setTag(tag);
                    imageView.withImageSize(itemWidth, itemHeight);
                    imageView.withImage(path);
                    imageView.setOnClickListener(photoClickListener);

                    selectIcon.setVisibility(View.VISIBLE);
                    selectIcon.setTag(tag);
                    selectIcon.setOnClickListener(selectClickListener);

                    // 设定已选照片
                    if (selectedPhotos.contains(path)) {
                        selectIcon.setSelected(true);
                        selectedView = selectIcon;
                    } else {
                        selectIcon.setSelected(false);
                    }
                }
            }
            return view;
        }
    }

    // 点击事件用到的tag类
    private static class PhotoTag {

        public String path;

        public int position;

        public View selectView;

        public ImageView imageView;
    }
}
