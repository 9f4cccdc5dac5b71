/*
 * Hosts the four-tab home screen, with each tab's fragment placed in one shared container. A tab's
 * fragment is created the first time that tab is selected and is then kept. Later switches hide
 * every created fragment and show the chosen one in a single transaction. mCurrentTabIndex records
 * the selected tab and drives both the analytics page report and getPageName. The member and
 * analysis tabs are gated by UIHelper.authorization. An EXIT_APP extra on the launching or new
 * intent finishes the activity.
 */
package com.dianping.kmm.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.diting.DitingHelper;
import com.dianping.kmm.R;
import com.dianping.kmm.dialog.ConfirmDialog;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.fragment.main.AnalyseFragment;
import com.dianping.kmm.fragment.main.MineFragment;
import com.dianping.kmm.fragment.main.OverViewFragment;
import com.dianping.kmm.member.manager.FilterManager;
import com.dianping.kmm.member.fragment.MemberMainFragment;
import com.dianping.kmm.utils.UIHelper;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.widget.view.GAUserInfo;

import java.util.List;

public class MainActivity extends KmmBaseActivity implements View.OnClickListener{

    /**
     * A null field means that tab has never been opened, since fragments are created only on first
     * selection.
     */
    private OverViewFragment mFragmentTab01;

    private MemberMainFragment mFragmentTab02;

    private AnalyseFragment mFragmentTab03;

    private MineFragment mFragmentTab04;

    private LinearLayout mLayoutTab1, mLayoutTab2, mLayoutTab3, mLayoutTab4;

    private TextView mTabTextView1;
    private TextView mTabTextView2;
    private TextView mTabTextView3;
    private TextView mTabTextView4;

    private ImageView mTabImageView1;
    private ImageView mTabImageView2;
    private ImageView mTabImageView3;
    private ImageView mTabImageView4;

    private String TAG = this.getClass().getSimpleName()+"-kmm";

    /**
     * tab选中标识（默认tab1）
     */
    private int mCurrentTabIndex = 0;

    /**
     * Set in initData before the first setTabSelection call, which uses it; calling
     * setTabSelection earlier would fail.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The exit check and the page report both run before super.onCreate. The report uses
        // mCurrentTabIndex, which is still 0, so the first report is always for the first tab.
        checkExit(getIntent());
        DitingHelper.setEnabled(this, false);

        reportFragData();
        super.onCreate(savedInstanceState);
    }

    /**
     * 不保存界面状态
     * @param outState
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to a running instance is checked for the same exit flag, so a
        // relaunch with EXIT_APP also closes this screen.
        checkExit(intent);
        super.onNewIntent(intent);
    }

    /**
     * 检测退出
     * @param intent
     */
    private void checkExit(Intent intent){
        //退出APP
        if(intent.getBooleanExtra(LoginActivity.EXIT_APP, false)){
            finish();
        }
    }

    @Override
    protected void initVariables() {
    }

    @Override
    public String getPageName() {
        // Indexes 0 to 2 have their own ids. Index 3 falls through the switch and keeps the
        // initial value, which is the same id as tab 0.
        String pageID = "c_c52ts1e4";
        switch (mCurrentTabIndex){
            case 0:
                pageID = "c_c52ts1e4";
                break;
            case 1:
                pageID = "c_ffhppofm";
                break;
            case 2:
                pageID = "c_vcxftt8m";
                break;
        }
        return pageID;
    }

    /**
     * 上报片页数据
     */
    private void reportFragData(){
        // A new helper is built for each report and given the current tab index, so callers must
        // update mCurrentTabIndex before calling.
        new GAPageHelper().reportPage(this, mCurrentTabIndex);
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaInfo) {
        // The helper rebuilds the base GA info, then fixed module and page entries are added
        // before the base class handles it.
        GAUserInfo userInfo = new GAPageHelper().buildUserInfo(gaInfo);
        userInfo.customInfo.put("moduleId", "6");
        userInfo.customInfo.put("moduleName", "经营分析");
        userInfo.customInfo.put("pageId", "40386169");
        userInfo.customInfo.put("pageName", "首页");
        super.onNewGAPager(userInfo);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_tabs;
    }

