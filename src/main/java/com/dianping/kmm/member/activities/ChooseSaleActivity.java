/*
 * Lets the user pick one salesperson from a list fetched through ChooseSalePresenter and hands the
 * choice back to the caller. The id passed in the "employeeId" extra becomes the adapter's
 * preselected entry. initData then starts the request, and the presenter answers through
 * setUiDate, showLoadingView or showLodeFaildView, which switch the MultipleStatusView between
 * loading, content, empty and error. Pressing OK looks up the adapter's selected id in its list
 * and finishes with result code 100 and the matching SalePersonBean under "choose".
 */
package com.dianping.kmm.member.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.presenter.sale.ChooseSalePresenter;
import com.dianping.kmm.iview.sale.ChooseSaleView;
import com.dianping.kmm.member.adapter.ChooseSaleAdapter;
import com.dianping.kmm.member.entity.SalePersonBean;
import com.dianping.kmm.base.common.widget.MultipleStatusView;

import java.util.List;

public class ChooseSaleActivity extends KmmBaseActivity<ChooseSalePresenter> implements ChooseSaleView {

    private String TAG = getClass().getSimpleName() + "-kmm";
    @BindView(R.id.kmm_title_bar)
    KmmTitleBar kmmTitleBar;
    @BindView(R.id.recyleview_list)
    RecyclerView mRecyclerView;
    private LinearLayout titleLl;
    private TextView titleTv;
    @BindView(R.id.multiple_status_view)
    MultipleStatusView multipleStatusView;
    private ChooseSaleAdapter mAdapter;
    @BindView(R.id.ok_button)
    Button OKbutton;
    /**
     * Stays 0 when the caller passed no "employeeId" extra.
     */
    int salesPersonId = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_sale;
    }

    @Override
    protected void initVariables() {
        salesPersonId = getIntent().getIntExtra("employeeId", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar();
    }

    /**
     * Reuses the shared title bar: it sets the title text and hides the right button, which this
     * screen does not use.
     */
    private void initTopBar() {
        titleLl = kmmTitleBar.getTitleLl();
        titleTv = kmmTitleBar.getTitleTv();
        titleTv.setText(R.string.choose_sale);
        kmmTitleBar.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected ChooseSalePresenter createPresenter() {
        return new ChooseSalePresenter(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ChooseSaleAdapter(this);
        // Seeds the adapter's selected id with the caller's id, and OK later compares each row
        // against getSelectedEmployeeId.
        mAdapter.setSelectedEmployeeId(salesPersonId);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter.requestSalePersons();
    }

    @Override
    protected void setListener() {
        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mPresenter.requestSalePersons();
                multipleStatusView.showLoading();
            }
        });
        OKbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActivityResult();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUiDate(DPObject object) {
        multipleStatusView.showContent();
        // Flattens the response: each entry of "data" holds an "employees" array, and every
        // employee becomes one SalePersonBean appended to the adapter, so two groups with 3 and 2
        // employees add 5 rows.
        DPObject[] resultList = object.getArray("data");
        // showResult runs with an empty "data" array too, so the empty view can replace the content
        // view set above.
        if (resultList.length > 0) {
            for (DPObject aResultList : resultList) {
                DPObject resultObj = aResultList;
                DPObject[] listObjs = resultObj.getArray("employees");
                for (int i = 0; i < listObjs.length; i++) {
                    DPObject dpObject = listObjs[i];
                    SalePersonBean salePersonBean = new SalePersonBean();
                    salePersonBean.setEmployeeId(dpObject.getInt("employeeId"));
                    salePersonBean.setEmployeeName(dpObject.getString("employeeName"));
                    mAdapter.addSalePerson(salePersonBean);
                }
            }
        }
        showResult(99);
    }

    @Override
    public void showLoadingView() {
        multipleStatusView.showLoading();
    }

    @Override
    public void showLodeFaildView(String message) {
        // Skips the error view once the activity is finishing, since a late failure has nothing
        // left to show.
        if (!isFinishing()) {
            multipleStatusView.showError();
        }
    }

    private void showResult(int requestCode) {
        switch (requestCode) {
            case 99: {
                // Decides on the adapter's total count, not on this response alone, so rows added
                // earlier still count.
                if (mAdapter.getItemCount() == 0) {
                    multipleStatusView.showEmpty();
                } else {
                    multipleStatusView.showContent();
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    private void setActivityResult() {
        // Scans every row and keeps the last one whose id equals the adapter's selected id; if
        // none matches, null is put under "choose" and the caller receives that.
        SalePersonBean salePersonBean = null;
        List<SalePersonBean> salePersonBeans = mAdapter.getSalePersons();
        for (int i = 0; i < salePersonBeans.size(); i++) {
            if (salePersonBeans.get(i).getEmployeeId() == mAdapter.getSelectedEmployeeId()) {
                salePersonBean = salePersonBeans.get(i);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("choose", salePersonBean);
        setResult(100, intent);
        finish();
    }
}
