/*
 * Member-card sales analysis screen for a chosen period. initData sets a default period from
 * DateUtil and asks VipIndexPresenter for it, and each TimeChooseView change replaces startTime
 * and endTime and fetches again. The presenter answers through showData, which fills the money and
 * count fields and shows the title bar's right button, or through showFaild, which toasts, shows
 * the failure view and hides that button. onClick routes taps: detail rows open
 * VipListViewActivity with the current period and an ITEM_TYPE code, and tip areas pop up a
 * string-resource explanation. startTime and endTime are the state shared by every fetch and every
 * detail intent.
 */
package com.dianping.kmm.report.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.activities.BasicRetryActivity;
import com.dianping.kmm.base.widget.TimeChooseView;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.contract.VipIndexView;
import com.dianping.kmm.report.presenter.VipIndexPresenter;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.widget.view.GAUserInfo;

public class VipIndexActivity extends BasicRetryActivity 
    implements View.OnClickListener, VipIndexView {
    
    /**
     * Extra keys for the period bounds and the list kind, put on every intent to
     * VipListViewActivity in onClick.
     */
    public static final String BEGIN_TIME = "begintime";
    public static final String END_TIME = "endtime";
    public static final String ITEM_TYPE = "itemtype";

    TextView tvCardSaleCount;   //会员卡售卡量
    TextView tvSaleServiceCount;    //售卖服务套餐次数
    TextView tvDeductionCount;  //抵扣成功次数
    TextView tvExpireService;           //将过期未使用套餐次数
    TextView tvImcomeTotal;             //会员总收入
    TextView tvRechargeMoney;           //单店，门店，集团消费卡总储值
    TextView tvCardIncome;              //会员卡转入金额
    TextView tvCardConsume;             //会员卡转出金额
    TextView tvSaleCardTotal;           //会员卡总收入
    ImageView tvVipCardIncomeBillArrow; //会员卡收入往来账明细Arrow
    TextView tvVipCardIncomeBillDes;    //会员卡收入往来账明细Description
    View consumeCheck;   //会员卡总消费
    View saleCardCheck; //会员卡售卡量
    TextView tvRegisterCount;   //会员注册数
    TextView tvRegisterShop;    //线下注册数
    TextView tvRegisterWechat;  //线上注册数
    /**
     * Image and text of the register row; a tap on either one opens the register list.
     */
    View registerCkImg;
    View registerCkTxt;

    /**
     * Info icons beside each figure; onClick uses each icon as the anchor and the source of the y
     * position for its tip popup.
     */
    ImageView tip_income_total; //会员总收入  提示icon
    ImageView tip_card_income;
    ImageView tip_card_consume;
    ImageView tip_sale_card_count;
    ImageView tip_sale_server_count;
    ImageView tip_debunde_server_count;
    ImageView tip_expire_server_count;
    ImageView tip_register_count;

    
    /**
     * Current period: set in initData, replaced on each TimeChooseView change, and read by every
     * fetch and detail intent.
     */
    private long startTime, endTime;
    KmmTitleBar tvCenter;
    /**
     * Right button of the title bar; it opens the cumulative screen, showData makes it visible and
     * showFaild hides it.
     */
    private TextView mRightButton;
    private TimeChooseView timeView;

    /**
     * Tappable areas around the tip icons. The clicks land on these areas, but each popup is
     * positioned from the icon inside the area.
     */
    View tip_income_total_layout;
    View tip_card_income_layout;
    View tip_card_consume_layout;
    View tip_sale_card_count_layout;
    View tip_sale_server_count_layout;
    View tip_debunde_server_count_layout;
    View tip_expire_server_count_layout;
    View tip_register_count_layout;


    /**
     * Created in initData; startFetchData and the time callback call it without a null check, so
     * no fetch may start before initData has run.
     */
    VipIndexPresenter mPresent;

    @Override
    protected int initLayout() {
        return R.layout.activity_vip_main;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initView() {
        initRetryView();
        timeView = (TimeChooseView) findViewById(R.id.time_view);

        tvImcomeTotal = (TextView) findViewById(R.id.tvImcomeTotal);
        tvSaleCardTotal = (TextView) findViewById(R.id.tvSaleCardTotal);
        tvRechargeMoney = (TextView) findViewById(R.id.tvCardStore);
        tvVipCardIncomeBillDes = (TextView) findViewById(R.id.vipcardbill_txt);
        tvVipCardIncomeBillArrow = (ImageView) findViewById(R.id.vipcardbill_arrow);
        tvCardConsume = (TextView) findViewById(R.id.tvCardConsume);
        tvCardIncome = (TextView) findViewById(R.id.tvCardIncome);
        consumeCheck = findViewById(R.id.consume_layout);
        saleCardCheck = findViewById(R.id.saleCardLayout);
        tvCardSaleCount = (TextView) findViewById(R.id.tvCardSaleCount);
        tvSaleServiceCount = (TextView) findViewById(R.id.tvSaleServiceCount);
        tvDeductionCount = (TextView) findViewById(R.id.tvDeductionCount);
        tvExpireService = (TextView) findViewById(R.id.tvExpireService);
        registerCkImg = findViewById(R.id.registerCheckImg);
        registerCkTxt = findViewById(R.id.registerCheckTxt);
        tvRegisterCount = (TextView) findViewById(R.id.tvRegisterCount);
        tvRegisterShop = (TextView) findViewById(R.id.tvRegisterShop);
        tvRegisterWechat = (TextView) findViewById(R.id.tvRegisterWechat);



        tip_income_total =  (ImageView) findViewById(R.id.tip_income_total);
        tip_card_income = (ImageView) findViewById(R.id.tip_card_income);
        tip_card_consume =  (ImageView) findViewById(R.id.tip_card_consume);
        tip_sale_card_count =   (ImageView) findViewById(R.id.tip_sale_card_count);
        tip_sale_server_count =  (ImageView) findViewById(R.id.tip_sale_server_count);
        tip_debunde_server_count =  (ImageView) findViewById(R.id.tip_debunde_server_count);
        tip_expire_server_count = (ImageView) findViewById(R.id.tip_expire_server_count);
        tip_register_count =    (ImageView) findViewById(R.id.tip_register_count);
        tip_income_total_layout =   findViewById(R.id.tip_income_total_layout);
        tip_card_income_layout =   findViewById(R.id.tip_card_income_layout);
        tip_card_consume_layout =   findViewById(R.id.tip_card_consume_layout);
        tip_sale_card_count_layout =   findViewById(R.id.tip_sale_card_count_layout);
        tip_sale_server_count_layout =   findViewById(R.id.tip_sale_server_count_layout);
        tip_debunde_server_count_layout =   findViewById(R.id.tip_debunde_server_count_layout);
        tip_expire_server_count_layout =   findViewById(R.id.tip_expire_server_count_layout);
        tip_register_count_layout =   findViewById(R.id.tip_register_count_layout);


        // Must stay last: initTopBar ends by calling setListener, which registers listeners on
        // every view found above.
        initTopBar();
    }


    @Override
    public String getPageName() {
        return "c_bm9bz0p7";
    }

    @Override
    protected void onNewGAPager(GAUserInfo pager) {
        // Fills the base user info, adds fixed module and page identifiers and names to
        // customInfo, then passes the filled object to the base class.
        GAPageHelper helper = new GAPageHelper();
        GAUserInfo userinfo = helper.fillUserInfo(pager);
        userinfo.customInfo.put("moduleId", "6");
        userinfo.customInfo.put("moduleName", "经营分析");
        userinfo.customInfo.put("pageId", "40386187");
        userinfo.customInfo.put("pageName", "会员卡销售分析");
        super.onNewGAPager(userinfo);
    }

    private void initTopBar() {
        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        tvCenter.getTitleTv().setText(R.string.vip_analyse);
        mRightButton = tvCenter.getRightBtn();
        mRightButton.setText(R.string.accumulative_data);
        // Opens the cumulative screen without passing the period; that screen fetches its own
        // totals with no time arguments.
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aIntent = new Intent(VipIndexActivity.this, VipAccumulativeActivity.class);
                startActivity(aIntent);
            }
        });
        // Listener registration happens here as the final step of initView, after all views have
        // been found.
        setListener();
    }

    @Override
    protected void initData() {
        mPresent = new VipIndexPresenter(this);
        // Default period from DateUtil, used until the user picks another one in the
        // TimeChooseView.
        startTime = DateUtil.getDefaultStartTime();
        endTime = DateUtil.getDefaultEndTime();
        // The request starts before the loading view is shown; onRetryClick uses the reverse
        // order.
        startFetchData();
        showLoadingView();

    }
    
    private void startFetchData(){
        mPresent.fetchData(startTime, endTime);
    }

    @Override
    protected void setListener() {
        tvVipCardIncomeBillArrow.setOnClickListener(this);
        tvVipCardIncomeBillDes.setOnClickListener(this);
        registerCkTxt.setOnClickListener(this);
        registerCkImg.setOnClickListener(this);
        consumeCheck.setOnClickListener(this);
        saleCardCheck.setOnClickListener(this);


        tip_income_total_layout.setOnClickListener(this);
        tip_card_income_layout.setOnClickListener(this);
        tip_card_consume_layout.setOnClickListener(this);
        tip_sale_card_count_layout.setOnClickListener(this);
        tip_sale_server_count_layout.setOnClickListener(this);
        tip_debunde_server_count_layout.setOnClickListener(this);
        tip_expire_server_count_layout.setOnClickListener(this);
        tip_register_count_layout.setOnClickListener(this);


        timeView.setOnTimeChangeCallBack(new TimeChooseView.OnTimeChangeCallBack() {
            @Override
            public void onTimeChange(long start, long end) {
                // The fields are updated before the fetch, so later detail intents and retries use
                // the newly chosen period.
                VipIndexActivity.this.startTime = start;
                VipIndexActivity.this.endTime = end;
                showLoadingView();
                mPresent.fetchData(startTime, endTime);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each tip case loads its text resource, gets the icon's y position from UIHelper and
        // shows the popup at that icon. Each detail case opens VipListViewActivity with the
        // current period.
        switch (v.getId()) {
            case R.id.vipcardbill_arrow:
            case R.id.vipcardbill_txt: {
                Intent intent = new Intent(this, VipListViewActivity.class);
                intent.putExtra(BEGIN_TIME, startTime);
                intent.putExtra(END_TIME, endTime);
                // ITEM_TYPE codes by row: 0 for the card-income bill, 1 for registrations, 2 for
                // card sales, 3 for card consumption.
                intent.putExtra(ITEM_TYPE, 0);
                startActivity(intent);
                break;
            }
            case R.id.tip_income_total_layout:
                String income= getResources().getString(R.string.tip_income_total);
                int y = UIHelper.getPositionY(tip_income_total);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_income_total,y,income);
                break;
            case R.id.tip_card_income_layout:
                String card_income= getResources().getString(R.string.tip_card_income);
                int y1 = UIHelper.getPositionY(tip_card_income);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_card_income,y1,card_income);
                break;
            case R.id.tip_card_consume_layout:
                String card_consume= getResources().getString(R.string.tip_card_consume);
                int y2 = UIHelper.getPositionY(tip_card_consume);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_card_consume,y2,card_consume);
                break;
            case R.id.tip_sale_card_count_layout:
                String sale_card_count= getResources().getString(R.string.tip_sale_card_count);
                int y3 = UIHelper.getPositionY(tip_sale_card_count);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_sale_card_count,y3,sale_card_count);
                break;
            case R.id.tip_sale_server_count_layout:
                String sale_server_count= getResources().getString(R.string.tip_sale_server_count);
                int y4 = UIHelper.getPositionY(tip_sale_server_count);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_sale_server_count,y4,sale_server_count);
                break;
            case R.id.tip_debunde_server_count_layout:
                String debunde_server_count= getResources().getString(R.string.tip_debunde_server_count);
                int y5 = UIHelper.getPositionY(tip_debunde_server_count);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_debunde_server_count,y5,debunde_server_count);
                break;
            case R.id.tip_expire_server_count_layout:
                String expire_server_count= getResources().getString(R.string.tip_expire_server_count);
                int y6 = UIHelper.getPositionY(tip_expire_server_count);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_expire_server_count,y6,expire_server_count);
                break;
            case R.id.tip_register_count_layout:
                String register_count= getResources().getString(R.string.tip_register_count);
                int y7 = UIHelper.getPositionY(tip_register_count);
                UIHelper.showTipMsg(VipIndexActivity.this,tip_register_count,y7,register_count);
                break;
            case R.id.consume_layout: //会员卡总消费监听
            {
                Intent intent = new Intent(this, VipListViewActivity.class);
                intent.putExtra(BEGIN_TIME, startTime);
                intent.putExtra(END_TIME, endTime);
                intent.putExtra(ITEM_TYPE, 3);
                startActivity(intent);
                break;
            }
            case R.id.saleCardLayout: {
                Intent intent = new Intent(this, VipListViewActivity.class);
                intent.putExtra(BEGIN_TIME, startTime);
                intent.putExtra(END_TIME, endTime);
                intent.putExtra(ITEM_TYPE, 2);
                startActivity(intent);
                break;
            }
            case R.id.registerCheckTxt:
            case R.id.registerCheckImg: {
                Intent intent = new Intent(this, VipListViewActivity.class);
                intent.putExtra(BEGIN_TIME, startTime);
                intent.putExtra(END_TIME, endTime);
                intent.putExtra(ITEM_TYPE, 1);
                startActivity(intent);
                break;
            }
            // Fetches again for the current period without switching to the loading view and
            // without hiding the right button.
            case R.id.reload_btn: {
                startFetchData();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void showData(DPObject data) {
        // Shows the right button on success; showFaild hides it again, so it stays in step with
        // the last result.
        mRightButton.setVisibility(View.VISIBLE);
        showSuccessView();
        // The figures are read from the nested data object. Money fields arrive as strings and are
        // shown as they are; counts arrive as ints.
        DPObject dpoObj = data.getObject("data");

        tvImcomeTotal.setText(dpoObj.getString("totalMoney"));
        tvSaleCardTotal.setText(dpoObj.getString("openCardMoney"));
        tvRechargeMoney.setText(dpoObj.getString("rechargeMoney"));
        tvCardIncome.setText(dpoObj.getString("storedMoney"));
        tvCardConsume.setText(dpoObj.getString("cardPayMoney"));
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        tvCardSaleCount.setText(String.valueOf(dpoObj.getInt("salesCount")));
        tvSaleServiceCount.setText(String.valueOf(dpoObj.getInt("buyServiceCount")));
        tvDeductionCount.setText(String.valueOf(dpoObj.getInt("deductibleCutCount")));
        tvExpireService.setText(String.valueOf(dpoObj.getInt("expiredServiceCount")));
        tvRegisterCount.setText(String.valueOf(dpoObj.getInt("registerCount")));
        tvRegisterShop.setText(String.valueOf(dpoObj.getInt("shopRegisterCount")));
        tvRegisterWechat.setText(String.valueOf(dpoObj.getInt("wxRegisterCount")));
    }

    @Override
    public void showFaild(int code, String des) {
        ToastUtils.show(this, des);
        showFaildView();
        mRightButton.setVisibility(View.GONE);
    }

    @Override
    public void onRetryClick() {
        // The loading view comes first, then the request for the period last chosen in initData or
        // the TimeChooseView.
        showLoadingView();
        startFetchData();
    }

}
