/*
 * Shows one cashier order and lets staff refund a paid order or reopen an unpaid one for editing.
 * The order id comes from an intent extra or a link, and the presenter loads the order. The
 * presenter then calls back querySuccess or queryFaild, and the refund calls come back through
 * refundSuccess/refundFail and then queryrefundResultSuccess/Fail. Every summary and info field
 * lives in header and footer views inflated once and reattached around the product list on each
 * load. The fields orderStatus and mDpObject are set on load and drive which button appears and
 * what it does.
 */
package com.dianping.kmm.activities.cashier;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.dialog.ConfirmDialog;
import com.dianping.kmm.dialog.InputDialog;
import com.dianping.kmm.dialog.InputDialog.InputConfirmListener;
import com.dianping.kmm.apapter.cashier.CashierProductAdapter;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.event.OrderStatusEvent;
import com.dianping.kmm.cashier.manager.CashierManager;
import com.dianping.kmm.cashier.bean.OrderCommitEvent;
import com.dianping.kmm.presenter.order.OrderDetailPresenter;
import com.dianping.kmm.entity.cashier.OrderDetail.OrderDetail;
import com.dianping.kmm.entity.cashier.OrderDetail.Product;
import com.dianping.kmm.utils.KeyValueStore;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.utils.UriParamUtils;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.kmm.views.cashier.OrderDetailView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reacts only to status values 1, 2, 4 and 7; other statuses just show the read-only summary with
 * no action button.
 */
public class OrderDetailActivity extends KmmBaseActivity implements OrderDetailView {

    private TextView consume_total_value;
    private RelativeLayout coupon_layout;
    private TextView coupon_value;
    private TextView modify_value;
    private TextView pay_total_value;
    private TextView pay_detail;

    private TextView order_no_value;
    private TextView order_num_manual_value;
    private View roomLayout;
    private TextView roomTxt;
    private TextView order_create_time_value;
    private ViewGroup cash_time_layout;
    private TextView cash_time_value;
    private LinearLayout refund_layout;
    private TextView refund_time_value;
    private LinearLayout vip_name_layout;
    private TextView vip_name_value;
    private LinearLayout vip_phone_layout;
    private TextView phone_value;
    private LinearLayout service_people_ll;
    private TextView server_value;

    private Button refund_btn;
    /**
     * Original button text from the layout, kept because the same button is relabelled "编辑" for
     * unpaid orders and must be restored when a later load shows a refundable order.
     */
    private CharSequence mRefundLabel;
    RecyclerView mRecyView;
    private MultipleStatusView mMultipleStatusView;
    KmmTitleBar kmmTitleBar;
    private TextView discount_quanyi_value;
    private RelativeLayout quanyi_discount_layout;
    private long mOrderId;//订单ID
    /**
     * Stays -1 until the first successful load, so clicks on the action button before then do
     * nothing.
     */
    int orderStatus = -1;

    /**
     * Raw order object from the last successful load; it is handed to CashierManager when an
     * unpaid order is reopened for editing.
     */
    DPObject mDpObject;

    OrderDetailPresenter mPresenter;

    private CashierProductAdapter mAdapter;

    private View mHead;
    private View mFooter;

