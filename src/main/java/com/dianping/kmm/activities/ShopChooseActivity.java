/*
 * Shows the list of shops the logged-in user can choose from and opens the home tabs for the
 * chosen one. The list comes from SessionManager.fetchShopList, and MultipleStatusView switches
 * between loading, empty, error and content around that request. Retry repeats the request.
 * Tapping a shop stores it as the current shop and starts MainActivity in a fresh task. The back
 * key and the title bar's logout button both ask for confirmation, then clear the user info and
 * return to the login page.
 */
package com.dianping.kmm.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.kmm.R;
import com.dianping.kmm.apapter.ShopAdapter;
import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.callback.ShopListCallback;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.shop.ShopInfo;
import com.dianping.kmm.base.common.shop.ShopInfoHelp;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.manager.SessionManager;
import com.dianping.kmm.dialog.PayingDialog;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.util.List;

/**
 * 档口选择页
 */
public class ShopChooseActivity extends KmmBaseActivity {

    private LinearLayoutManager linearLayoutManager;

    private RecyclerView mRecyclerView;

    private ShopAdapter mAdapter;

    private KmmTitleBar tvCenter;
    private TextView titleTv;
    private TextView titleTwoTv;

    /**
     * Shows the loading, empty, error or content view for the shop list request.
     */
    private MultipleStatusView mMultipleStatusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    private void initTopBar(){
        findViewById(R.id.iv_left).setVisibility(View.GONE);

        tvCenter = (KmmTitleBar) findViewById(R.id.kmm_title_bar);
        titleTv = tvCenter.getTitleTv();
        titleTwoTv = tvCenter.getBlewTitleTv();


        titleTv.setText(getString(R.string.shop_choose));
        //退出功能
        TextView mLeft = tvCenter.getRightBtn();
        // The title bar's right button serves as logout and goes through the same confirmation as
        // the back key.
        mLeft.setText(R.string.logout);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_shopchoose;
    }

    @Override
    protected void initView() {
        mMultipleStatusView = (MultipleStatusView) findViewById(R.id.multiple_status_view);
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_list);
    }

    @Override
    protected void initData() {
        // A vertical layout shows the shops as one scrolling column.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new ShopAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        //显示加载中效果
        mMultipleStatusView.showLoading();
        // The loading view is shown before the request so the list area is never blank while
        // waiting; the callback replaces it with the empty, content or error view.
        getShopList();
    }

    /**
     * 获取shop列表
     */
    public void getShopList(){
        // On success the adapter takes the new list, and the status view is chosen from its item
        // count, so zero shops shows the empty view. On failure the error view shows and the
        // server message is toasted using the application context.
        SessionManager.getInstance().fetchShopList(this, new ShopListCallback() {
            @Override
            public void onSuccess(List<ShopInfo> list) {
                mAdapter.setData(list);
                //根据数据量判断状态是显示何种状态
                if(mAdapter.getItemCount() == 0){
                    mMultipleStatusView.showEmpty();
                } else {
                    mMultipleStatusView.showContent();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                //显示错误状态效果
                mMultipleStatusView.showError();
                ToastUtils.show(KmmApplication.getInstance2(), msg);
            }
        });
    }

    @Override
    protected void initVariables() {

    }

    @Override
    public void onBackPressed() {
        final PayingDialog dialog = new PayingDialog(this);
        dialog.setMessage(R.string.logout_confirm);
        // 返回按钮关闭弹窗
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //退出登录
                UserLoginHelp.getInstance().clearUserInfo();
                //进入登录页
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kmm://login"));
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * mAdapter is created in initData, so this method relies on initData having run first.
     */
    @Override
    protected void setListener() {
        //档口Item被点击
        mAdapter.setOnItemClickListener(new ShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ShopInfo item) {
                //保存当前shopInfo
                ShopInfoHelp.getInstance().setCurrentShopInfo(item);
                //进入首页
                Intent intent = new Intent(ShopChooseActivity.this, MainActivity.class);
                // CLEAR_TASK combined with NEW_TASK removes this page and everything below it in
                // the task, so back from the home tabs does not return here. The chosen shop is
                // saved before the start.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        });
        //设置网路异常时的重试点击事件
        mMultipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the first load: the loading view, then a fresh request.
                mMultipleStatusView.showLoading();
                getShopList();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
