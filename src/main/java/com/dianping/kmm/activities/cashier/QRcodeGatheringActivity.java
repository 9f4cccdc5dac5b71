/*
 * Shows a QR-code payment screen driven by a countdown. onCreate sets up the title bar and starts
 * a CountDownTask. initData reads a duration in seconds from the launching intent and gives the
 * same millisecond value to a text countdown and to a circular progress view. The back key is
 * consumed, so it cannot leave the screen. onDestroy cancels the task so its callbacks stop with
 * the activity, and the @BindView fields are assigned by QRcodeGatheringActivity_ViewBinding.
 */
package com.dianping.kmm.activities.cashier;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.kmm.R;
import com.dianping.kmm.dialog.PayingDialog;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.views.CircleTextProgressbar;
import com.dianping.kmm.views.CountDownView;

public class QRcodeGatheringActivity extends KmmBaseActivity {
    @BindView(R.id.kmm_title_bar)
    KmmTitleBar kmmTitleBar;
    private LinearLayout titleLl;
    private TextView titleTv;
    private ImageView left_btn;
    @BindView(R.id.count_down_circle)
    CircleTextProgressbar countDownCircle;
    @BindView(R.id.count_down_txt)
    CountDownView countDownTxt;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    /**
     * Countdown length in milliseconds. It is 100000 until initData replaces it with the intent's
     * "time" extra times 1000, so the value the timer gets depends on whether initTimeTask runs
     * before or after initData.
     */
    private int time = 100000;
    /**
     * Set to true by the CountDownView callback registered in initData and reset to false in
     * onDestroy.
     */
    private boolean timeFlag = false;
    /**
     * Created in initTimeTask and cancelled and cleared in onDestroy; it is null before creation
     * and after destruction.
     */
    CountDownTask timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar dereferences kmmTitleBar, so the @BindView fields must already be bound when
        // it runs.
        initTopBar();
        // The task is built from the current value of time; if initData has not run yet, this is
        // the 100000 default rather than the intent's duration.
        initTimeTask();
    }


    /**
     * Takes the title views from the bound title bar, sets the screen title and hides the right
     * button.
     */
    private void initTopBar() {
        titleLl = kmmTitleBar.getTitleLl();
        titleTv = kmmTitleBar.getTitleTv();
        titleTv.setText("二维码收款");
        kmmTitleBar.getRightBtn().setVisibility(View.GONE);
        left_btn = kmmTitleBar.getLeftBtn();
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns true, so back never closes this screen; other keys go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            return true;
        }

        // Repeated back events (repeat count above zero) also return true here without reaching
        // super, so holding back is swallowed too; only non-back keys fall through to the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    /**
     * Builds a PayingDialog with a tip that the payment is in progress; cancelling and confirming
     * both just dismiss it, with no further action.
     */
    private void PayResult(){
        final PayingDialog payingDialog = new PayingDialog(this);
            payingDialog.setTipText("正在支付中，请稍后刷新订单列表查看支付结果");
            payingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            payingDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payingDialog.dismiss();
                }
            });
            payingDialog.show();
        }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_qr_gathering_layout;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    private CircleTextProgressbar.ProgressListener progressListener = new CircleTextProgressbar.ProgressListener() {
        @Override
        public void onProgressChanged(int progress, int max) {

        }
    };
    @Override
    protected void initData() {
        // The duration arrives in seconds under "time", and a missing extra gives 0, so both
        // countdowns start at zero; for example 60 becomes 60000 ms on the next line.
        time = getIntent().getIntExtra("time",0);
        time = time * 1000;
        countDownTxt.setTime(time);
        // The callback sets timeFlag when the text countdown reports, which is logged as the time
        // finishing.
        countDownTxt.setOnNumClickLitener(new CountDownView.OnNumClickListener() {
            @Override
            public void onNumClick() {
                Log.w("TAG","timeFinish");
                timeFlag = true ;
            }
        });
        countDownTxt.start();
        // The circular progress gets the same millisecond duration as the text countdown, so the
        // two views run over the same span.
        countDownCircle.setTimeMillis(time);
        countDownCircle.setOutLineColor(getResources().getColor(R.color.search_bg));
        countDownCircle.setProgressColor(getResources().getColor(R.color.shop_share));
        countDownCircle.setProgressListener(1, progressListener);
        countDownCircle.restart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeFlag = false ;
        // Cancelling stops the CountDownTimer, so onTick and onFinish no longer fire after the
        // activity is gone; the null check covers a task that was never created.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /*
    * 初始化倒计时任务
    * */
    private void initTimeTask(){
        // Ticks every 10000 ms; with the 100000 default this gives about ten ticks, and onFinish
        // comes after 100 seconds.
        timer = new CountDownTask(time,10000);
        timer.start();
    }
    
    /*
    * 倒计时任务
    * */
    public class CountDownTask extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Called every countDownInterval while the timer runs; the remaining time is not used.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Runs once when millisInFuture has elapsed without a cancel, and only writes a log line.
         */
        @Override
        public void onFinish() {
            Log.w("TAG","onFinish");

        }
    }

}