    @Override
    protected void initView() {
        mLayoutTab1 = (LinearLayout) findViewById(R.id.layout_tab1);
        mLayoutTab2 = (LinearLayout) findViewById(R.id.layout_tab2);
        mLayoutTab3 = (LinearLayout) findViewById(R.id.layout_tab3);
        mLayoutTab4 = (LinearLayout) findViewById(R.id.layout_tab4);

        mTabTextView1 = (TextView) findViewById(R.id.tv_tab1);
        mTabTextView2 = (TextView) findViewById(R.id.tv_tab2);
        mTabTextView3 = (TextView) findViewById(R.id.tv_tab3);
        mTabTextView4 = (TextView) findViewById(R.id.tv_tab4);

        mTabImageView1 = (ImageView) findViewById(R.id.iv_tab1);
        mTabImageView2 = (ImageView) findViewById(R.id.iv_tab2);
        mTabImageView3 = (ImageView) findViewById(R.id.iv_tab3);
        mTabImageView4 = (ImageView) findViewById(R.id.iv_tab4);

        // All four tab containers share this activity as their click listener; onClick tells them
        // apart by view id.
        mLayoutTab1.setOnClickListener(this);
        mLayoutTab2.setOnClickListener(this);
        mLayoutTab3.setOnClickListener(this);
        mLayoutTab4.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void initData(){
        fragmentManager = getSupportFragmentManager();
        // 第一次启动时选中第一个tab
        setTabSelection(0);
        mTabImageView1.setSelected(true);
        mTabTextView1.setSelected(true);
    }

    /**
     * 获取指定fragment
     * @param firstMenu
     * @return
     */
    public Fragment getFragment(int firstMenu){
        // Takes a one-based menu number. 2, 3 and 4 map to the member, analysis and mine
        // fragments, and any other value returns the overview fragment. The result may be null if
        // that tab has not been opened yet.
        if (firstMenu == 2) {
            return mFragmentTab02;
        }else if(firstMenu == 3){
            return mFragmentTab03;
        }else if(firstMenu == 4){
            return mFragmentTab04;
        }

        return mFragmentTab01;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_tab1:
                setTabSelection(0);
                break;
            case R.id.layout_tab2://会员
                // The member and analysis tabs open only when authorization accepts their code.
                // Otherwise a no-permission dialog appears, and the current tab and its fragment
                // stay as they were.
                if(UIHelper.authorization("9")) {
                    setTabSelection(1);
                }else {
                    noPermission();
                }
                break;
            case R.id.layout_tab3://分析
                if(UIHelper.authorization("5")) {
                    setTabSelection(2);
                }else {
                    noPermission();
                }
                break;
            case R.id.layout_tab4:
                setTabSelection(3);
                break;
        }
    }

