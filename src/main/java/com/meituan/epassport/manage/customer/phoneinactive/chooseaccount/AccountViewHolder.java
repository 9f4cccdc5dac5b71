/*
 * A plain view holder wrapping an inflated row; every chooser adapter uses it for both header rows
 * and account rows.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AccountViewHolder extends RecyclerView.ViewHolder {
    public AccountViewHolder(View itemView) {
        super(itemView);
    }
}
