/*
 * Lists two account groups in one RecyclerView, each under its own header, and tracks a single
 * selection across both. Rows run header one, the first group, header two, then the second group.
 * getItemViewType maps each adapter position to one of those four kinds, and onBindViewHolder
 * turns account positions into a combined index stored as the row's tag. A tap reads that tag into
 * selectedPosition and redraws the list. getSelectedAccount splits the combined index back into
 * the matching list.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.AccountViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupedAccountAdapter extends AccountAdapter<AccountViewHolder> {

    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();
    private final List<CustomerAccountInfo.AccountInfo> secondAccounts = new ArrayList<>();
    /**
     * -1 means nothing is picked; otherwise it counts the first group and then the second, with
     * headers not counted.
     */
    private int selectedPosition = -1;

    private String firstHeader;

    private String secondHeader;

    public GroupedAccountAdapter(List<CustomerAccountInfo.AccountInfo> canAccounts, List<CustomerAccountInfo.AccountInfo> zongAccounts, String firstHeader, String secondHeader) {
        this.accounts.addAll(canAccounts);
        this.secondAccounts.addAll(zongAccounts);
        this.firstHeader = firstHeader;
        this.secondHeader = secondHeader;
    }

    // 1: first header, 2: second header, 3: first group account, 4: second group account
    @Override
    public int getItemViewType(int position) {
        // With 2 first-group accounts, position 0 is header one, 1–2 are first-group rows, 3 is
        // header two, and 4 onward are second-group rows.
        int canCount = accounts.size();
        if (position == 0) {
            return 1;
        } else if (position == canCount + 1) {
            return 2;
        } else if (position < canCount + 1) {
            return 3;
        } else {
            return 4;
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only account rows get a click listener, so tapping a header changes nothing.
        if (viewType != 1 && viewType != 2) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(ResourceIds.LayoutRes.customer_account_list_dialog_item, parent, false);
            itemView.setOnClickListener(view -> onItemClick(view));
            return new AccountViewHolder(itemView);
        }
        View headerView = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.LayoutRes.customer_account_list_dialog_header, parent, false);
        return new AccountViewHolder(headerView);
    }

    // The item's tag holds its index across both groups combined.
    private void onItemClick(View view) {
        int newPosition = (int) view.getTag();
        if (selectedPosition != newPosition) {
            selectedPosition = newPosition;
            // A full refresh, so the previously selected row also loses its selected icon.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            ((TextView) holder.itemView.findViewById(ResourceIds.IdRes.header)).setText(firstHeader);
        } else if (itemViewType == 2) {
            ((TextView) holder.itemView.findViewById(ResourceIds.IdRes.header)).setText(secondHeader);
        } else if (itemViewType == 3) {
            // Drops the leading header, so position 1 becomes combined index 0.
            position--;
            holder.itemView.findViewById(ResourceIds.IdRes.select_icon).setSelected(position == selectedPosition);
            ((TextView) holder.itemView.findViewById(ResourceIds.IdRes.name)).setText(accounts.get(position).getCustomerName());
            holder.itemView.setTag(position);
        } else if (itemViewType == 4) {
            // Drops both headers: with 2 first-group accounts, position 4 becomes combined index
            // 2, which is second-group index 0 once accounts.size() is subtracted.
            position = position - 2;
            holder.itemView.findViewById(ResourceIds.IdRes.select_icon).setSelected(position == selectedPosition);
            ((TextView) holder.itemView.findViewById(ResourceIds.IdRes.name)).setText(secondAccounts.get(position - accounts.size()).getCustomerName());
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // Both headers are counted even when a group is empty.
        return accounts.size() + secondAccounts.size() + 2;
    }

    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        // With 2 first-group accounts, index 1 returns accounts[1] and index 2 returns
        // secondAccounts[0].
        if (selectedPosition >= 0 && selectedPosition < accounts.size()) {
            return accounts.get(selectedPosition);
        } else if (selectedPosition >= accounts.size() && selectedPosition < accounts.size() + secondAccounts.size()) {
            return secondAccounts.get(selectedPosition - accounts.size());
        }
        return null;
    }
}
