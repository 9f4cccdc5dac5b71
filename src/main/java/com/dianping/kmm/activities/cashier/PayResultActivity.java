/*
 * Shows the result screen after a payment, a new membership or a top-up, and sends the user either
 * to item selection or back to the main screen. The result type and the amount text come from
 * intent extras, or from a web page's link when that link contains "billing_success". The link
 * values are read first in initView and override the extras. The title, the visible rows and the
 * button labels are chosen from the type value in initView.
 */
package com.dianping.kmm.activities.cashier;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.kmm.R;
import com.dianping.kmm.activities.MainActivity;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.presenter.MemberCardPresenter;
import com.dianping.kmm.entity.cashier.RechargeSuccess;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.utils.UriParamUtils;
import com.dianping.widget.view.GAUserInfo;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends KmmBaseActivity {

    /**
     * Values the type extra or the link's "ordertype" parameter is compared against; any other
     * value keeps the layout's default title and buttons.
     */
    public static String  KAIDAN     ="1";
    public static String  ADD_MEMBER ="2";
    public static String  ADD_MEMBER_NOCARD ="3";
    public static String  RECHARGE ="4";

    private String TAG = this.getClass().getSimpleName()+"-kmm";
    private String type = "";
    private String moneyValue = "";
    int clientId = 0;
    private LinearLayout titleLl;
    private TextView titleTv;
    @BindView(R.id.img_pay)
    ImageView imgPay;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.pay_left)
    TextView payLeft;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.kmm_title_bar)
    KmmTitleBar kmmTitleBar;

    @Override
    protected int initLayout() {
        return R.layout.activity_pay_result_layout;
    }

    @Override
    protected void initView() {
        //通过H5回来的数据
        processH5Variables();

        titleLl = kmmTitleBar.getTitleLl();
        titleTv = kmmTitleBar.getTitleTv();

        // Because the link is parsed above, a link's "ordertype" picks the title here. A "1" type
        // from a link also replaces the "去开单" label set during parsing with "继续开单".
        if(ADD_MEMBER.equals(type)){//开通会员
            titleTv.setText(R.string.opencard_pay);
        }else if(KAIDAN.equals(type)){
            titleTv.setText(R.string.pay_success);
            okBtn.setText("继续开单");
        }else if(ADD_MEMBER_NOCARD.equals(type)) {
            titleTv.setText(R.string.add_member);
            payLeft.setVisibility(View.GONE);
        }else if(RECHARGE.equals(type)) {
            titleTv.setText("充值成功");
            payLeft.setVisibility(View.GONE);
        }

        TextView rightBtn = kmmTitleBar.getRightBtn();
        ImageView leftBtn = kmmTitleBar.getLeftBtn();
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKey();
            }
        });
    }

    @Override
    protected void setListener() {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新开单
                Intent intent = new Intent(PayResultActivity.this, ItemSelectActivity.class);
                intent.putExtra("record_ordre",0);//置空上一个订单的号码
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到首页
                onBackKey();
            }
        });
    }

    @Override
    protected void initVariables() {
        type = getIntent().getStringExtra("type");

        clientId = getIntent().getIntExtra("clientId",0);
        // Member card loading starts only for the no-card membership type and a positive client
        // id.
        if(clientId > 0 && type.equals(ADD_MEMBER_NOCARD)){
            MemberCardPresenter memberCardPresenter = new MemberCardPresenter();
            memberCardPresenter.loadMemberCard(clientId,this);
        }
    }

    private void processH5Variables(){
        Uri dataUri = getIntent().getData();
        if(dataUri == null){//app 交互
            return;
        }
        String uriStr = dataUri.toString();
        // Link values are used only for links containing "billing_success". If totalAmount is
        // missing or not a number, the parse throws before any assignment, so the amount, type,
        // button and cart are all left unchanged.
        if(uriStr.contains("billing_success")){
            try {
                long totalAmount = Long.parseLong(UriParamUtils.getParam(dataUri.toString(),"totalAmount"));
                moneyValue = "收款成功 ¥ " + PriceFormatter.format(totalAmount);
                type = UriParamUtils.getParam(dataUri.toString(),"ordertype");
                okBtn.setText("去开单");

                // A successful web payment empties the cart and posts RechargeSuccess to
                // subscribers.
                CartManager.getInstance().clearCart();//通过web收款成功了,也要清空购物车
                EventBus.getDefault().post(new RechargeSuccess());
            }catch (NumberFormatException ex){

            }
        }
    }
    @Override
    protected void initData() {
        // The intent's amount text is used only when no link amount was parsed.
        if(TextUtils.isEmpty(moneyValue)){
            moneyValue = getIntent().getStringExtra("moneyValue");
        }
        tvPay.setText(""+moneyValue);
    }


    /**
     * Both the back key and the title bar's back button go to the main screen and then close this
     * one.
     */
    private void onBackKey() {
        Intent intent = new Intent(PayResultActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPageName() {
        return "c_0dq3htxy";
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUserInfo) {
        // Adds fixed module and page values to the shared page info before the base class handles
        // it.
        gaUserInfo = new GAPageHelper().fillPageInfo(gaUserInfo);
        gaUserInfo.params.put("moduleId", "1");
        gaUserInfo.params.put("moduleName", "收银台");
        gaUserInfo.params.put("pageId", "40386179");
        gaUserInfo.params.put("pageName", "收银成功");
        super.onNewGAPager(gaUserInfo);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back navigates. Every key, back or not, is consumed by returning
        // true, so key repeats and other keys do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackKey();
        }

        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
