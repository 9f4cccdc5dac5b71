/*
 * Runs a portrait camera screen with the same flow as CameraHorizontalActivity: a centred
 * highlight box, tap-to-focus, capture, review, and the saved path returned as IMG_PATH. onCreate
 * works out the box from the display and the optional "camera" bundle, hands it to
 * CameraTopRectView, and links that view to CustomCameraView. The confirm flag, shared by the
 * buttons and onTouchEvent, switches between live preview (false) and review of a saved picture
 * (true).
 */
package com.dianping.photo.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jla.photo.R;

public class CameraVerticalActivity extends Activity {

    /**
     * Set by the capture callback and returned on confirm; null until a picture is saved.
     */
    private String filepath;
    //确认拍照的标志
    private boolean confirm = false;

    private ImageView mTakePicButton;
    private ImageView mPreviewImage;
    private CustomCameraView mCameraSurfaceView;
    private ImageView mCancelButton;
    private TextView mRephotoButton;

    private FocusView mFocusView;
    private FrameLayout mMainView;

    private CameraTopRectView mCameraTopRectView;
    /**
     * Quarter of the screen width, for example 270 on a 1080-wide screen.
     */
    private int focus_size;

    private int mScreenW;
    private int mScreenH;

    private Bundle cameraBundle;

    /**
     * Stays null when no bundle is given; otherwise it holds the bundle's title.
     */
    private String tips;
    /**
     * Width over height of the box; a present bundle without a "ratio" key sets it to 1.0, not
     * this default.
     */
    private double ratio = 0.667; // 高亮区预览比例
    private boolean hasBorder = true; // 是否需显示黑色裁剪框

    //高亮区域框位置
    private int rectLeft = 0;
    private int rectTop = 0;
    private int rectRight = 0;
    private int rectBottom = 0;

    private int mHighLightW = 0;
    private int mHighLightH = 0;