    /**
     * 弹出权限不足
     */
    private void noPermission(){
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.no_authority);
        dialog.setButtonText(R.string.ok_button);
        dialog.setButtonTextColor(getResources().getColor(R.color.blue));
        dialog.show();
    }

    /**
     * 根据传入的index参数来设置选中的tab页
     *
     * @param index
     *            每个tab页对应的下标。0表示第一个，1表示第二个，2表示第三个...
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        resetBtn();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every created fragment is hidden first, then the chosen one is added or shown in the
        // same transaction. Example: moving from tab 0 to tab 2 for the first time hides the
        // overview fragment and adds a new AnalyseFragment into id_content.
        hideFragments(transaction);
        switch (index) {
            case 0:
                // 选中第一个tab
                mTabImageView1.setSelected(true);
                mTabTextView1.setSelected(true);
                if (mFragmentTab01 == null) {
                    // 如果OverViewFragment为空，则创建一个并添加到界面上
                    mFragmentTab01 = new OverViewFragment();
                    transaction.add(R.id.id_content, mFragmentTab01);
                } else {
                    // 如果OverViewFragment不为空，则直接将它显示出来
                    transaction.show(mFragmentTab01);
                }
                // The index is set before reportFragData, so the report carries the new tab.
                mCurrentTabIndex = 0;
                //上报
                reportFragData();
                break;
            case 1:
                mTabImageView2.setSelected(true);
                mTabTextView2.setSelected(true);
                if (mFragmentTab02 == null) {
                    mFragmentTab02 = new MemberMainFragment();
                    transaction.add(R.id.id_content, mFragmentTab02);
                } else {
                    transaction.show(mFragmentTab02);
                }
                mCurrentTabIndex = 1;
                //上报
                reportFragData();
                break;
            case 2:
                mTabImageView3.setSelected(true);
                mTabTextView3.setSelected(true);
                if (mFragmentTab03 == null) {
                    mFragmentTab03 = new AnalyseFragment();
                    transaction.add(R.id.id_content, mFragmentTab03);
                } else {
                    transaction.show(mFragmentTab03);
                }
                mCurrentTabIndex = 2;
                //上报
                reportFragData();
                break;
            case 3:
                mTabImageView4.setSelected(true);
                mTabTextView4.setSelected(true);
                if (mFragmentTab04 == null) {
                    mFragmentTab04 = new MineFragment();
                    transaction.add(R.id.id_content, mFragmentTab04);
                } else {
                    transaction.show(mFragmentTab04);
                }
                // The mine tab updates the index but sends no page report.
                mCurrentTabIndex = 3;
                break;
        }
        //刷新会员首页筛选数据
        refreshMemberList();

        //提交事务
        transaction.commit();
    }

    /**
     * 刷新会员消息筛选状态
     */
    private void refreshMemberList(){
        //是否有筛选条件
        boolean hasFilter = !(FilterManager.getInstance().getPrimaryFilter()==0 && FilterManager.getInstance().getSecondaryFilter()==0 && FilterManager.getInstance().getSelectedIds().size()<=0)? true : false;
        // hasFilter is true when the primary or secondary filter is non-zero or any id is
        // selected. While filters are active, each switch to a tab other than the member tab
        // reloads them, but only if the member fragment already exists.
        if(hasFilter && mCurrentTabIndex != 1 && mFragmentTab02 != null){
            //不在会员tab且有筛选项，刷新数据
            mFragmentTab02.reloadFilters();
        }
    }

    /**
     * 移除MemberMainFragment并加入回退栈
     * @param transaction
     */
    private void removeTab(FragmentTransaction transaction){
        // Only the member tab case acts: its fragment is removed and the removal is put on the
        // back stack, so onBackPressed can pop it. Any other index leaves the transaction
        // unchanged.
        switch (mCurrentTabIndex){
            case 1:
                transaction.remove(mFragmentTab02).addToBackStack(null);
                break;
        }
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void resetBtn() {
        // Clears both the icon and the label of every tab, so only the tab set next looks
        // selected.
        mTabImageView1.setSelected(false);
        mTabTextView1.setSelected(false);
        mTabImageView2.setSelected(false);
        mTabTextView2.setSelected(false);
        mTabImageView3.setSelected(false);
        mTabTextView3.setSelected(false);
        mTabImageView4.setSelected(false);
        mTabTextView4.setSelected(false);
    }

    private void hideFragments(FragmentTransaction transaction) {
        // The null checks skip tabs that have never been opened.
        if (mFragmentTab01 != null) {
            transaction.hide(mFragmentTab01);
        }
        if (mFragmentTab02 != null) {
            transaction.hide(mFragmentTab02);
        }
        if (mFragmentTab03 != null) {
            transaction.hide(mFragmentTab03);
        }
        if (mFragmentTab04 != null) {
            transaction.hide(mFragmentTab04);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A back press first pops a fragment back-stack entry if there is one; only with an empty
        // stack does the default behavior close the activity.
        if(fragmentManager.getBackStackEntryCount() > 0){
            fragmentManager.popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
