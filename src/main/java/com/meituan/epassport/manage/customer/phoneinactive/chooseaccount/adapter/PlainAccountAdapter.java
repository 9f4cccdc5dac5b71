/*
 * Lists accounts with no headers, one row per account, and remembers a single tapped account.
 * Adapter position equals account index, so onBindViewHolder stores the position as the row's tag.
 * A tap copies the tag into selectedPosition and redraws all rows, and getSelectedAccount reads
 * the account back from that index.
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

public class PlainAccountAdapter extends AccountAdapter<AccountViewHolder> {

    private final List<CustomerAccountInfo.AccountInfo> accounts = new ArrayList<>();

    /**
     * -1 means none is selected; getSelectedAccount returns null for it or for any out-of-range
     * value.
     */
    private int selectedPosition = -1;

    public PlainAccountAdapter(List<CustomerAccountInfo.AccountInfo> accounts) {
        this.accounts.addAll(accounts);
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(ResourceIds.LayoutRes.customer_account_list_dialog_item, parent, false);

        itemView.setOnClickListener(view -> onItemClick(view));
        return new AccountViewHolder(itemView);
    }

    // The item's tag holds its index in the account list.
    private void onItemClick(View view) {
        int newPosition = (int) view.getTag();
        if (selectedPosition != newPosition) {
            selectedPosition = newPosition;
            // A full refresh, so the icon on the previously chosen row is cleared too.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        holder.itemView.findViewById(ResourceIds.IdRes.select_icon).setSelected(position == selectedPosition);
        ((TextView) holder.itemView.findViewById(ResourceIds.IdRes.name)).setText(accounts.get(position).getCustomerName());
        // Rows are recycled, so the tag is rewritten on every bind to match the row's current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public CustomerAccountInfo.AccountInfo getSelectedAccount() {
        if (selectedPosition < 0 || selectedPosition >= accounts.size()) {
            return null;
        }
        return accounts.get(selectedPosition);
    }
}
