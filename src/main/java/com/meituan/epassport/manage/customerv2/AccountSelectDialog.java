/*
 * Shows a bottom sheet-style dialog that lists accounts through CustomerAccountAdapter and reports
 * the one the user picks. Confirm asks the adapter for its current selection. With none it shows a
 * toast, otherwise it passes the account to the listener. Cancel dismisses. The account list may
 * be handed over before or after the dialog is created. Before onCreate it is only stored and used
 * when the adapter is built. After that, each new list replaces the adapter and with it the
 * adapter's selection state.
 */
package com.meituan.epassport.manage.customerv2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

/**
 * 改绑账号选择列表
 */
public class AccountSelectDialog extends Dialog {

  private RecyclerView recyclerView;
  private CustomerAccountAdapter adapter;
  private List<CustomerAccountInfo.AccountInfo> accounts;


  private Activity activity;
  private View contentView;


  /**
   * May be left unset, in which case a confirmed selection goes nowhere.
   */
  private AccountSelectListener listener;

  public interface AccountSelectListener {
    /**
     * 账号选择监听器
     *
     * @param accountInfo 选中的账号
     */
    void onAccountSelected(CustomerAccountInfo.AccountInfo accountInfo);
  }

  public AccountSelectDialog(Activity context, int theme) {
    super(context, theme);
    // Kept so the toast in onConfirmClick has an Activity to show in.
    activity = context;
  }

  public void setListener(AccountSelectListener listener) {
    this.listener = listener;
  }

  private TextView confirmButton;
  private TextView cancelButton;

  private void bindViews(View view) {
    confirmButton = view.findViewById(
      com.meituan.epassport.manage.ResourceIds.IdRes.confirm_btn);
    cancelButton = view.findViewById(
      com.meituan.epassport.manage.ResourceIds.IdRes.cancel_btn);
    recyclerView = view.findViewById(
      com.meituan.epassport.manage.ResourceIds.IdRes.recycle_view);
    bindClicks();
  }

  private void bindClicks() {
    confirmButton.setOnClickListener(this::onConfirmClick);
    cancelButton.setOnClickListener(this::onCancelClick);
  }

  /**
   * Confirm does not dismiss the dialog. Closing it after a selection is up to the listener or the
   * caller.
   */
  private void onConfirmClick(View v) {
    CustomerAccountInfo.AccountInfo accountInfo = adapter.getSelectedAccount();
    if (accountInfo == null) {
      ToastUtils.show(activity, "请选择要修改的账号", contentView);
      return;
    }
    if (listener != null) {
      listener.onAccountSelected(accountInfo);
    }
  }

  private void onCancelClick(View v) {
    safeDismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    contentView = LayoutInflater.from(getContext()).inflate(
      com.meituan.epassport.manage.ResourceIds.LayoutRes.customer_find_account_list_dialog_layout,
      null);
    setContentView(contentView);
    bindViews(contentView);
    // The adapter is first built here, so any list passed to setAccounts before the dialog is
    // created reaches the screen at this point.
    initRecyclerView(contentView);
    // 窗口宽高设置
    applyWindowSize();
  }

  private void initRecyclerView(View contentView) {
    recyclerView = contentView.findViewById(
      com.meituan.epassport.manage.ResourceIds.IdRes.recycler_view);
    // The adapter receives whatever list is set at creation time. setAccounts afterwards hands the
    // new list to a new adapter.
    adapter = new CustomerAccountAdapter(getContext(), accounts);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
  }

  /**
   * Spans the full screen width at 60% of the screen height, anchored to the bottom. For a
   * 2000-pixel-high display the height is (int)(2000 * 0.6) = 1200.
   */
  private void applyWindowSize() {
    Window window = getWindow();
    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    WindowManager.LayoutParams param = window.getAttributes();
    param.width = metrics.widthPixels;
    param.height = (int) (metrics.heightPixels * 0.6);
    window.setAttributes(param);
    window.setGravity(Gravity.BOTTOM);
  }

  public void updateAccounts(List<CustomerAccountInfo.AccountInfo> accountList) {
    setAccounts(accountList);
  }

  /**
   * Sets the flag on the caller's list element and then rebuilds the adapter. The new adapter
   * takes that row as its selection when it binds it. A position outside the list throws
   * IndexOutOfBoundsException before anything is replaced.
   */
  public void selectAccount(List<CustomerAccountInfo.AccountInfo> accounts, int position) {
    accounts.get(position).setSelect(true);
    setAccounts(accounts);
  }

  /**
   * Before onCreate the adapter is still null, so only the field changes. Afterwards a fresh
   * adapter starts with no recorded selection, apart from rows whose select flag is set.
   */
  public void setAccounts(List<CustomerAccountInfo.AccountInfo> accounts) {
    this.accounts = accounts;
    if (adapter != null) {
      adapter = new CustomerAccountAdapter(getContext(), accounts);
      recyclerView.setAdapter(adapter);
    }
  }

  /**
   * Checking isShowing first makes repeated calls do nothing instead of showing the dialog again.
   */
  public void safeShow() {
    if (!isShowing()) {
      show();
    }
  }

  public void safeDismiss() {
    if (isShowing()) {
      dismiss();
    }
  }
}
