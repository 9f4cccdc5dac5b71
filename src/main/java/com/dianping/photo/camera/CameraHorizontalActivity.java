/*
 * Runs a landscape camera screen that frames a centred highlight box, lets the user tap to focus,
 * takes a picture, shows it for review and returns its saved path to the caller. onCreate reads
 * the optional "camera" bundle and works out the box from the display size and ratio. It then
 * passes the box to CameraTopRectView for the mask and links that view to CustomCameraView. The
 * confirm flag is shared by the button listeners and onTouchEvent: false means live preview, true
 * means a saved picture is on screen waiting for confirmation.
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

public class CameraHorizontalActivity extends Activity {

    /**
     * Path of the last saved picture, set in the takePicture callback and returned as IMG_PATH on
     * confirm; null until a picture is saved.
     */
    private String filepath;
    /**
     * Decides whether the take button captures or confirms; it also blocks tap-to-focus while a
     * picture is under review.
     */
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
     * Side length given to FocusView, a quarter of the screen width, for example 480 on a
     * 1920-pixel-wide display.
     */
    private int focus_size;

    private int mScreenW;
    private int mScreenH;

    private Bundle cameraBundle;

    private String tips = "";
    /**
     * Width divided by height of the box; any present bundle replaces it, and a bundle without a
     * "ratio" key gives 1.0 rather than this default.
     */
    private double ratio = 1.667; // 高亮区预览比例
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
        setContentView(R.layout.activity_horizontal_camera);

        // The bundle is optional; without it tips, ratio and hasBorder keep their field defaults.
        cameraBundle = getIntent().getBundleExtra("camera");
        if(cameraBundle!=null){
            tips = cameraBundle.getString("title");
            ratio = cameraBundle.getDouble("ratio",1.0);
            hasBorder = cameraBundle.getBoolean("hasBorder",true);
        }



        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenH = outMetrics.heightPixels;
        mScreenW = outMetrics.widthPixels;

        focus_size = mScreenW/4;

        // Height is two thirds of the screen height, multiplied before dividing in integer
        // arithmetic. The width follows from the ratio. On 1920x1080 this gives height 720, width
        // (int)(720*1.667)=1200, and then left 360, top 180, right 1560, bottom 900.
        mHighLightH = mScreenH * 2/3;
        mHighLightW = (int)(mHighLightH*ratio);
        // If the ratio would make the box wider than the screen, the width drops to five ninths of
        // the screen width and the ratio is no longer kept; ratio 3.0 on a 1920-wide screen gives
        // 2160, which becomes 1066.
        if(mHighLightW > mScreenW){
            mHighLightW = mScreenW * 5 /9 ;
        }
        // The box is centred on both axes; CameraTopRectView depends on the vertical centring when
        // it places the bottom corners.
        rectLeft = (mScreenW - mHighLightW) / 2;
        rectTop = (mScreenH - mHighLightH)  / 2;
        rectBottom = (rectTop + mHighLightH);
        rectRight = rectLeft + mHighLightW;

        mMainView = (FrameLayout)findViewById(R.id.mainview);
        mFocusView = new FocusView(this,focus_size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mFocusView.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps the focus view measured and laid out, so getWidth
        // already returns its real size on the first tap.
        mFocusView.setVisibility(View.INVISIBLE);
        mMainView.addView(mFocusView);

        mCameraSurfaceView = (CustomCameraView)findViewById(R.id.cameraSurfaceView);
        // This screen passes width first and orientation 1, while CameraVerticalActivity passes
        // height first and 2; keep the size order and the orientation value paired.
        mCameraSurfaceView.setViewSize(mScreenW,mScreenH);
        mCameraSurfaceView.setScreenOrientation(1);


        mCameraTopRectView = (CameraTopRectView)findViewById(R.id.rectOnCamera);
        // Without a border the mask is given the whole screen as its box, so no area is shaded;
        // the last two arguments are height then width, as setRectBounds expects.
        mCameraTopRectView.setRectBounds(hasBorder?rectLeft:0, hasBorder?rectTop:0, hasBorder?rectRight:mScreenW, hasBorder?rectBottom:mScreenH, mScreenH, mScreenW);

        mTipText = (TextView)findViewById(R.id.tip_text);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTipText.getLayoutParams();
        // The margin follows rectTop, which equals the height of the band below a centred box; on
        // a 1080-high screen rectTop 180 gives a margin of 80.
        lp.bottomMargin = rectTop - 100;
        mTipText.setLayoutParams(lp);
        mTipText.setText(tips);

        mCameraSurfaceView.setCameraTopRectView(mCameraTopRectView);

        mCancelButton = (ImageView)findViewById(R.id.cancel_button);
        mPreviewImage= (ImageView)findViewById(R.id.previewImage);
        // Finishing without setResult leaves the caller with the default RESULT_CANCELED and no
        // data.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraHorizontalActivity.this.finish();
            }
        });

        mRephotoButton = (TextView)findViewById(R.id.rephotoButton);
        // Returns to live preview and clears confirm, so the next press captures again.
        // mTakePicButton is read only at click time, so its assignment further down in onCreate
        // has already happened by then.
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
                // Second press, after a picture is saved: it logs a click on the statistics
                // channel, then returns the saved path under IMG_PATH with RESULT_OK.
                if(confirm){
                    String viewId = "b_1hqduije";

                    com.meituan.android.common.statistics.Statistics.getChannel("techportal").writeModelClick(com.meituan.android.common.statistics.utils.AppUtil.generatePageInfoKey(CameraHorizontalActivity.this), viewId, null, "c_ikzawayp");

                    Intent data= new Intent().putExtra("IMG_PATH", filepath);
                    setResult(Activity.RESULT_OK, data);
                    CameraHorizontalActivity.this.finish();
                }else {
                    // First press: the screen switches to review only inside onPictureSaved, so
                    // confirm stays false until the image has been saved.
                    mCameraSurfaceView.takePicture(new PictureSaveCallback() {
                        @Override
                        public void onPictureSaved(Bitmap bitmap,String filepath) {

                            mTakePicButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_confirm));
                            mTipText.setVisibility(View.GONE);
                            // The callback parameter hides the field of the same name, so the
                            // qualified name is needed to store the path.
                            CameraHorizontalActivity.this.filepath = filepath;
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
        // Only a single-finger ACTION_DOWN during live preview moves the focus point; returning
        // true consumes every touch that reaches the activity.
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
        // Clamps the centre so the indicator stays on screen horizontally and below the top edge;
        // with a 480-wide indicator, a tap at x=100 becomes 240. The y value has only a lower
        // clamp.
        if (x < mFocusView.getWidth() / 2) {
            x = mFocusView.getWidth() / 2;
        }
        if (x > mScreenW - mFocusView.getWidth() / 2) {
            x = mScreenW - mFocusView.getWidth() / 2;
        }
        if (y < mFocusView.getWidth() / 2) {
            y = mFocusView.getWidth() / 2;
        }

        // When the camera view reports that focusing is done, the indicator is hidden, however far
        // its animation has run.
        mCameraSurfaceView.focusAt(this, x, y, new CustomCameraView.FocusCallback() {
            @Override
            public void onFocusComplete() {
                mFocusView.setVisibility(View.INVISIBLE);
            }
        });

        // setX and setY place the top-left corner, so half the size is subtracted to centre the
        // indicator on the point.
        mFocusView.setX(x - mFocusView.getWidth() / 2);
        mFocusView.setY(y - mFocusView.getHeight() / 2);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mFocusView, "scaleX", 1.0f, 0.6f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mFocusView, "scaleY", 1.0f, 0.6f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mFocusView, "alpha", 1f, 0.3f, 1f, 0.3f, 1f, 0.3f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animatorX).with(animatorY).before(animatorAlpha);
        // setDuration on the set applies to each child, so the shrink takes 400 ms and the three
        // blinks take another 400 ms after it.
        animSet.setDuration(400);
        animSet.start();

    }
}
