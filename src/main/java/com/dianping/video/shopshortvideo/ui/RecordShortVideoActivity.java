package com.dianping.video.shopshortvideo.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dianping.base.app.NovaActivity;
import com.dianping.base.widget.CustomTitleBar;
import com.dianping.codelog.CodeLog;
import com.dianping.imagemanager.DPNetworkVideoView;
import com.dianping.util.ScreenUtils;
import com.dianping.video.config.VideoConfig;
import com.dianping.video.model.UploadVideoData;
import com.dianping.video.shopshortvideo.view.LineView;
import com.dianping.video.shopshortvideo.view.VideoRecorderView;
import com.dianping.widget.view.DotterManager;
import com.jla.photo.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制短视频
 */
public class RecordShortVideoActivity extends NovaActivity {
    private ImageView cancelImageView;
    private ImageView okImageView;
    /**
     * Full measured width of the progress line, captured on its first draw and used as the start
     * width of the countdown animation.
     */
    private int mLineViewWidth;
    /**
     * Set once stopRecording has been called for the current take, so stopRecord, cancelRecord and
     * onDestroy do not stop the recorder twice; cleared on each new press.
     */
    private boolean isRecordStopped;


    private static final String TAG = "RecordShortVideoActivity";
    /**
     * 最大录制时间
     */
    private final int RECORDMAXTIME = VideoConfig.maxRecordSeconds * 1000;
    private static final boolean DEBUG = false;

    /**
     * 录制开始时间
     */
    private long mRecordingStartTime = 0;

    /**
     * 录制的视频
     */
    private File mRecordVideoFile = null;

    private VideoRecorderView mRecorderView;
    private DPNetworkVideoView mVideoView;

    /**
     * Set by onBackPressed so that onPause skips the cancel path.
     */
    private boolean mIsExitByUser = false;
    private View mRecorderButton;
    /**
     * Timer that ends recording at the time limit; cancelled when recording stops or the page is
     * destroyed.
     */
    private Timer mRecordTimer = null;

    /**
     * Handler message codes, each turned by mHandler into the ACTION_ constant with the same
     * value.
     */
    private static final int MSG_PREPARE_RECORD = 0;
    private static final int MSG_RECORD = 1;
    private static final int MSG_FINISH = 2;

    /**
     * Names indexed by the STATE_ constants 0 to 3; the next array does the same for the ACTION_
     * constants.
     */
    private static final String[] HUMAM_READABLE_STATE = new String[]{
            "IDLE",
            "PREPARE_RECORDING",
            "RECORDING",
            "STOPPING"};

    private static final String[] HUMAM_READABLE_ACTION = new String[]{
            "PREPARE_RECORD",
            "RECORD",
            "FINISH",
            "CANCEL"};


    private static final int ACTION_PREPARE_RECORD = 0;
    private static final int ACTION_RECORD = 1;
    private static final int ACTION_FINISH = 2;
    private static final int ACTION_CANCEL = 3;

    /**
     * 闲置
     */
    private static final int STATE_IDLE = 0;
    /**
     * 准备录制
     */
    private static final int STATE_PREPARE_RECORDING = 1;
    /**
     * 正在录制
     */
    private static final int STATE_RECORDING = 2;
    /**
     * 马上停止录制
     */
    private static final int STATE_STOPPING = 3;

    /**
     * Delay between a successful start and the move to STATE_RECORDING, which starts the progress
     * line; it is also added to the timer delay.
     */
    private static final int UI_DELAY_TIME = 500;

    private static final int MAX_IGNORE_RECORD_DURATION = 100;

