/*
 * Lists one group of accounts under a single header row and tracks which account the user tapped.
 * Position 0 is the header, and each later position p shows account p-1. That index is stored as
 * the row's tag, so a tap turns it into selectedPosition. getSelectedAccount returns the account
 * at that index, or null while nothing is picked.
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

public class HeaderAccountAdapter extends AccountAdapter<AccountViewHolder> {

    private final String headerText;

    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();

    /**
     * -1 until a row is tapped; it indexes the account list, not adapter positions.
     */
    private int selectedPosition = -1;

    public HeaderAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts, String headerText) {
        this.accounts.addAll(accounts);
        this.headerText = headerText;
    }

    // 1: header row, 2: account row
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The header text is set here because onBindViewHolder skips the header row; the
            // header view never gets a click listener.
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIds.LayoutRes.customer_account_list_dialog_header, parent, false);
            ((TextView) headerView.findViewById(ResourceIds.IdRes.header)).setText(headerText);
            return new AccountViewHolder(headerView);
        } else {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(ResourceIds.LayoutRes.customer_account_list_dialog_item, parent, false);
            itemView.setOnClickListener(view -> onItemClick(view));
            return new AccountViewHolder(itemView);
        }
    }

    // The item's tag holds its index in the account list.
    private void onItemClick(View view) {
        int newPosition = (int) view.getTag();
        if (selectedPosition != newPosition) {
            selectedPosition = newPosition;
            // Redraws every row so both the old and the new selection refresh their icons.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 2) {
            // Skips the header: position 1 shows account 0, and that index becomes the tag.
            position--;
            holder.itemView.findViewById(ResourceIds.IdRes.select_icon).setSelected(position == selectedPosition);
            ((TextView) holder.itemView.findViewById(ResourceIds.IdRes.name)).setText(accounts.get(position).getCustomerName());
            holder.itemView.setTag(position);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return accounts.size() + 1;
    }

    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        if (selectedPosition < 0 || selectedPosition >= accounts.size()) {
            return null;
        }
        return accounts.get(selectedPosition);
    }
}
