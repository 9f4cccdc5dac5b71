/*
 * Lists the device's local videos in a four-column grid and lets the user pick one for upload.
 * Once storage permission is held, a background thread queries the media store newest-first and
 * keeps each entry whose duration is positive and whose file exists. It then posts
 * MSG_VIDEO_READY, and RefreshHandler, on the main thread, shows either the grid or the empty view
 * and closes the progress dialog. Tapping a tile checks the extension and length against
 * VideoConfig and opens the edit or info screen with request code 201. An OK result from that
 * screen is passed back before this activity finishes, and a FINISH local broadcast also closes
 * it.
 */
package com.dianping.video.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.util.PermissionCheckHelper;
import com.dianping.video.config.VideoConfig;
import com.dianping.video.widget.VideoCoverImageView;
import com.jla.photo.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 视频ui 选择本地视频
 */

public class SelectVideoActivity extends NovaActivity {

    private static final String TAG = "SelectVideoActivity";

    /**
     * The only message code RefreshHandler acts on; VideoFetchTask sends it once, after a fetch
     * that was not cut short.
     */
    public static final int MSG_VIDEO_READY = 0;

    /**
     * Created and registered in loadVideos, so it stays null if loading never started; onDestroy
     * relies on that null to skip unregistering.
     */
    private BroadcastReceiver mFinishReceiver;

    /**
     * Fetch video and update UI
     */
    private RefreshHandler mHandler = new RefreshHandler(this);

    private RecyclerView mSelectVideoView;

    /**
     * Filled by VideoFetchTask on its own thread and read by position in VideoAdapter;
     * refreshVideos chooses between the grid and the empty view from its size.
     */
    private final ArrayList<VideoItem> mVideoData = new ArrayList<VideoItem>();
    private final VideoAdapter mVideoAdapter = new VideoAdapter();

    private TextView mEmptyView;