    /**
     * Current state, one of the STATE_ constants; written only by changeState.
     */
    private int mState;
    /**
     * Record returned to the caller; filePath and createTime, the file length in bytes, come from
     * the last take.
     */
    UploadVideoData video = new UploadVideoData();
    private Bitmap mAlbumThumb = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        setContentView(R.layout.ugc_short_video_recorder_layout);
        // 初始化视频预览view
        int screenWidth = ScreenUtils.getScreenWidth(this);
        mRecorderView = (VideoRecorderView) findViewById(R.id.movie_recorder_view);
        // The camera preview is sized to the screen width.
        mRecorderView.setPreviewWidth(screenWidth);
        mVideoView = (DPNetworkVideoView) findViewById(R.id.preview_video_view);
        cancelImageView = (ImageView) findViewById(R.id.cancel_select_video);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecord();
            }
        });
        okImageView = (ImageView) findViewById(R.id.ok_select_video);
        okImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mLineView = (LineView) findViewById(R.id.short_video_line_view);
        mLineView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Read on the first pre-draw, after measuring; the listener then removes itself,
                // and returning true lets the draw go on.
                mLineViewWidth = mLineView.getMeasuredWidth();
                mLineView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mRecorderButton = findViewById(R.id.ugc_video_shoot_button);
        mRecorderButton.setOnTouchListener(mRecordTouchListener);
        findViewById(R.id.ugc_record_short_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the close button deletes any take still on disk first.
                if (mRecordVideoFile != null) {
                    mRecordVideoFile.delete();
                }
                onBackPressed();
            }
        });
    }

    @Override
    protected CustomTitleBar initCustomTitle() {
        CustomTitleBar customTitleBar = CustomTitleBar.newTitleBar(this, 2);
        return customTitleBar;
    }

    @Override
    protected boolean needTitleBarShadow() {
        return false;
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mIsExitByUser = true;
    }

    /**
     * 显示录制结果
     */
    private void showRecord() {
        // Called from stopRecord for a take of at least the minimum length. A file over the size
        // limit only gets a toast and the record button stays; otherwise the take loops in the
        // player and the camera preview is swapped for the ok and cancel buttons.
        video.filePath = mRecordVideoFile.toString();
        video.createTime = new File(video.filePath).length();
        if (!VideoConfig.ignoreSizeLimit && video.createTime > VideoConfig.maxFileSize) {
            showShortToast("只能上传" + (VideoConfig.maxFileSize / 1024 / 1024) + "M以下的视频");
        } else {
            mVideoView.setLooping(true);
            mVideoView.setMute(false);
            mVideoView.setVideo(video.filePath, null);
            mRecorderButton.setVisibility(View.GONE);
            okImageView.setVisibility(View.VISIBLE);
            cancelImageView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.VISIBLE);
            mRecorderView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击取消按钮，恢复到录制视频的操作模式
     */
    private void addRecord() {
        // Discards the current take, stops its replay and returns to the camera preview.
        mRecordVideoFile.delete();
        mVideoView.resetPlayback();
        mRecorderView.restartPreview();
        okImageView.setVisibility(View.GONE);
        cancelImageView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mRecorderButton.setVisibility(View.VISIBLE);
        mRecorderView.setVisibility(View.VISIBLE);
    }

    /**
     * 保存并且返回
     */
    private void finishActivity() {
        // Applies the same size check as showRecord before returning the take on the starting
        // intent.
        video.filePath = mRecordVideoFile.toString();
        video.createTime = new File(video.filePath).length();
        if (!VideoConfig.ignoreSizeLimit && video.createTime > VideoConfig.maxFileSize) {
            showShortToast("只能上传" + (VideoConfig.maxFileSize / 1024 / 1024) + "M以下的视频");
        } else {
            Intent intent = getIntent();
            intent.putExtra("UploadShopShortVideoItem", video);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 根据状态更新界面
     */
    private void updateUI(int state) {
        // Reads mState, which changeState sets before calling, not the argument. In idle, any
        // running progress animation is ended, which fires onAnimationEnd and hides the line, and
        // the unpressed button image is restored.
        if (mState == STATE_IDLE) {
            // 重置进度view
            if (mLineViewAnimator != null && mLineViewAnimator.isRunning()) {
                mLineViewAnimator.end();
                mLineViewAnimator = null;
            }

            mLineView.setVisibility(View.INVISIBLE);
            mRecorderButton.setBackgroundResource(R.drawable.ugc_short_video_record_button_unpressed);

        } else if (mState == STATE_PREPARE_RECORDING) {
            // 准备录制时界面不变
        } else if (mState == STATE_RECORDING) {
            // Restores the line to full width, centred, before each take, because the animation
            // below shrinks it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLineView.getLayoutParams();
            params.width = mLineViewWidth;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mLineView.setLayoutParams(params);

            // 播放录制进度动画
            mLineViewAnimator = ObjectAnimator.ofInt(mLineView, "lineWidth",
                    new int[]{mLineViewWidth, 0});
            // Shrinks the view's lineWidth property linearly from full width to 0 over the whole
            // time limit, e.g. 10000 ms for a 10-second maximum.
            mLineViewAnimator.setDuration(RECORDMAXTIME);
            mLineViewAnimator.setInterpolator(new LinearInterpolator());
            mLineViewAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                    mLineView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mLineView.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    mLineView.setVisibility(View.INVISIBLE);
                }
            });
            mLineViewAnimator.start();
            // 切换录制按钮背景图片
            mRecorderButton.setBackgroundResource(R.drawable.ugc_short_video_record_button_pressed);
        }

    }

    // 把延迟消息转换为对应的状态动作
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Handler is created with the activity on the main thread, so the Timer's
            // MSG_FINISH is handled there too.
            if (msg.what == MSG_PREPARE_RECORD) {
                setState(ACTION_PREPARE_RECORD);//  0
            } else if (msg.what == MSG_RECORD) {
                setState(ACTION_RECORD);//  1
            } else if (msg.what == MSG_FINISH) {
                setState(ACTION_FINISH);//  2
            }
        }

    };

    private void fireRecord() {
        // An earlier pending start is removed first, so repeated presses queue one start; a
        // release within the 100 ms finds mState idle and removes it, so a quick tap never
        // records.
        mHandler.removeMessages(MSG_PREPARE_RECORD);
        mHandler.sendEmptyMessageDelayed(MSG_PREPARE_RECORD, 100);
    }

    private int getState() {
        return mState;
    }

    private void setState(int action) {

        if (action == ACTION_PREPARE_RECORD) {// 0
            // Starts only from idle; if the recorder fails to start, the state stays idle and no
            // MSG_RECORD is queued.
            if (mState == STATE_IDLE) {//  0
                if (startRecord()) {
                    mHandler.removeMessages(MSG_RECORD);
                    mHandler.sendEmptyMessageDelayed(MSG_RECORD, UI_DELAY_TIME);
                    changeState(STATE_PREPARE_RECORDING);// 1
                }

            }
        } else if (action == ACTION_RECORD) {// 1
            if (mState == STATE_PREPARE_RECORDING) {// 1
                changeState(STATE_RECORDING);// 2
            }

        } else if (action == ACTION_FINISH || action == ACTION_CANCEL) {// 2 || 3
            // Finish and cancel act only while preparing or recording. A release during the 500 ms
            // prepare window drops the queued MSG_RECORD, so the progress line never starts.
            if (mState == STATE_PREPARE_RECORDING || mState == STATE_RECORDING) {// 1 || 2
                if (mState == STATE_PREPARE_RECORDING) {// 1
                    mHandler.removeMessages(MSG_RECORD);
                }
                if (action == ACTION_FINISH) {// 2
                    // A take shorter than minRecordSeconds is discarded: with a 3-second minimum,
                    // releasing after 2400 ms deletes the file, while after 3200 ms it is stopped
                    // and shown. Cancel always discards.
                    long currentTime = System.currentTimeMillis();
                    long recordingTime = currentTime - mRecordingStartTime;
                    if (recordingTime < VideoConfig.minRecordSeconds * 1000) {

                        cancelRecord();
                    } else {
                        stopRecord();
                    }
                } else {
                    cancelRecord();
                }
                changeState(STATE_IDLE);// 0

                // 提醒
                if (System.currentTimeMillis() - mRecordingStartTime < VideoConfig.minRecordSeconds * 1000) {
                    showToast("只能上传" + VideoConfig.formatDuration(VideoConfig.minRecordSeconds) + "以上的视频");
                }
            } else if (mState == STATE_IDLE) {
                mHandler.removeMessages(MSG_PREPARE_RECORD);
            }

        }
    }

    private void changeState(int newState) {
        // A call with the current state does nothing, so the UI is not rebuilt.
        if (newState != mState) {
            mState = newState;
            updateUI(mState);
        }
    }

    /**
     * 开始录制短视频
     */
    private boolean startRecord() {

        boolean startRecordSuccess = false;
        // Each take gets a new temporary .mp4 in the app's private "ugcshortvideo" directory.
        File videofromdir = getDir("ugcshortvideo", MODE_PRIVATE);
        mRecordVideoFile = null;
        try {
            mRecordVideoFile = File.createTempFile("shortvideo_", ".mp4", videofromdir);
            mRecorderView.setRecordVideoFile(mRecordVideoFile);
            startRecordSuccess = mRecorderView.startRecording();
            if (startRecordSuccess) {
                mRecordTimer = new Timer();
                // Fires MSG_FINISH from the Timer thread after RECORDMAXTIME plus UI_DELAY_TIME,
                // e.g. 10500 ms for 10 s, because the progress bar starts only after the prepare
                // delay. It fires once.
                mRecordTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_FINISH);
                    }
                }, RECORDMAXTIME + UI_DELAY_TIME);
                // Set only after a successful start; setState measures the take length from it.
                mRecordingStartTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure, whether from the recorder or from an exception, the temp file is deleted and
        // the error logged; the caller then stays idle.
        if (!startRecordSuccess) {

            if (mRecordVideoFile != null) {
                mRecordVideoFile.delete();
            }
            CodeLog.error(RecordShortVideoActivity.class, "RecordShortVideoActivity", "start record failed");
        }
        return startRecordSuccess;
    }

    /**
     * 停止录制短视频
     */
    private void stopRecord() {
        // Cancelling the timer stops a later MSG_FINISH from arriving for this take.
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }
        if (!isRecordStopped) {
            isRecordStopped = mRecorderView.stopRecording();
        }
        showRecord();
    }

    /**
     * 录制短视频小于最小长度，放弃
     */
    private void cancelRecord() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }
        if (!isRecordStopped) {
            isRecordStopped = mRecorderView.stopRecording();
        }
        mRecordVideoFile.delete();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Losing the foreground for any reason but a back press cancels a take in progress and
        // deletes its file; in idle it only drops a pending start.
        if (!mIsExitByUser) {
            setState(ACTION_CANCEL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the camera preview each time the page comes back.
        mRecorderView.resumePreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and queued messages are cleared first so nothing reaches setState after
        // destruction; the recorder is then stopped if still running and released.
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mRecorderView != null) {
            if (!isRecordStopped) {
                isRecordStopped = mRecorderView.stopRecording();
            }
            mRecorderView.release();
        }
    }

    private Animator mLineViewAnimator;
    private LineView mLineView;


    private final View.OnTouchListener mRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A page that is closing ignores touches, so no new take can start.
            if (RecordShortVideoActivity.this.isFinishing()) {
                CodeLog.error(RecordShortVideoActivity.class, "recordVideoActivity is finishing");
                return false;
            }
            // Returning true on ACTION_DOWN keeps the touch stream coming, so ACTION_UP arrives
            // here; each press clears isRecordStopped for the new take.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isRecordStopped = false;
                DotterManager.getInstance().track(RecordShortVideoActivity.this, "take", null, Integer.MAX_VALUE, "tap");
                fireRecord();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Release ends the take through the same path as the time limit.
                setState(ACTION_FINISH);
                return true;
            }
            return false;
        }
    };

    @Override
    public String getPageName() {
        return "captureVideo";
    }
}
