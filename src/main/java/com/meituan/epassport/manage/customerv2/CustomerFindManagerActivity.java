/*
 * Runs the change-phone flow as a sequence of fragments in one container. At start it copies the
 * serialized view model from the Intent into activity-scoped storage, then reads the work type
 * from it. That work type decides which fragments are used and where the four-title step view
 * starts. Fragments move the flow with goForward and goBack through CustomerFlowHost. currentIndex
 * indexes the fragment list, while stepPosition indexes the step titles. The two are offset by one
 * for REBIND and FORGET_PASSWORD, whose flow skips the account-confirmation fragment. Forward
 * moves hide the current fragment, show the next and push a back-stack entry. Back moves pop that
 * entry and lower both counters.
 */
package com.meituan.epassport.manage.customerv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.base.utils.LogUtils2;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.StepViewV2;
import com.meituan.epassport.manage.customer.BackPressHandler;
import com.meituan.epassport.manage.customer.CustomerLoadingView;
import com.meituan.epassport.manage.customer.CustomerWorkType;
import com.meituan.epassport.manage.customerv2.bindphone.BindPhoneFragment;
import com.meituan.epassport.manage.customerv2.findaccount.FindAccountFragment;
import com.meituan.epassport.manage.customerv2.verification.VerificationFragment;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.customerv2.viewModel.CustomerViewModelAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 修改手机号
 */