    /**
     * Both screens opened from a tile use request code 201. An OK result from either becomes this
     * activity's result unchanged and the picker closes; a cancel or any other code leaves it open
     * for another pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without permission, loading waits for the callback and starts only if the first grant
        // result is PERMISSION_GRANTED. Otherwise no dialog, query or receiver is set up.
        if (!com.dianping.permission.PermissionManager.hasPermission()) {
            com.dianping.permission.PermissionManager.requestPermission(new PermissionCheckHelper.PermissionCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadVideos();
                    }
                }
            });
        } else {
            loadVideos();
        }
        // Loading may start before the layout exists. The handler was built on the main thread, so
        // MSG_VIDEO_READY cannot run until onCreate returns and initViews has found the views.
        setContentView(R.layout.activity_select_video);
        initViews();
    }

    /**
     * Shows the dialog that RefreshHandler dismisses after the fetch, starts VideoFetchTask on a
     * new thread, and registers the receiver that lets another screen close this picker.
     */
    private void loadVideos() {
        showProgressDialog("加载中");
        new Thread(new VideoFetchTask()).start();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dianping.ugc.selectvideo.FINISH");
        mFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.dianping.ugc.selectvideo.FINISH".equals(intent.getAction())) {
                    SelectVideoActivity.this.finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishReceiver, intentFilter);
    }

    private void initViews() {
        mSelectVideoView = (RecyclerView) findViewById(R.id.ugc_select_video_layout);
        // A span count of 4 puts four tiles on each row.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(SelectVideoActivity.this, 4);
        mSelectVideoView.setLayoutManager(gridLayoutManager);
        mEmptyView = (TextView) findViewById(R.id.ugc_select_video_empty_view);
    }

    /**
     * 更新ui
     */
    private void refreshVideos() {
        // The adapter is attached only here, after the fetch, so the grid is bound to the finished
        // list. With no valid videos the grid is hidden and the empty text is shown instead.
        if (mVideoData.size() > 0) {
            mSelectVideoView.setVisibility(View.VISIBLE);
            mSelectVideoView.setAdapter(mVideoAdapter);

            if (mEmptyView.getVisibility() != View.GONE) {
                mEmptyView.setVisibility(View.GONE);
            }

        } else {
            mSelectVideoView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs off the main thread because both the media store query and the File.exists check in
     * VideoItem.isValid touch storage.
     */
    private class VideoFetchTask implements Runnable {

        @Override
        public void run() {
            Log.d(TAG, "fetch video start");
            ContentResolver cr = getContentResolver();
            String[] projection = {
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DURATION
            };

            // Newest modification first, which is the order the grid shows.
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";

            Cursor cursor =
                    cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                            sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Checked before every row so a closing activity stops the scan early; the
                    // cursor is closed on this path as well.
                    if (isFinishing()) {
                        Log.w(TAG, "activity is finishing");
                        cursor.close();
                        return;
                    }
                    VideoItem item = new VideoItem();
                    item.path =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    item.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    item.duration =
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Drops rows with a zero or negative duration, a null path, or a path whose
                    // file no longer exists.
                    if(item.isValid())mVideoData.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // Covers an activity that began finishing during the last rows, so no message is
            // posted for a closing screen.
            if (isFinishing()) {
                Log.w(TAG, "activity is finishing");
                return;
            }

            mHandler.sendEmptyMessage(MSG_VIDEO_READY);
        }
    }

    class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating against the parent with attachToRoot false gives the tile grid layout
            // params while leaving it to RecyclerView to add the view.
            View view = LayoutInflater.from(SelectVideoActivity.this)
                    .inflate(R.layout.select_video_grid_item_layout, parent, false);

            VideoViewHolder vh = new VideoViewHolder(view);

            vh.thumbnail = (VideoCoverImageView) view
                    .findViewById(R.id.ugc_select_video_thumbnail_image);
            vh.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vh.durationText = (TextView) view
                    .findViewById(R.id.ugc_select_video_duration);
            return vh;
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder,
                                     @SuppressLint("RecyclerView") int position) {

            final VideoItem item = mVideoData.get(position);

            // A cached bitmap is shown directly. Otherwise the default image is set first, so a
            // recycled tile does not keep the previous video's picture, and then the cover view
            // gets the item's id and path.
            if (item.thumbnailBitmap != null) {
                holder.thumbnail.setImageBitmap(item.thumbnailBitmap);
            } else {
                // Set default resource first
                holder.thumbnail.setImageResource(R.drawable.ugc_select_video_default_thumb_image);
                holder.thumbnail.setVideoIdAndPath(item.id, item.path);
            }
            // A fresh listener is set on every bind, so a recycled holder acts on the item now at
            // its position.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoPath = item.path;
                    // The extension is lowercased and prefixed with a wildcard before lookup, for
                    // example a path ending in "clip.MP4" is checked as "*.mp4".
                    if (VideoConfig.supportedFormats
                            .contains("*." + item.getExtension().toLowerCase())) {
                        // Milliseconds are truncated to whole seconds first, so 15999 ms counts as
                        // 15 s. Over the maximum goes to the editor when editing is enabled, or
                        // shows a toast; under the minimum is always refused; anything in between,
                        // including both limits, goes to the info screen.
                        if ((int)(item.duration / 1000) > VideoConfig.maxDuration) {
                            if (VideoConfig.editEnabled) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("jla://editvideo"));
                                intent.putExtra("videoPath", videoPath);
                                startActivityForResult(intent, 201);
                            } else {
                                showShortToast("只能上传"
                                        + VideoConfig.formatDuration(VideoConfig.maxDuration) + "以下的视频");
                            }
                        } else if ((int)(item.duration / 1000) < VideoConfig.minDuration) {
                            showShortToast("只能上传"
                                    + VideoConfig.formatDuration(VideoConfig.minDuration) + "以上的视频");
                        } else {
                            // 选中视频，去填写视频信息的页面
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("jla://addshopshortvideo"));
                            intent.putExtra("videoPath", videoPath);
                            startActivityForResult(intent, 201);
                        }
                    } else {
                        showShortToast("不支持此格式视频");
                    }

                }
            });

            holder.durationText.setText(formatDuration(item.duration));

        }

        /**
         * Truncates to whole seconds and pads minutes and seconds to two digits: 125000 ms gives
         * 125 s, 2 min 5 s, "02:05". Minutes are not wrapped into hours, so 6000000 ms gives
         * "100:00".
         */
        private String formatDuration(long duration) {
            int seconds = (int) (duration / 1000);

            int minute = seconds / 60;
            int second = seconds % 60;

            StringBuilder timeDurVal = new StringBuilder();
            if (minute < 10) {
                timeDurVal.append("0");
            }
            timeDurVal.append(minute).append(":");
            if (second < 10) {
                timeDurVal.append("0");
            }

            return timeDurVal.append(second).toString();
        }

        @Override
        public int getItemCount() {
          return  mVideoData.size();
        }

    }

    /**
     * Unregisters only if loadVideos ran and registered the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoCoverImageView thumbnail;
        TextView durationText;

        public VideoViewHolder(View v){
            super(v);
        }
    }

    /**
     * Handle message from background
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<SelectVideoActivity> activityRef;

        RefreshHandler(SelectVideoActivity activity) {
            activityRef = new WeakReference<SelectVideoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectVideoActivity activity = activityRef.get();
            if (activity == null)
                return;

            switch (msg.what) {
                case MSG_VIDEO_READY:
                    // A fetch can finish after the user has left, so the UI is updated only for a
                    // live activity.
                    if (activity.isFinishing()) {
                        Log.w(TAG, "activity is finishing");
                        return;
                    }
                    activity.refreshVideos();
                    activity.dismissDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * One media store row: file path, row id and duration in milliseconds, plus an optional cached
     * thumbnail.
     */
    static class VideoItem {

        public String path;

        public int id;

        public long duration;

        public Bitmap thumbnailBitmap;

        public Boolean valid = null;

        public VideoItem() {
        }

        public boolean isValid() {
            // Checks the file system on each call, so it belongs on the fetch thread, not in
            // binding.
            return duration > 0 && (path != null && new File(path).exists());
        }

        public String getExtension() {
            // Returns the text after the last dot. With no dot, lastIndexOf gives -1 and the whole
            // path is returned; a null path gives an empty string.
            return path != null ? path.substring(path.lastIndexOf(".") + 1) : "";
        }

    }
}
