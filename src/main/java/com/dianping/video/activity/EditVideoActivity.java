/*
 * Lets the user pick a time range of a local video and cut it out. onCreate reads the path and
 * uses MediaMetadataRetriever to work out how many milliseconds each 32dp thumbnail stands for. It
 * then starts a background thread that fills mThumbNailDatas and posts each filled index to the
 * main-thread handler so the RecyclerView rebinds that cell. One onTouch listener serves the
 * thumbnail strip and both range handles: moves reposition views, and each release turns the pixel
 * offset currentVideoStartPos and the clip length in seconds into a preview play range in
 * milliseconds. The done button cuts the file and then returns the model or opens the next page.
 */
package com.dianping.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.base.app.NovaActivity;
import com.dianping.base.widget.CustomTitleBar;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.imagemanager.video.VideoScaleType;
import com.dianping.util.TextUtils;
import com.dianping.util.ViewUtils;
import com.dianping.video.model.UploadVideoData;
import com.dianping.video.util.VideoClipUtils;
import com.dianping.video.util.VideoConfig;
import com.dianping.widget.AdvertBannerView;
import com.jla.photo.R;

import java.io.File;
import java.io.IOException;

public class EditVideoActivity extends NovaActivity implements View.OnTouchListener {

    private static final String TAG = "EditVideoActivity";
    /**
     * Number of thumbnails that fit inside the selection frame; the frame width and the
     * per-thumbnail interval are both derived from it.
     */
    private static final int FIXEDFRAMETHUMB = 10;

    /**
     * X of the touch-down relative to the touched view, used to measure a strip drag when the
     * finger lifts.
     */
    private float mDownPosX;
    /**
     * Last X seen during a strip drag, so each move shifts the strip only by the change since the
     * previous event.
     */
    private float mDownPrePosX;
    /**
     * Milliseconds of video per thumbnail; together with thumbNailItemWidth it converts pixels to
     * time (ms = px * thumbTimeInterval / thumbNailItemWidth).
     */
    private int thumbTimeInterval;
    private Bitmap[] mThumbNailDatas;

    private View videoSelectLeftView;
    private View videoSelectRightView;
    private View videoSelectTopLine;
    private View videoSelectBottomLine;
    private DPNetworkVideoView mVideoPreview;

    /**
     * Screen-relative X at touch-down for the handles, taken with getRawX because the handles move
     * under the finger.
     */
    private float mSelectDownPosX;
    private float mSelectDownPrePosX;
    /**
     * Handle margins captured at touch-down; ACTION_UP subtracts them from the new margins to get
     * the drag distance, and each handle's clamp uses the other handle's captured margin.
     */
    private int mLeftSelectViewMargin;
    private int mRightSelectViewMargin;

    // clip video play start pos
    private double currentVideoStartPos = 0;
    // clip video duration
    private double clipVideoDuration;

    /**
     * Largest start offset in pixels, (thumbnailCount - FIXEDFRAMETHUMB) * thumbNailItemWidth; it
     * is zero when the whole video fits in the frame.
     */
    private double maxVideoStartPlayPos;
    private boolean isLeftSelectViewDown;
    private boolean isRightSelectViewDown;
    private boolean isFromAddVideoPage;

    // every thumb view width
    private int thumbNailItemWidth;

    /**
     * Upper bound for the strip's left margin and the fixed left margin of the selection frame, so
     * the strip cannot be dragged right past the frame.
     */
    private int thumbViewMaxLeftMargin;
    /**
     * Lower bound for the strip's left margin, at which the strip's right edge lines up with the
     * frame's right edge.
     */
    private int thumbMinLeftMargin;
    /**
     * Width of the selection frame, FIXEDFRAMETHUMB thumbnails wide.
     */
    private int timeClipFrameWidth;
    /**
     * Current left margin of the thumbnail strip; kept up to date while dragging and saved into
     * the model when the clip is done.
     */
    private int thumbViewInitLeftMargin;
    private String editVideoPath;
    private UploadVideoData video = new UploadVideoData();

