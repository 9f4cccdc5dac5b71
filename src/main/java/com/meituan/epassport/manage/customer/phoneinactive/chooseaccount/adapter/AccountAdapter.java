/*
 * Shared base for the chooser adapters, so the dialog can ask for the picked account without
 * knowing the row layout.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;

public abstract class AccountAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    /**
     * Returns null while nothing is selected.
     */
    public abstract CustomerAccountInfo.AccountInfo getSelectedAccount();
}
