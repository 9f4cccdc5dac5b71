/*
 * Shows a preview of a short video chosen elsewhere, lets the user type a comment, and returns the
 * result to the caller. onCreate reads the video from the "videoPath" extra or from saved state.
 * initViews then adds the title button, reads size and rotation through updateVideoInfo and, on
 * the first draw, sizes the player to the screen width. All data lives in one UploadVideoData held
 * in video: the comment text goes into its id, the file length into createTime, and the object is
 * returned under "UploadShopShortVideoItem". The edit entry opens the video editor and replaces
 * video with the "draft" it returns.
 */
package com.dianping.video.shopshortvideo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.base.widget.CustomTitleBar;
import com.dianping.codelog.CodeLog;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.util.TextUtils;
import com.dianping.util.ScreenUtils;
import com.dianping.video.config.VideoConfig;
import com.dianping.video.model.UploadVideoData;
import com.dianping.widget.view.DotterManager;
import com.jla.photo.R;

import java.io.File;

/**
 * Also listens for player errors: onError shows a dialog that cannot be cancelled and closes the
 * page, then logs what, extra and the file length.
 */
public class AddShopShortVideoActivity extends NovaActivity implements MediaPlayer.OnErrorListener {

    /**
     * Request code checked in onActivityResult to pick up the edited draft.
     */
    private static final int REQUEST_CODE_EDIT_VIDEO = 200;
    /**
     * 短视频路径
     */
    String mVideoPath = null;
    /**
     * 短视频宽度
     */
    int mVideoWidth;

    /**
     * 短视频高度
     */
    int mVideoHeight;

    /**
     * 视频播放
     */
    private DPNetworkVideoView mVideoView;

    /**
     * 视频评论内容输入框
     */
    EditText mCommentView;

    /**
     * Tappable entry to the video editor, made visible only when editing is enabled and the
     * platform is API 18 or later; otherwise it keeps the visibility the layout gives it.
     */
    View mEditVideoLayout;

    /**
     * 评论所在布局
     */
    View mCommentLayout;