    private ThumbNailViewAdapter mThumbNailViewAdapter;
    private RecyclerView videoThumbNailView;
    /**
     * Read by the extraction thread on every loop pass and set from the main thread, hence
     * volatile.
     */
    private volatile boolean thumbExtractStopped;


    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * looper; msg.what carries the index of the thumbnail that has just been filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mThumbNailViewAdapter.notifyItemChanged(msg.what);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_layout);

        // processParams must run before initViews because initViews reads thumbTimeInterval, the
        // widths and the clip length that processParams computes. Both run after setContentView
        // because initThumbNailData looks up the tip banner view.
        processParams(savedInstanceState);
        initViews();

    }

    private void processParams(Bundle savedInstance) {
        // Tells jumpToUploadVideoActivity whether to return the result to the caller or to start
        // the next page itself.
        isFromAddVideoPage = getIntent().getBooleanExtra("isaddvideopage", false);
        String filePath = getIntent().getStringExtra("videoPath");

        // Without a path there is nothing to edit, so the activity finishes.
        if (!TextUtils.isEmpty((CharSequence) filePath)) {
            video.filePath = filePath;
            video.category = filePath;
            editVideoPath = filePath;

            // init every thumb View margin
            thumbViewInitLeftMargin = ViewUtils.dip2px(this, 25);
            // Starts at the maximum allowed length; initThumbNailData shortens it to the real
            // length when the video is shorter.
            clipVideoDuration = VideoConfig.maxDuration;
            currentVideoStartPos = 0;

            //every item view width
            thumbNailItemWidth = ViewUtils.dip2px(this, 32);
            thumbViewMaxLeftMargin = ViewUtils.dip2px(this, 25);
            timeClipFrameWidth = thumbNailItemWidth * FIXEDFRAMETHUMB;

            initThumbNailData();
        } else {
            finish();
        }
    }

    private void initViews() {
        mVideoPreview = (DPNetworkVideoView) findViewById(R.id.ugc_video_preview);
        mVideoPreview.setVideoScaleType(VideoScaleType.FIT_CENTER);
        // currentVideoStartPos is a pixel offset, so the start becomes milliseconds through
        // thumbTimeInterval / thumbNailItemWidth, and the end adds clipVideoDuration seconds times
        // 1000. At this point the start is 0, so the range is 0 to the clip length in ms.
        mVideoPreview.setPlayRange((int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth),
                (int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth + clipVideoDuration * 1000));
        mVideoPreview.setMute(false);
        mVideoPreview.setVideo(editVideoPath, null);


        videoThumbNailView = (RecyclerView) findViewById(R.id.ugc_video_thumbnail_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(this, 45));
        layoutParams.leftMargin = thumbViewInitLeftMargin;
        videoThumbNailView.setLayoutParams(layoutParams);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoThumbNailView.setLayoutManager(linearLayoutManager);

        mThumbNailViewAdapter = new ThumbNailViewAdapter();
        videoThumbNailView.setAdapter(mThumbNailViewAdapter);
        videoThumbNailView.setOnTouchListener(this);


        FrameLayout range_select_layout = (FrameLayout) findViewById(R.id.ugc_edit_video_range_select_layout);
        FrameLayout.LayoutParams rangeSelectLayoutParams = new FrameLayout.LayoutParams(timeClipFrameWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        rangeSelectLayoutParams.leftMargin = thumbViewMaxLeftMargin;
        range_select_layout.setLayoutParams(rangeSelectLayoutParams);


        // init select clip video range left select frame
        videoSelectLeftView = findViewById(R.id.ugc_edit_video_select_left_range);
        FrameLayout.LayoutParams selectViewLayoutParams = (FrameLayout.LayoutParams) videoSelectLeftView.getLayoutParams();
        // The handle margins are read back from the model's status and errorCode fields, which
        // jumpToUploadVideoActivity uses to store them.
        selectViewLayoutParams.leftMargin = video.status;
        videoSelectLeftView.setOnTouchListener(this);

        videoSelectRightView = findViewById(R.id.ugc_edit_video_select_right_range);
        FrameLayout.LayoutParams rightSelectViewLayoutParams = (FrameLayout.LayoutParams) videoSelectRightView.getLayoutParams();
        rightSelectViewLayoutParams.rightMargin = video.errorCode;
        videoSelectRightView.setOnTouchListener(this);

        videoSelectTopLine = findViewById(R.id.ugc_edit_video_select_top_line);
        FrameLayout.LayoutParams videoSelectTopLineParams = (FrameLayout.LayoutParams) videoSelectTopLine.getLayoutParams();
        // The top and bottom lines take the handles' margins so the frame outline spans exactly
        // the selected range.
        videoSelectTopLineParams.leftMargin = selectViewLayoutParams.leftMargin;
        videoSelectTopLineParams.rightMargin = rightSelectViewLayoutParams.rightMargin;

        videoSelectBottomLine = findViewById(R.id.ugc_edit_video_select_bottom_line);
        FrameLayout.LayoutParams videoSelectBottomLineParams = (FrameLayout.LayoutParams) videoSelectBottomLine.getLayoutParams();
        videoSelectBottomLineParams.leftMargin = selectViewLayoutParams.leftMargin;
        videoSelectBottomLineParams.rightMargin = rightSelectViewLayoutParams.rightMargin;

        View button = getLayoutInflater().inflate(R.layout.ugc_addreview_button_layout, null);
        TextView buttonText = (TextView) button.findViewById(R.id.btn_submit);
        buttonText.setText("完成");
        super.getTitleBar().addRightViewItem(button, "next", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog("正在编辑视频");
                // The clip goes into the app-private "editvideo" directory under a unique temp
                // name.
                File cacheDir = getDir("editvideo", Context.MODE_PRIVATE);
                File clipVideoFile;
                try {
                    clipVideoFile = File.createTempFile("clip_video_", ".mp4", cacheDir);

                    // Start and end are passed in seconds: pixels * ms-per-thumbnail /
                    // (px-per-thumbnail * 1000). For example, an offset of 128 px with a 1000 ms
                    // interval and 64 px thumbnails starts at 2 s, and an 8 s clip ends at 10 s.
                    // The clip runs synchronously inside the click handler while the progress
                    // dialog shows.
                    if (VideoClipUtils.clipVideo(editVideoPath, thumbTimeInterval * currentVideoStartPos / (thumbNailItemWidth * 1000),
                            (clipVideoDuration + thumbTimeInterval * currentVideoStartPos / (thumbNailItemWidth * 1000)), clipVideoFile)) {
                        jumpToUploadVideoActivity(clipVideoFile);
                    } else {
                        // On failure only the dialog closes and the user stays on this page; the
                        // temp file stays in place.
                        dismissDialog();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissDialog();
                }


            }
        });

        TextView cancel = new TextView(this);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding((int) getResources().getDimension(R.dimen.title_bar_button_margin), 0, 0, 0);
        cancel.setTextColor(getResources().getColor(R.color.titlebar_action_hint_text_color));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        super.getTitleBar().setLeftView(cancel);
    }

    public void initThumbNailData() {
        AdvertBannerView videoTip = (AdvertBannerView) findViewById(R.id.ugc_edit_video_tip_banner);
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(new File(editVideoPath).getAbsolutePath());
        // Duration is in milliseconds as reported by the file's metadata.
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Videos at or over the limit get thumbnails spaced so the frame of FIXEDFRAMETHUMB
        // thumbnails covers exactly maxDuration seconds. For example, if maxDuration were 10, a
        // 25000 ms video gets a 1000 ms interval and 25 thumbnails, and the tip banner tells the
        // user about the limit.
        if (duration >= VideoConfig.maxDuration * 1000) {
            thumbTimeInterval = VideoConfig.maxDuration * 1000 / FIXEDFRAMETHUMB;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoTip.setTipText("可上传" + VideoConfig.maxDuration + "秒内的视频", layoutParams);
            videoTip.setTipEnabled(true);
            videoTip.setVisibility(View.VISIBLE);
        } else {
            videoTip.setVisibility(View.GONE);
            // processParams has just set the clip length to maxDuration, so here a shorter video's
            // own length in seconds becomes the clip length.
            if (clipVideoDuration == VideoConfig.maxDuration) {
                clipVideoDuration = duration * 1.0 / 1000;
            }
            // A shorter video is spread over exactly FIXEDFRAMETHUMB thumbnails, so it fills the
            // frame and cannot be scrolled. For example, 8000 ms gives an 800 ms interval.
            thumbTimeInterval = duration / FIXEDFRAMETHUMB;
        }
        // duration / thumbTimeInterval is integer division, so the + 0.5 and cast leave the
        // truncated thumbnail count. With 25 thumbnails of 64 px the start can move up to (25 -
        // 10) * 64 = 960 px.
        maxVideoStartPlayPos = (((int) (duration / thumbTimeInterval + 0.5)) - FIXEDFRAMETHUMB) * thumbNailItemWidth * 1.0;
        mThumbNailDatas = new Bitmap[(int) (duration / thumbTimeInterval + 0.5)];
        // Solves stripMargin + count * width = maxLeft + frameWidth for stripMargin, giving the
        // margin at which the strip's end meets the frame's end; with 10 thumbnails this equals
        // thumbViewMaxLeftMargin, so the strip cannot move.
        thumbMinLeftMargin = ((int) (duration / thumbTimeInterval + 0.5) * thumbNailItemWidth - thumbViewMaxLeftMargin - timeClipFrameWidth) * (-1);


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread because frame extraction is slow; the loop also
                    // ends early once onDestroy sets thumbExtractStopped.
                    for (int i = 0; i < mThumbNailDatas.length && !thumbExtractStopped; i++) {
                        // getFrameAtTime takes microseconds, so the millisecond position i *
                        // thumbTimeInterval is multiplied by 1000. OPTION_CLOSEST_SYNC returns the
                        // nearest sync frame, not an exact one.
                        Bitmap bitmap = retriever.getFrameAtTime((long) thumbTimeInterval * i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        Bitmap scaledBitmap = scaleBitmap(bitmap);
                        mThumbNailDatas[i] = scaledBitmap;
                        // The slot is written before the message is sent, so the rebind on the
                        // main thread finds the bitmap.
                        handler.sendEmptyMessage(i);
                    }
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Scales by one factor on both axes so the width becomes thumbNailItemWidth and the aspect
     * ratio is kept; a null frame stays null and leaves that cell empty.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return null;
        } else {
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();
            float scaleFactor = (float) thumbNailItemWidth / originalWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            Bitmap resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalWidth, originalHeight, matrix, true);
            return resizeBitmap;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A down event records the start positions for both kinds of drag and marks which handle,
        // if any, was touched. It then falls through to return false so the view's own touch
        // handling still runs.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //downPos is thumbView
            mDownPosX = motionEvent.getX();
            mDownPrePosX = mDownPosX;

            // select view down pos
            mSelectDownPosX = motionEvent.getRawX();
            mSelectDownPrePosX = mSelectDownPosX;
            FrameLayout.LayoutParams leftSelectLayoutParams = (FrameLayout.LayoutParams) videoSelectLeftView.getLayoutParams();
            mLeftSelectViewMargin = leftSelectLayoutParams.leftMargin;
            FrameLayout.LayoutParams rightSelectLayoutParams = (FrameLayout.LayoutParams) videoSelectRightView.getLayoutParams();
            mRightSelectViewMargin = rightSelectLayoutParams.rightMargin;

            Log.d("selectframe", "selectdownpos " + mSelectDownPosX);
            if (view.getId() == R.id.ugc_edit_video_select_left_range) {
                isLeftSelectViewDown = true;
            } else if (view.getId() == R.id.ugc_edit_video_select_right_range) {
                isRightSelectViewDown = true;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            FrameLayout.LayoutParams leftSelectViewConfirmLayoutParams = (FrameLayout.LayoutParams) videoSelectLeftView.getLayoutParams();
            int leftMargin = leftSelectViewConfirmLayoutParams.leftMargin;
            FrameLayout.LayoutParams rightSelectViewConfirmLayoutParams = (FrameLayout.LayoutParams) videoSelectRightView.getLayoutParams();
            int rightMargin = rightSelectViewConfirmLayoutParams.rightMargin;

            //select left frame confirm, pull video to desired position
            if (isLeftSelectViewDown) {
                isLeftSelectViewDown = false;
                // New margin minus the margin captured at touch-down, so the distance covers the
                // whole drag rather than the last move step.
                float moveDistance = leftMargin - mLeftSelectViewMargin;

                // the end point stays where it was, so it is computed from the previous start and duration
                mVideoPreview.setPlayRange((int) ((currentVideoStartPos + moveDistance) * thumbTimeInterval / thumbNailItemWidth),
                        (int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth + clipVideoDuration * 1000));
                // The start is updated only after setPlayRange, because the end point above must
                // be computed from the old start and length.
                currentVideoStartPos = (currentVideoStartPos + moveDistance);

                clipVideoDuration = clipVideoDuration - (moveDistance * thumbTimeInterval / (thumbNailItemWidth * 1000));
                Log.d("clipvideoduration", clipVideoDuration + "");
            }

            //select right frame confirm, pull video to desired position
            else if (isRightSelectViewDown) {
                isRightSelectViewDown = false;
                // A growing right margin means the handle moved left, so a positive distance
                // shortens the clip and a negative one lengthens it.
                float moveDistance = (rightMargin - mRightSelectViewMargin);
                Log.d("clipvideoduration move", moveDistance + "");
                clipVideoDuration = clipVideoDuration - (moveDistance * thumbTimeInterval / (thumbNailItemWidth * 1000));
                Log.d("clipvideoduration", clipVideoDuration + "  move time " + (moveDistance * thumbTimeInterval / (thumbNailItemWidth * 1000)));
                mVideoPreview.setPlayRange((int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth),
                        (int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth + clipVideoDuration * 1000));

            } else {
                // A drag of the strip left gives a negative distance, which raises the start
                // offset, because content moves under the fixed frame.
                float moveDistance = motionEvent.getX() - mDownPosX;
                // Moves of 5dp or less count as taps and leave the range unchanged.
                if (Math.abs(moveDistance) > ViewUtils.dip2px(this, 5)) {
                    // The start is clamped between the left handle's margin and
                    // maxVideoStartPlayPos plus that margin, keeping the play range inside the
                    // video.
                    if ((int) (currentVideoStartPos - moveDistance) < leftMargin) {
                        currentVideoStartPos = leftMargin;
                    } else if ((int) (currentVideoStartPos - moveDistance) > maxVideoStartPlayPos + leftMargin) {
                        currentVideoStartPos = maxVideoStartPlayPos + leftMargin;
                    } else {
                        currentVideoStartPos = (int) (currentVideoStartPos - moveDistance);
                    }


                    mVideoPreview.setPlayRange((int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth),
                            (int) (currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth + clipVideoDuration * 1000));

                    Log.d("clipstartpos", currentVideoStartPos * thumbTimeInterval / thumbNailItemWidth + "");
                    Log.d("clipduration", clipVideoDuration * thumbTimeInterval + "");
                }
            }

        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (isLeftSelectViewDown) {
                Log.d("selectframe", "getrawx " + motionEvent.getRawX());
                FrameLayout.LayoutParams leftSelectLayoutParams = (FrameLayout.LayoutParams) videoSelectLeftView.getLayoutParams();
                // Each move adds only the raw-X change since the previous event, and the two frame
                // lines move by the same amount to stay attached to the handle.
                leftSelectLayoutParams.leftMargin = leftSelectLayoutParams.leftMargin + (int) (motionEvent.getRawX() - mSelectDownPrePosX);

                FrameLayout.LayoutParams topLineViewLayoutParams = (FrameLayout.LayoutParams) videoSelectTopLine.getLayoutParams();
                topLineViewLayoutParams.leftMargin = topLineViewLayoutParams.leftMargin + (int) (motionEvent.getRawX() - mSelectDownPrePosX);
                FrameLayout.LayoutParams bottomLineViewLayoutParams = (FrameLayout.LayoutParams) videoSelectBottomLine.getLayoutParams();
                bottomLineViewLayoutParams.leftMargin = bottomLineViewLayoutParams.leftMargin + (int) (motionEvent.getRawX() - mSelectDownPrePosX);

                Log.d("selectframe", "left select frame move dis " + leftSelectLayoutParams.leftMargin);
                // The handle cannot leave the frame on the left.
                if (leftSelectLayoutParams.leftMargin < 0) {
                    Log.d("selectframe", "left select frame move min" + leftSelectLayoutParams.leftMargin);
                    leftSelectLayoutParams.leftMargin = 0;
                    topLineViewLayoutParams.leftMargin = 0;
                    bottomLineViewLayoutParams.leftMargin = 0;
                } else if (leftSelectLayoutParams.leftMargin > timeClipFrameWidth - mRightSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval)) {
                    Log.d("selectframe", "left max distence " + (timeClipFrameWidth - mRightSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval)));
                    leftSelectLayoutParams.leftMargin = timeClipFrameWidth - mRightSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval);
                    topLineViewLayoutParams.leftMargin = timeClipFrameWidth - mRightSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval);
                    bottomLineViewLayoutParams.leftMargin = timeClipFrameWidth - mRightSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval);
                }
                videoSelectLeftView.setLayoutParams(leftSelectLayoutParams);
                videoSelectTopLine.setLayoutParams(topLineViewLayoutParams);
                videoSelectBottomLine.setLayoutParams(bottomLineViewLayoutParams);

                // Stores this position so the next move applies only its own change.
                mSelectDownPrePosX = motionEvent.getRawX();
                return true;

            } else if (isRightSelectViewDown) {
                FrameLayout.LayoutParams rightSelectLayoutParams = (FrameLayout.LayoutParams) videoSelectRightView.getLayoutParams();
                // The right handle is positioned by rightMargin, so moving right (a positive raw-X
                // change) reduces the margin.
                rightSelectLayoutParams.rightMargin = rightSelectLayoutParams.rightMargin - (int) (motionEvent.getRawX() - mSelectDownPrePosX);

                FrameLayout.LayoutParams topLineViewLayoutParams = (FrameLayout.LayoutParams) videoSelectTopLine.getLayoutParams();
                topLineViewLayoutParams.rightMargin = topLineViewLayoutParams.rightMargin - (int) (motionEvent.getRawX() - mSelectDownPrePosX);
                FrameLayout.LayoutParams bottomLineViewLayoutParams = (FrameLayout.LayoutParams) videoSelectBottomLine.getLayoutParams();
                bottomLineViewLayoutParams.rightMargin = bottomLineViewLayoutParams.rightMargin - (int) (motionEvent.getRawX() - mSelectDownPrePosX);

                if (rightSelectLayoutParams.rightMargin < 0) {
                    rightSelectLayoutParams.rightMargin = 0;
                    topLineViewLayoutParams.rightMargin = 0;
                    bottomLineViewLayoutParams.rightMargin = 0;
                } else if (rightSelectLayoutParams.rightMargin > timeClipFrameWidth - mLeftSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval)) {
                    Log.d("selectframe", "right max distence " + (timeClipFrameWidth - mLeftSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval)));
                    rightSelectLayoutParams.rightMargin = timeClipFrameWidth - mLeftSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval);
                    topLineViewLayoutParams.rightMargin = timeClipFrameWidth - mLeftSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval);
                    bottomLineViewLayoutParams.rightMargin = timeClipFrameWidth - mLeftSelectViewMargin - (thumbNailItemWidth * 1000 / thumbTimeInterval);
                }

                videoSelectRightView.setLayoutParams(rightSelectLayoutParams);
                videoSelectTopLine.setLayoutParams(topLineViewLayoutParams);
                videoSelectBottomLine.setLayoutParams(bottomLineViewLayoutParams);

                mSelectDownPrePosX = motionEvent.getRawX();
                return true;

            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoThumbNailView.getLayoutParams();
                // Shifts the strip by the change since the previous move event, then clamps it
                // between thumbMinLeftMargin and thumbViewMaxLeftMargin.
                layoutParams.leftMargin = layoutParams.leftMargin + (int) (motionEvent.getX() - mDownPrePosX);
                if (layoutParams.leftMargin > thumbViewMaxLeftMargin) {
                    layoutParams.leftMargin = thumbViewMaxLeftMargin;
                } else if (layoutParams.leftMargin < thumbMinLeftMargin) {
                    layoutParams.leftMargin = thumbMinLeftMargin;
                }

                mDownPrePosX = motionEvent.getX();
                thumbViewInitLeftMargin = layoutParams.leftMargin;

                videoThumbNailView.setLayoutParams(layoutParams);
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * One cell per thumbnail slot; cells bind to mThumbNailDatas by position, so a slot still null
     * shows an empty image until the extraction thread fills it and the handler asks for a rebind.
     */
    class ThumbNailViewAdapter extends RecyclerView.Adapter<ThumbNailViewHolder> {

        @Override
        public ThumbNailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(ThumbNailViewHolder thumbNailViewHolder, int i) {
            bindThumbNail(thumbNailViewHolder, i);
        }

        public ThumbNailViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(EditVideoActivity.this).inflate(R.layout.ugc_edit_video_thumbnail_item_layout, viewGroup, false);
            ThumbNailViewHolder thumbNailViewHolder = new ThumbNailViewHolder(view);
            thumbNailViewHolder.thumbImage = (ImageView) view.findViewById(R.id.ugc_video_eidt_thumbnail_image);

            return thumbNailViewHolder;
        }

        public void bindThumbNail(ThumbNailViewHolder thumbNailViewHolder, int i) {
            thumbNailViewHolder.thumbImage.setImageBitmap(mThumbNailDatas[i]);
        }

        @Override
        public int getItemCount() {
            // The array is sized in initThumbNailData before the adapter is set, so the count is
            // fixed from the first layout.
            return mThumbNailDatas.length;
        }
    }


    class ThumbNailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;

        public ThumbNailViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Copies the edit state into the model's fields: strip margin to bitrate, clip length to
     * longitude, start offset to latitude, and the handle margins to status and errorCode, which
     * initViews reads back.
     */
    private void jumpToUploadVideoActivity(File clipVideoFile) {
        dismissDialog();
        video.filePath = clipVideoFile.getAbsolutePath();
        video.selected = true;
        video.bitrate = thumbViewInitLeftMargin;
        video.longitude = clipVideoDuration;
        video.latitude = currentVideoStartPos;
        FrameLayout.LayoutParams leftSelectViewConfirmLayoutParams = (FrameLayout.LayoutParams) videoSelectLeftView.getLayoutParams();
        video.status = leftSelectViewConfirmLayoutParams.leftMargin;
        FrameLayout.LayoutParams rightSelectViewConfirmLayoutParams = (FrameLayout.LayoutParams) videoSelectRightView.getLayoutParams();
        video.errorCode = rightSelectViewConfirmLayoutParams.rightMargin;
        // When launched from the add-video page the model goes back as the "draft" result;
        // otherwise the next page is opened with the clip path and its result comes back through
        // onActivityResult.
        if (isFromAddVideoPage) {
            Intent intent = new Intent();
            intent.putExtra("draft", video);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://addshopshortvideo"));
            intent.putExtra("videoPath", video.filePath);
            startActivityForResult(intent, 201);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result from the page opened with request 201 is forwarded unchanged to this
        // activity's caller, and this activity closes; other results leave it open.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {

                setResult(RESULT_OK, data);
                finish();
            }
        }

    }

    @Override
    public String getPageName() {
        return "editvideo";
    }

    @Override
    protected CustomTitleBar initCustomTitle() {
        return CustomTitleBar.create(this, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending index messages so the adapter is not notified after destroy. The
        // extraction thread is told to stop.
        thumbExtractStopped = true;
        handler.removeCallbacksAndMessages(null);
    }
}