    //标记是否从会员详情进入
    private boolean mFromMembDetail = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Clears the refresh flag left by an earlier visit; it is set to "true" again only after a
        // refund outcome.
        KeyValueStore.getInstance().remove("refresh_order_list");
        initTopBar();
    }

    @Override
    protected void initView() {
        // The presenter is built here rather than in createPresenter, which returns null, so it
        // exists before initData and setListener use it.
        mPresenter = new OrderDetailPresenter(this);
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        refund_btn = (Button) findViewById(R.id.fefun_txt);
        mRefundLabel = refund_btn.getText();

        mRecyView = (RecyclerView) findViewById(R.id.itemlist_layout);
        mRecyView.setLayoutManager(new LinearLayoutManager(this));
        //head
        mHead = LayoutInflater.from(this).inflate(R.layout.order_detail_head, mRecyView, false);
        //foot
        mFooter = LayoutInflater.from(this).inflate(R.layout.order_deail_foot, mRecyView, false);

        //header view
        consume_total_value = (TextView) mHead.findViewById(R.id.consume_total_value);
        quanyi_discount_layout = (RelativeLayout) mHead.findViewById(R.id.quanyi_discount_layout);
        discount_quanyi_value = (TextView) mHead.findViewById(R.id.discount_quanyi_value);
        coupon_layout = (RelativeLayout) mHead.findViewById(R.id.coupon_layout);
        coupon_value = (TextView) mHead.findViewById(R.id.coupon_value);
        modify_value = (TextView) mHead.findViewById(R.id.modify_value);
        pay_total_value = (TextView) mHead.findViewById(R.id.pay_total_value);
        pay_detail = (TextView) mHead.findViewById(R.id.pay_detail);//查看支付方式

        //footer view
        order_no_value = (TextView) mFooter.findViewById(R.id.order_no_value);
        order_num_manual_value = (TextView) mFooter.findViewById(R.id.order_num_manual_value);
        roomLayout = mFooter.findViewById(R.id.room_layout);
        roomTxt = (TextView) mFooter.findViewById(R.id.room_name);
        order_create_time_value = (TextView) mFooter.findViewById(R.id.order_create_time_value);
        cash_time_value = (TextView) mFooter.findViewById(R.id.cash_time_value);
        cash_time_layout = (ViewGroup) mFooter.findViewById(R.id.pay_time_layout);
        refund_layout = (LinearLayout) mFooter.findViewById(R.id.refund_layout);
        refund_time_value = (TextView) mFooter.findViewById(R.id.refund_time_value);
        vip_name_layout = (LinearLayout) mFooter.findViewById(R.id.vip_name_layout);
        vip_name_value = (TextView) mFooter.findViewById(R.id.vip_name_value);

        vip_phone_layout = (LinearLayout) mFooter.findViewById(R.id.vip_phone_layout);
        phone_value = (TextView) mFooter.findViewById(R.id.phone_value);

        service_people_ll = (LinearLayout) mFooter.findViewById(R.id.service_people_ll);
        server_value = (TextView) mFooter.findViewById(R.id.server_value);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initVariables() {
        // The extra wins when it is positive; otherwise the id is taken from the link's "orderid"
        // parameter.
        mOrderId = getIntent().getLongExtra("orderId", 0L);
        if (mOrderId <= 0) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String orderId = UriParamUtils.getParam(uri, "orderid");
                try {
                    mOrderId = Long.parseLong(orderId);
                } catch (NumberFormatException e) {
                    // A missing or non-numeric parameter leaves the id at 0, and that 0 is still
                    // sent to the presenter.
                    mOrderId = 0L;
                }
                // Set whenever a link is present, even if its id failed to parse.
                mFromMembDetail = true;
            }
        }
    }

    private void initTopBar() {
        kmmTitleBar = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        kmmTitleBar.getTitleTv().setText(R.string.order_detail);
        kmmTitleBar.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The status view stays on loading until querySuccess switches to content or queryFaild
        // switches to error.
        mMultipleStatusView.showLoading();
        mPresenter.loadOrderDetail(this, mOrderId);
    }

    @Override
    protected void setListener() {
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the same id and does not show loading again first.
                mPresenter.loadOrderDetail(OrderDetailActivity.this, mOrderId);
            }
        });

        refund_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 2 asks for the operation password before refunding. Status 1 stores the
                // loaded order in CashierManager as the cart to edit, then opens item selection.
                if(orderStatus == 2){
                    showRefundDialog();
                }else if(orderStatus == 1){//未支付，去编辑
                    CashierManager.getInstance().setOrder(mDpObject,false);
                    gotoItemSelect();
                }

            }
        });
    }

    public void callBackSuccess(DPObject dpObject) {

    }

    public void callBackFaild(String errorStr) {

    }


    @Override
    public void querySuccess(OrderDetail orderDetail, DPObject dpObject) {
        // Content is shown even when the product list is empty, and in that case showItemList
        // leaves the list without header, footer or adapter.
        mMultipleStatusView.showContent();
        mDpObject = dpObject;
        showItemList(orderDetail);
    }

    private void registerEventBus() {
        // Listens for order commits only while the order is in status 1 or 7; the isRegistered
        // check stops a second registration when the order is reloaded.
        if((orderStatus == 1 || orderStatus == 7) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 继续点单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderCommitEvent event){
        mMultipleStatusView.showLoading();
        mPresenter.loadOrderDetail(this, mOrderId);
    }

    /**
     * 显示详情
     */
    private void showDetailView(OrderDetail orderDetail) {
        // Status must be stored before registerEventBus and the visibility choices below, which
        // all read the field.
        orderStatus = orderDetail.getStatus();
        registerEventBus();

        //vip
        boolean isVIP = orderDetail.getMembershipNO() > 0;
        if (isVIP) {
            quanyi_discount_layout.setVisibility(View.VISIBLE);
            coupon_layout.setVisibility(View.VISIBLE);
            vip_name_layout.setVisibility(View.VISIBLE);
        } else {
            quanyi_discount_layout.setVisibility(View.GONE);
            coupon_layout.setVisibility(View.GONE);
            vip_name_layout.setVisibility(View.GONE);
        }

        //合计
        String total_consume_str = "¥ " + PriceFormatter.format(orderDetail.getTotalAmount());
        consume_total_value.setText(total_consume_str);//消费合计

        //权益优惠
        String total_discount_quanyi_str = "¥ " + PriceFormatter.format(orderDetail.getTotalQuanYi());
        discount_quanyi_value.setText(total_discount_quanyi_str);//权益优惠

        //代金券
        String total_coupon_str = "¥ " + PriceFormatter.format(orderDetail.getCouponAmount());
        coupon_value.setText(total_coupon_str);

        //修改金额
        String modify_fee_str = "¥ " + PriceFormatter.format(orderDetail.getModify());
        modify_value.setText(modify_fee_str);

        //实收
        String pay_total = "¥ " + PriceFormatter.format(orderDetail.getPayAmount());
        pay_total_value.setText(pay_total);

        //支付
        if (orderStatus == 1) {
            pay_detail.setVisibility(View.GONE);
        } else {
            pay_detail.setVisibility(View.VISIBLE);
            String pay_mthod_det_str = orderDetail.getPayDetail();
            pay_detail.setText(PriceFormatter.formatText(pay_mthod_det_str));
        }

        //订单编号
        order_no_value.setText(orderDetail.getOrderDisplayID());

        //手工单编号
        String hand_order_num = orderDetail.getHandwritingOrderNO();
        order_num_manual_value.setText(PriceFormatter.formatText(hand_order_num));
        if(TextUtils.isEmpty(orderDetail.getRoomName())){
            roomLayout.setVisibility(View.GONE);
        }else {
            roomLayout.setVisibility(View.VISIBLE);
            roomTxt.setText(orderDetail.getRoomName());
        }
        //下单时间
        String time_str = orderDetail.getCreateOrderTime();
        order_create_time_value.setText(time_str);

        //收款时间
        if (1 == orderStatus) {
            cash_time_layout.setVisibility(View.GONE);
        } else {
            cash_time_layout.setVisibility(View.VISIBLE);
            String pay_time_str = orderDetail.getPayTime();
            cash_time_value.setText(pay_time_str);//收款时间
        }

        String refund_time_str = orderDetail.getRefundTime();
        refund_time_value.setText(refund_time_str);//退款时间

        vip_name_value.setText(orderDetail.getCustomerName());
        String phone_str = orderDetail.getMobileNO();
        phone_value.setText(phone_str);

        // The phone row is hidden when the number is blank, but its text is still set.
        if(PriceFormatter.isBlank(phone_str)){
            vip_phone_layout.setVisibility(View.GONE);
        }else{
            vip_phone_layout.setVisibility(View.VISIBLE);
        }

        int maleCount = orderDetail.getMaleCount();//男技人次
        int femaleCount = orderDetail.getFemaleCount();//女技人次
        // Builds the therapist count text, e.g. male 2 and female 1 gives "男2人  女1人", male 3 only
        // gives "男3人", and both zero hide the row.
        if (maleCount > 0 && femaleCount > 0) {
            service_people_ll.setVisibility(View.VISIBLE);
            server_value.setText("男" + orderDetail.getMaleCount() + "人  女" + orderDetail.getFemaleCount() + "人");
        } else if (maleCount > 0) {
            service_people_ll.setVisibility(View.VISIBLE);
            server_value.setText("男" + orderDetail.getMaleCount() + "人");
        } else if (femaleCount > 0) {
            service_people_ll.setVisibility(View.VISIBLE);
            server_value.setText("女" + orderDetail.getFemaleCount() + "人");
        } else {
            service_people_ll.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyView.getLayoutParams();
        // When the bottom button is shown, the list gets a 30dp bottom margin so its last rows are
        // not covered by the button. Otherwise the margin is reset to 0, because the same params
        // object is reused on every reload.
        if (2 == orderStatus && !mFromMembDetail) {
            refund_btn.setVisibility(View.VISIBLE);
            refund_btn.setText(mRefundLabel);
            params.bottomMargin = (int) UIHelper.getPXfromDP(30,this);
        }else if(1 == orderStatus && orderDetail.getAllowToPay() == 1 && !mFromMembDetail){//未支付，编辑
            refund_btn.setVisibility(View.VISIBLE);
            refund_btn.setText("编辑");
            params.bottomMargin = (int) UIHelper.getPXfromDP(30,this);
        }
        else {
            params.bottomMargin = (int) UIHelper.getPXfromDP(0,this);
            refund_btn.setVisibility(View.GONE);
        }
        mRecyView.setLayoutParams(params);

        // The refund-time row is shown only for status 4; its text is set above for every status.
        if (4 == orderStatus) {
            refund_layout.setVisibility(View.VISIBLE);
        } else {
            refund_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示商品列表
     */
    private void showItemList(OrderDetail orderDetail) {
        List<Product> list = orderDetail.getProductList();
        // Summary fields are filled only when there are products. A fresh adapter is built on each
        // load and reuses the same header and footer views.
        if (list != null && list.size() > 0) {
            //detail
            showDetailView(orderDetail);
            mAdapter = new CashierProductAdapter(list);
            mAdapter.addHeaderView(mHead);
            mAdapter.addFooterView(mFooter);
            mRecyView.setAdapter(mAdapter);
        }
    }

    @Override
    public void queryFaild(String errorString) {
        mMultipleStatusView.showError();
    }

    /**
     * 退款对话框
     */
    private void showRefundDialog() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so it closes only
        // through its confirm paths.
        final InputDialog inputDialog = new InputDialog(OrderDetailActivity.this);
        inputDialog.setTitle("输入操作密码");

        inputDialog.setMessage("请输入操作密码");
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setCancelable(false);
        inputDialog.setInputConfirmListener(new InputConfirmListener() {
            @Override
            public void onConfirm(String pwd) {
                showLoadingDialog("发起退款申请中",false);
                // The loading dialog is shown before the request and is hidden in refundSuccess or
                // refundFail.
                mPresenter.refundOrder(OrderDetailActivity.this, mOrderId, pwd);
                inputDialog.dismiss();
            }
        });

        // This listener only closes the dialog and sends no request.
        inputDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    @Override
    public void refundSuccess(DPObject dpObject) {
        hideLoadingDialog();
        // Only code 200 moves on to polling the refund result; any other code shows the server's
        // message.
        int refundCode = dpObject.getInt("refundcode");//200表示成功
        String msg = dpObject.getString("msg");
        // The loading dialog is switched to the polling message; it is hidden again in
        // queryrefundResultSuccess or queryrefundResultFail.
        if (refundCode == 200) {//退款返回，去查询退款状态
            mPresenter.queryRefundResult(mOrderId, this);
            showLoadingDialog("退款成功，正在查询退款结果",false);
        } else {
            ToastUtils.show(this, msg);
        }

    }

    @Override
    public void refundFail(int code, String msg) {
        hideLoadingDialog();
        // Codes 7001 and 7003 show the message in a dialog that stays until dismissed; other
        // failures only toast and also set the list-refresh flag.
        if (7001 == code || 7003 == code) {
            reFundFailDialog(msg);
        } else {
            KeyValueStore.getInstance().put("refresh_order_list", "true");
            ToastUtils.show(this, msg);
        }

    }

    @Override
    public void queryrefundResultSuccess(DPObject dpObject) {
        int status = dpObject.getInt("status");
        hideLoadingDialog();

        // Statuses 4 and 5 both take the success path, which posts OrderStatusEvent(4) and closes
        // the screen; every other status shows the failure dialog.
        if (4 == status) {	//退款成功
            reFundSuccess("退款成功");
        } else if (5 == status) {//退款处理中
            reFundSuccess("申请退款成功，请稍后刷新订单列表，查看退款最终结果");
        } else {	//退款失败
            reFundFailDialog("查询退款结果失败");
        }
    }

    @Override
    public void queryrefundResultFail(String msg) {
        hideLoadingDialog();
        ToastUtils.show(this, msg);
    }

    /**
     * 退款成功
     */
    private void reFundSuccess(String msg) {
        // Posted before the dialog appears, so subscribers see status 4 even if the user has not
        // yet confirmed.
        EventBus.getDefault().post(new OrderStatusEvent(4));
        final ConfirmDialog confirmDialog = new ConfirmDialog(OrderDetailActivity.this);
        confirmDialog.setContent(msg);

        confirmDialog.setConfirmText(R.string.ok_button);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmColor(getResources().getColor(R.color.blue));
        // Confirming sets the list-refresh flag and closes this screen.
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                KeyValueStore.getInstance().put("refresh_order_list", "true");
                finish();
            }
        });
        confirmDialog.show();
    }

    /**
     * Held in a field so onDestroy can cancel a failure dialog still showing; each new failure
     * replaces the reference.
     */
    ConfirmDialog dialog = null;

    private void reFundFailDialog(String msg) {
        dialog = new ConfirmDialog(OrderDetailActivity.this);
        dialog.setContent(msg);

        dialog.setConfirmText(R.string.ok_button);
        dialog.setConfirmColor(getResources().getColor(R.color.blue));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(dialog != null){
            dialog.cancel();
            dialog = null;
        }
        // Unregisters only when registered, since registerEventBus subscribes only for statuses 1
        // and 7.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void gotoItemSelect() {
        // The flag tells item selection it was opened from an order; the order itself was stored
        // in CashierManager just before.
        Intent intent = new Intent(this, ItemSelectActivity.class);
        intent.putExtra("from_or_list", true);
        this.startActivity(intent);
    }
}