    /**
     * Record carried through the page: filled from the intent or saved state, completed with size
     * and rotation, and returned on submit.
     */
    UploadVideoData video = new UploadVideoData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads video through updateVideoInfo.
        processParams(savedInstanceState);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key processParams reads back, so the video, with any probed size,
        // rotation and stored comment, survives recreation without reading the intent again.
        outState.putParcelable("shopshortvideoitem", video);
    }

    /**
     * 处理外部传进来的参数
     *
     * @param savedInstanceState
     */
    private void processParams(Bundle savedInstanceState) {
        // A fresh start takes the path from the intent, and category gets the same path; an empty
        // or missing path closes the page.
        if (savedInstanceState == null) {
            String path = getIntent().getStringExtra("videoPath");
            if (!TextUtils.isEmpty((CharSequence) path)) {
                video.filePath = path;
                video.category = path;
            } else {
                finish();
            }
        } else {
            video = savedInstanceState.getParcelable("shopshortvideoitem");
        }
    }

    private void initViews() {
        View v = getLayoutInflater().inflate(R.layout.ugc_addreview_button_layout, null);
        ((TextView) v.findViewById(R.id.btn_submit)).setText("确定");
        // Adds the confirm button to the title bar; tapping it runs submit.
        super.getTitleBar().addRightViewItem(v, "next", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        setContentView(R.layout.ugc_add_shop_short_video_layout);
        mVideoView = (DPNetworkVideoView) findViewById(R.id.preview_video_view);
        mCommentView = (EditText) findViewById(R.id.video_comment_input);
        mEditVideoLayout = findViewById(R.id.video_edit_layout);

        if (VideoConfig.editEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mEditVideoLayout.setVisibility(View.VISIBLE);
        }

        mCommentLayout = findViewById(R.id.video_comment_layout);
        mVideoView.setOnErrorListener(this);
        mVideoView.setVideoScaleType(VideoScaleType.CENTER_CROP);
        // Fills mVideoWidth and mVideoHeight, so it must run before the size check below; that
        // check skips the sizing when either value is still 0 after probing.
        updateVideoInfo();
        mEditVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://editvideo"));
                // Keeps the typed comment in video.id before leaving, so the pre-draw step can put
                // it back into the input.
                video.id = mCommentView.getText().toString();
                intent.putExtra("videoPath", video.filePath);
                intent.putExtra("isaddvideopage", true);
                startActivityForResult(intent, REQUEST_CODE_EDIT_VIDEO);
            }
        });

        mCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DotterManager.getInstance().track(AddShopShortVideoActivity.this, "word", null, Integer.MAX_VALUE, "tap");
            }
        });

        if (mVideoWidth > 0 && mVideoHeight > 0) {
            mCommentLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed at once so the sizing runs only on the first draw.
                            mCommentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            Rect titleRect = new Rect();
                            getTitleBar().getTitleView().getGlobalVisibleRect(titleRect);
                            Rect commentRect = new Rect();
                            mCommentLayout.getGlobalVisibleRect(commentRect);
                            int screenWidth = ScreenUtils.getScreenWidth(AddShopShortVideoActivity.this);
                            int screenHeight = ScreenUtils.getScreenHeight(AddShopShortVideoActivity.this);

                            // hintSpace is the screen height under the title bar minus the comment
                            // area. The player always fills the screen width and keeps the video's
                            // aspect ratio, e.g. a 1280x720 video on a 1080x1920 screen gives
                            // 720*1080/1280 = 607 px.
                            int hintSpace = screenHeight - titleRect.bottom - commentRect.height();
                            int videoHeight = mVideoHeight * screenWidth / mVideoWidth;
                            int margin;
                            // A video that fits is centred in hintSpace, e.g. hintSpace 1320 and
                            // height 607 give a top margin of 356. A taller one is centred on the
                            // whole screen minus the title bar: 1920 px tall with the title bottom
                            // at 200 gives (1920-1920)/2-200 = -200, so it extends under the title
                            // bar.
                            if (videoHeight <= hintSpace) {
                                margin = (hintSpace - videoHeight) / 2;
                            } else {
                                margin = (screenHeight - videoHeight) / 2 - titleRect.bottom;
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, videoHeight);
                            params.setMargins(0, margin, 0, 0);
                            mVideoView.setLayoutParams(params);
                            // Puts a stored comment back into the input with the cursor at its
                            // end.
                            if (!TextUtils.isEmpty((CharSequence) video.id)) {
                                mCommentView.setText(video.id);
                                mCommentView.setSelection(video.id.length());
                            }
                            // Returning false cancels this drawing pass, so the next frame uses
                            // the new layout params.
                            return false;
                        }
                    });
        }
    }

    private void updateVideoInfo() {
        // Restored state can hold no video, in which case the page is closed.
        if (video == null) {
            finish();
        } else {

            UploadVideoData video = this.video;
            // Width and height are read from the file's metadata only when not yet known; a read
            // or parse failure leaves them as they were.
            if (video.width <= 0 || video.height <= 0) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(video.filePath);
                    int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    video.width = width;
                    video.height = height;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mmr.release();
                    } catch (Exception ignored) {
                    }
                }
            }

            // -1 marks an unknown rotation. Reading it needs API 17; below that, or on any read
            // failure, it is taken as 0.
            if (video.rotation == -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(video.filePath);
                        int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        video.rotation = rotation;
                    } catch (Exception e) {
                        video.rotation = 0;
                    } finally {
                        try {
                            mmr.release();
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    video.rotation = 0;
                }
            }

            mVideoPath = video.filePath;
            // For 90 or 270 degrees the stored size is swapped so the fields hold the size as
            // shown, e.g. 1280x720 at rotation 90 becomes 720 wide and 1280 tall.
            if (video.rotation == 0 || video.rotation == 180) {
                mVideoWidth = video.width;
                mVideoHeight = video.height;
            } else {
                mVideoWidth = video.height;
                mVideoHeight = video.width;
            }

            mVideoView.setLooping(true);
            mVideoView.setMute(false);
            mVideoView.setVideo(mVideoPath, null);
        }
    }

    private void submit() {
        DotterManager.getInstance().track(this, "next", null, Integer.MAX_VALUE, "tap");
        // The file length in bytes is checked against the limit unless VideoConfig.ignoreSizeLimit
        // is set.
        video.id = mCommentView.getText().toString();
        video.createTime = new File(video.filePath).length();
        if (!VideoConfig.ignoreSizeLimit && video.createTime > VideoConfig.maxFileSize) {
            // The limit is shown in whole megabytes by integer division, e.g. 20971520 bytes shows
            // 20.
            showShortToast("只能上传" + (VideoConfig.maxFileSize / 1024 / 1024) + "M以下的视频");
        } else {
            mVideoView.pause();
            // The record goes back to the caller on the starting intent.
            Intent intent = getIntent();
            intent.putExtra("UploadShopShortVideoItem", video);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onError(MediaPlayer arg0, int what, int extra) {
        new AlertDialog.Builder(AddShopShortVideoActivity.this).setTitle("抱歉,视频出错了,请重新拍摄").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();

            }
        }).setCancelable(false).show();
        CodeLog.error(AddShopShortVideoActivity.class, "AddShopShortVideo", "play video failed. what=" + what + " extra=" + extra + " file length=" + new File(mVideoPath).length());
        return false;
    }

    @Override
    public String getPageName() {
        return "previewVideo";
    }

    @Override
    protected CustomTitleBar initCustomTitle() {
        CustomTitleBar customTitle = CustomTitleBar.newTitleBar(this, 100);
        return customTitle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit result is used; a "draft" extra that is not an UploadVideoData is
        // ignored and the current video kept.
        if (requestCode == REQUEST_CODE_EDIT_VIDEO && resultCode == RESULT_OK) {
            Parcelable draftData = data.getParcelableExtra("draft");
            if (draftData instanceof UploadVideoData) {
                video = (UploadVideoData) draftData;
                // Reads size and rotation again and restarts playback from the edited file.
                updateVideoInfo();
            }
        }
    }
}