public class CustomerFindManagerActivity extends AppCompatActivity implements
  CustomerFlowHost {

  /**
   * 创建启动本页面的 intent
   *
   * @param context context
   * @param viewModel 修改所需数据
   * @return intent
   */
  public static Intent createIntent(Context context, CustomerViewModel viewModel) {
    Intent intent = new Intent(context, CustomerFindManagerActivity.class);
    // The key must match the one read in loadCustomerInfo.
    intent.putExtra("customer_info", viewModel);
    return intent;
  }

  private SimpleActionBar actionBar;
  private StepViewV2 stepView;
  private StepViewV2.StepV2Adapter stepAdapter;
  private TextView tipView;
  private int currentIndex;
  private int stepPosition;

  private List<Fragment> fragments = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // finish() does not stop this method, so the views and fragments below are still set up for an
    // activity that is about to close.
    if (savedInstanceState != null) {
      LogUtils2.log("CustomerFindManagerActivity", "epassport CustomerFindManagerActivity onCreate savedInstanceState != null");
      finish();
    }
    // Must be called before setContentView for the window feature to take effect.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceIds.LayoutRes.customer_find_activity);

    // Must run before initFragments, which reads the work type from the stored model.
    loadCustomerInfo();

    actionBar = findViewById(ResourceIds.IdRes.title_bar);
    stepView = findViewById(ResourceIds.IdRes.step_view);
    tipView = findViewById(ResourceIds.IdRes.tv_tips);

    initTitleBar();
    initTips();
    initStepView();
    initFragments();
  }

  /**
   * 加载账号数据
   */
  private void loadCustomerInfo() {
    Intent intent = getIntent();
    CustomerViewModel customerViewModel = (CustomerViewModel) intent
      .getSerializableExtra("customer_info");
    // Without the extra nothing is saved, and the flow uses whatever the activity-scoped model
    // already holds.
    if (customerViewModel == null) {
      return;
    }

    CustomerViewModelAccess.saveViewModel(this, customerViewModel);
  }

  @Override
  public void setTitle(int resId) {
    actionBar.setTitle(resId);
  }

  @Override
  public void setTitle(CharSequence title) {
    actionBar.setTitle(title);
  }

  private void initTips() {
    String customerTips = ThemeColors.INSTANCE.getCustomerTips();
    tipView.setText(TextUtils.isEmpty(customerTips) ? "仅支持修改超级管理员账号" : customerTips);
  }

  private void initTitleBar() {
    setTitle("修改手机号");
    actionBar.setBackIcon(ContextCompat.getDrawable(this,
      ThemeColors.INSTANCE.getBackIconRes()));
    actionBar.setBackClickListener(this::onBackClicked);
  }

  private void onBackClicked(View view) {
    handleBack();
  }

  private void initStepView() {
    stepAdapter = new StepViewV2.StepV2Adapter() {
      String[] titles = {"确认账号", "身份验证", "绑定新号码", "修改完成"};

      @Override
      public String getTitle(int position) {
        // Positions past the four titles get null.
        return position < titles.length ? titles[position] : null;
      }

      @Override
      public int getCount() {
        return 4;
      }
    };
    stepView.setAdapter(stepAdapter);
  }

  private void initFragments() {
    CustomerWorkType workType = CustomerViewModelAccess.getWorkType(this);
    // These two work types start at identity verification with two fragments. Any other type,
    // including none, gets three fragments starting with finding the account.
    if (workType == CustomerWorkType.REBIND || workType == CustomerWorkType.FORGET_PASSWORD) {
      fragments.add(new VerificationFragment());
      fragments.add(new BindPhoneFragment());
    } else {
      fragments.add(new FindAccountFragment());
      fragments.add(new VerificationFragment());
      fragments.add(new BindPhoneFragment());
    }
    if (fragments.size() == 0) {
      finish();
      return;
    }

    // The first fragment is added without a back-stack entry, so pressing back on it finds an
    // empty stack and finishes the activity.
    getSupportFragmentManager()
      .beginTransaction()
      .add(com.meituan.epassport.manage.ResourceIds.IdRes.container, fragments.get(0))
      .commit();
    // Skipping the first step keeps the step view on the matching title. For REBIND the flow
    // starts with currentIndex 0 on "身份验证" (step 1). After one goForward, currentIndex is 1 on
    // BindPhoneFragment and stepPosition is 2, "绑定新号码".
    if (workType == CustomerWorkType.REBIND || workType == CustomerWorkType.FORGET_PASSWORD) {
      stepPosition = 1;
    } else {
      stepPosition = 0;
    }
    currentIndex = 0;
    stepView.setStepPosition(stepPosition);
    updateTipVisibility();
  }

  private void updateTipVisibility() {
    // The tip is visible only on the account-confirmation step, which only the three-fragment flow
    // reaches.
    if (stepPosition == 0) {
      tipView.setVisibility(View.VISIBLE);
    } else {
      tipView.setVisibility(View.GONE);
    }
  }

  /**
   * Back is handled in order. It is ignored while the current fragment reports loading, then the
   * fragment may consume it itself, then the back stack is popped or the activity finishes.
   */
  private void handleBack() {
    if (currentIndex < 0 || currentIndex >= fragments.size()) {
      return;
    }
    Fragment currentFragment = fragments.get(currentIndex);
    if (currentFragment instanceof CustomerLoadingView
      && ((CustomerLoadingView) currentFragment).isLoading()) {
      return;
    }
    if (currentFragment instanceof BackPressHandler && ((BackPressHandler) currentFragment).onBackPressed()) {
      return;
    }
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      finish();
    } else {
      try {
        // popBackStack runs asynchronously, so the counters are lowered right away and not after
        // the transaction completes.
        getSupportFragmentManager().popBackStack();
        currentIndex--;
        stepPosition--;
        stepView.setStepPosition(stepPosition);
        updateTipVisibility();
      } catch (NoSuchElementException ignored) {
        finish();
      }
    }
  }

  @Override
  public void goBack() {
    handleBack();
  }

  @Override
  public void goForward() {
    // The current fragment is read before the counters move, so the transaction below can hide it.
    Fragment currentFragment = fragments.get(currentIndex);

    // The counters advance even on the last fragment. In the three-fragment flow, currentIndex
    // becomes 3 and the step view shows "修改完成" with no fragment change. After that, handleBack
    // returns at its range check.
    currentIndex++;
    stepPosition++;
    stepView.setStepPosition(stepPosition);
    updateTipVisibility();

    if (fragments.size() > currentIndex) {
      Fragment toFragment = fragments.get(currentIndex);

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // A fragment already added by an earlier forward move is only shown again, keeping its
      // state. The back-stack entry lets a pop undo the hide, show and add together.
      if (!toFragment.isAdded()) {
        transaction.add(ResourceIds.IdRes.container, toFragment);
      }
      transaction.hide(currentFragment)
        .show(toFragment)
        .addToBackStack((String) null)
        .commit();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key always goes through handleBack and is reported as consumed, so the
    // default back behavior never runs here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    LogUtils2.log("CustomerFindManagerActivity", "epassport CustomerFindManagerActivity onSaveInstanceState");
  }
}