    private TextView mTipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vertical_camera);

        //从bundle获取参数
        cameraBundle = getIntent().getBundleExtra("camera");
        if(cameraBundle!=null){
            tips = cameraBundle.getString("title");
            ratio = cameraBundle.getDouble("ratio",1.0);
            hasBorder = cameraBundle.getBoolean("hasBorder",true);
        }

        //初始化Rect参数
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenH = outMetrics.heightPixels;
        mScreenW = outMetrics.widthPixels;

        focus_size = mScreenW/4;

        // Height is three fifths of the screen height. On 1080x1920 this gives height 1152, width
        // (int)(1152*0.667)=768, and then left 156, top 384, right 924, bottom 1536.
        mHighLightH = mScreenH * 3/5;
        mHighLightW = (int)(mHighLightH*ratio);
        // The bundle fallback ratio 1.0 would give width 1152 on that screen, wider than 1080, so
        // the width becomes 1080*3/4=810 and the requested ratio is dropped.
        if(mHighLightW > mScreenW){
            mHighLightW = mScreenW * 3 /4 ;
        }
        // The box is centred on both axes, which CameraTopRectView depends on when it places its
        // bottom corners.
        rectLeft = (mScreenW - mHighLightW) / 2;
        rectTop = (mScreenH - mHighLightH)  / 2;
        rectBottom = (rectTop + mHighLightH);
        rectRight = rectLeft + mHighLightW;

        //初始化焦点
        mMainView = (FrameLayout)findViewById(R.id.mainview);
        mFocusView = new FocusView(this,focus_size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mFocusView.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps the indicator laid out, so its width is known on the
        // first tap.
        mFocusView.setVisibility(View.INVISIBLE);
        mMainView.addView(mFocusView);

        //初始化CameraView和遮罩View
        mCameraSurfaceView = (CustomCameraView)findViewById(R.id.cameraSurfaceView);
        // Height is passed first here, with orientation 2, the reverse of the horizontal screen's
        // width-first call with 1; keep the pair consistent.
        mCameraSurfaceView.setViewSize(mScreenH,mScreenW);
        mCameraSurfaceView.setScreenOrientation(2);

        mCameraTopRectView = (CameraTopRectView)findViewById(R.id.rectOnCamera);
        // Without a border the mask spans the whole screen and shades nothing; height is passed
        // before width, as setRectBounds expects.
        mCameraTopRectView.setRectBounds(hasBorder?rectLeft:0, hasBorder?rectTop:0, hasBorder?rectRight:mScreenW, hasBorder?rectBottom:mScreenH, mScreenH, mScreenW);

        mTipText = (TextView)findViewById(R.id.tip_text);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTipText.getLayoutParams();
        // This screen sets topMargin, where the landscape screen sets bottomMargin; with rectTop
        // 384 the margin is 284, which is 100 less than the height of the band above the box.
        lp.topMargin = rectTop - 100;
        mTipText.setLayoutParams(lp);
        mTipText.setText(tips);

        //设置传递
        mCameraSurfaceView.setCameraTopRectView(mCameraTopRectView);

        //取消按钮
        mCancelButton = (ImageView)findViewById(R.id.cancel_button);
        mPreviewImage= (ImageView)findViewById(R.id.previewImage);
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraVerticalActivity.this.finish();
            }
        });

        mRephotoButton = (TextView)findViewById(R.id.rephotoButton);
        // Goes back to live preview and clears confirm. mTakePicButton is assigned later in
        // onCreate, but it is read only when clicked.
        mRephotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTakePicButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_takepicture));
                mPreviewImage.setVisibility(View.GONE);
                mCameraSurfaceView.setVisibility(View.VISIBLE);
                mRephotoButton.setVisibility(View.GONE);
                mTipText.setVisibility(View.VISIBLE);
                confirm = false;
            }
        });

        //拍照按钮
        mTakePicButton = (ImageView)findViewById(R.id.takePic);
        mTakePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm press: it logs a click on the statistics channel, then returns the saved
                // path with RESULT_OK.
                if(confirm){
                    String viewId = "b_1hqduije";

                    com.meituan.android.common.statistics.Statistics.getChannel("techportal").writeModelClick(com.meituan.android.common.statistics.utils.AppUtil.generatePageInfoKey(CameraVerticalActivity.this), viewId, null, "c_ikzawayp");

                    Intent data= new Intent().putExtra("IMG_PATH", filepath);
                    setResult(Activity.RESULT_OK, data);
                    CameraVerticalActivity.this.finish();
                }else {
                    // Capture press: the switch to review and the setting of confirm happen only
                    // once onPictureSaved delivers the bitmap and path.
                    mCameraSurfaceView.takePicture(new PictureSaveCallback() {
                        @Override
                        public void onPictureSaved(Bitmap bitmap,String filepath) {

                            mTakePicButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_confirm));
                            mTipText.setVisibility(View.GONE);
                            // The parameter hides the field, so the qualified name is needed to
                            // store the path.
                            CameraVerticalActivity.this.filepath = filepath;
                            mCameraSurfaceView.setVisibility(View.GONE);
                            mPreviewImage.setVisibility(View.VISIBLE);
                            mPreviewImage.setImageBitmap(bitmap);

                            mRephotoButton.setVisibility(View.VISIBLE);
                            confirm = true;

                        }
                    });
                }
            }
        });
    }

    /**
     * 设置聚焦点.
     *
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a single-finger ACTION_DOWN during live preview triggers focusing; every event that
        // reaches the activity is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!confirm && event.getPointerCount() == 1) {
                    setFocusViewWidthAnimation(event.getX(),event.getY());
                }
                break;
        }
        return true;
    }

    /**
     * 设置聚焦位置动画.
     *
     * @param x 触摸点横坐标
     * @param y 触摸点纵坐标
     */
    private void setFocusViewWidthAnimation(float x, float y) {
        mFocusView.setVisibility(View.VISIBLE);
        // Keeps the indicator centre within the screen horizontally and below the top edge; with a
        // 270-wide indicator, a tap at x=50 becomes 135. There is no clamp at the bottom.
        if (x < mFocusView.getWidth() / 2) {
            x = mFocusView.getWidth() / 2;
        }
        if (x > mScreenW - mFocusView.getWidth() / 2) {
            x = mScreenW - mFocusView.getWidth() / 2;
        }
        if (y < mFocusView.getWidth() / 2) {
            y = mFocusView.getWidth() / 2;
        }

        // The indicator is hidden when the camera view reports that focus is complete, whatever
        // stage the animation is at.
        mCameraSurfaceView.focusAt(this, x, y, new CustomCameraView.FocusCallback() {
            @Override
            public void onFocusComplete() {
                mFocusView.setVisibility(View.INVISIBLE);
            }
        });

        // Subtracting half the size centres the indicator on the point, since setX and setY move
        // its top-left corner.
        mFocusView.setX(x - mFocusView.getWidth() / 2);
        mFocusView.setY(y - mFocusView.getHeight() / 2);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mFocusView, "scaleX", 1.0f, 0.6f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mFocusView, "scaleY", 1.0f, 0.6f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mFocusView, "alpha", 1f, 0.3f, 1f, 0.3f, 1f, 0.3f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animatorX).with(animatorY).before(animatorAlpha);
        // The duration applies to each child animator: 400 ms of shrinking to 60 percent, then 400
        // ms of three alpha blinks.
        animSet.setDuration(400);
        animSet.start();

    }
}
