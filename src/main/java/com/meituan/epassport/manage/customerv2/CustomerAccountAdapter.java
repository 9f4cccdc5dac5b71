/*
 * Drives a single-choice account list. Each row shows the login and the phone (hidden when empty)
 * plus a select icon. The selection lives in two places: each AccountInfo's select flag, and
 * selectedPosition. A click clears every flag, sets the clicked one, records its position and
 * redraws the whole list, so the icons follow the flags. getSelectedAccount reads through
 * selectedPosition, which is how the dialog learns the user's choice.
 */
package com.meituan.epassport.manage.customerv2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

import java.util.List;

/**
 * 改绑账号列表适配器
 */
@SuppressWarnings("Convert2Lambda")
public class CustomerAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CustomerAccountInfo.AccountInfo> accounts;
    /**
     * -1 means nothing is selected. It is set on click, and during binding when an item's isSelect is true, so a
     * preselected item only counts as the selection once it has been bound.
     */
    private int selectedPosition = -1;
    
    public CustomerAccountAdapter(Context context, List<CustomerAccountInfo.AccountInfo> accounts) {
      this.context = context;
      this.accounts = accounts;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new AccountViewHolder(LayoutInflater.from(context)
        .inflate(com.meituan.epassport.manage.ResourceIds.LayoutRes.customer_find_account_list_dialog_item, parent, false));
    }
    
    /**
     * Rows past the end of the list, or any row when the list is null, are left as inflated and
     * get no text or listeners.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      if (accounts == null || accounts.size() <= position) {
        return;
      }
      CustomerAccountInfo.AccountInfo accountInfo = accounts.get(position);
      AccountViewHolder viewHolder = (AccountViewHolder) holder;
      viewHolder.nameView.setText(accountInfo.getLogin());
      if (TextUtils.isEmpty(accountInfo.getPhone())) {
        viewHolder.phoneView.setVisibility(View.GONE);
      } else {
        viewHolder.phoneView.setText(accountInfo.getPhone());
        viewHolder.phoneView.setVisibility(View.VISIBLE);
      }
      // Each listener captures the position it was bound with. The list is never reordered here,
      // so that position still points at the same account when clicked.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onItemClick(position, v);
        }
      });
      viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onSelectClick(position, v);
        }
      });
      // The chosen state is drawn through the ImageView's selected state, so both branches are
      // needed to reset a recycled row.
      if (accountInfo.isSelect()) {
        viewHolder.selectView.setSelected(true);
        selectedPosition = position;
      } else {
        viewHolder.selectView.setSelected(false);
      }
    }
    
    private void onItemClick(int position, View v) {
      markSelected(position);
      notifyDataSetChanged();
    }
    
    /**
     * Tapping the icon and tapping the row do the same thing.
     */
    private void onSelectClick(int position, View v) {
      markSelected(position);
      notifyDataSetChanged();
    }
    
    /**
     * Clearing all flags first leaves exactly one flagged account after a click. With three
     * accounts, clicking row 2 gives flags false, false, true and selectedPosition 2.
     */
    private void markSelected(int position) {
      for (CustomerAccountInfo.AccountInfo info : accounts) {
        info.setSelect(false);
      }
      accounts.get(position).setSelect(true);
      selectedPosition = position;
    }
    
    /**
     * Returns null while selectedPosition is -1, which the dialog turns into a prompt to pick an
     * account.
     */
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
      if (selectedPosition < 0) {
        return null;
      }
      return accounts.get(selectedPosition);
    }


    @Override
    public int getItemCount() {
      return accounts.size();
    }
    
    @Override
    public long getItemId(int position) {
      // Item ids are simply positions.
      return position;
    }
    
    static class AccountViewHolder extends RecyclerView.ViewHolder {
      TextView nameView;
      TextView phoneView;
      ImageView selectView;
      
      public AccountViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(com.meituan.epassport.manage.ResourceIds.IdRes.account_name);
        phoneView = itemView.findViewById(com.meituan.epassport.manage.ResourceIds.IdRes.account_phone);
        selectView = itemView.findViewById(com.meituan.epassport.manage.ResourceIds.IdRes.account_select);
      }
    }
  }
