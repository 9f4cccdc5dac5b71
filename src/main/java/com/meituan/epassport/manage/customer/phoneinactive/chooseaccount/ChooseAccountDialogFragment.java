/*
 * Shows a dialog that lists the customer accounts passed to newInstance, lets the user pick one
 * and hands the pick to a listener. When the view is created, bindAccounts reads the serialized
 * CustomerAccountInfo from the arguments, sorts its accounts by bizLine and picks one of three
 * adapters. The confirm button then asks that adapter for its selection through the shared
 * AccountAdapter type. A layout-change listener on the list re-checks its height after each layout
 * pass. A listener must be set before the user confirms a selection, since onConfirmClick calls it
 * directly.
 */
package com.meituan.epassport.manage.customer.phoneinactive.chooseaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.manage.ResourceIds;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.AccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.GroupedAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.HeaderAccountAdapter;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.adapter.PlainAccountAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseAccountDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Held in a field so one listener instance is attached to the RecyclerView; it receives the
     * list view itself, so the list's height is capped, not the dialog window's.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> limitDialogHeight(view);

    /**
     * The account info travels as a Serializable argument under the key "data", so it is kept with
     * the fragment's arguments across recreation and is read back in bindAccounts.
     */
    public static ChooseAccountDialogFragment newInstance(CustomerAccountInfo data) {
        ChooseAccountDialogFragment fragment = new ChooseAccountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Keeps the list at most 60% of the screen height.
    private void limitDialogHeight(View view) {
        // On a screen 2000 pixels high the cap is 1200; a list laid out at 1500 is set to a fixed
        // 1200, while one at 900 is left unchanged.
        int maxDialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        if (view.getHeight() > maxDialogHeight) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = maxDialogHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stays null when bindAccounts returns early, which onConfirmClick checks for.
     */
    private AccountAdapter<AccountViewHolder> adapter;

    private AccountSelectListener selectListener;

    public void setSelectListener(AccountSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.customer_account_list_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindAccounts(view);
        view.findViewById(ResourceIds.IdRes.btn_confirm).setOnClickListener(view1 -> onConfirmClick(view1));
        view.findViewById(ResourceIds.IdRes.btn_cancel).setOnClickListener(view1 -> onCancelClick(view1));

        view.findViewById(ResourceIds.IdRes.btn_confirm).setBackgroundColor(ThemeColors.getPrimaryColor());
    }

    private void onConfirmClick(View view) {
        // With no adapter, or with no row tapped yet, this is null, so a toast asks for a choice
        // and the dialog stays open.
        CustomerAccountInfo.AccountInfo accountInfo = adapter == null ? null : adapter.getSelectedAccount();
        if (accountInfo != null) {
            selectListener.onSelectAcct(accountInfo);
            // dismissAllowingStateLoss still dismisses if the host's state is already saved, where
            // plain dismiss would throw.
            dismissAllowingStateLoss();
        } else {
            Toast.makeText(getContext(), getString(ResourceIds.StringRes.customer_select_one_customer_alert), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }

    private void bindAccounts(View view) {
        // Each early return leaves the list without an adapter, so the dialog shows no rows and
        // confirm can only show the toast.
        if (getArguments() == null) {
            return;
        }
        CustomerAccountInfo data = (CustomerAccountInfo) getArguments().getSerializable("data");
        if (data == null) {
            return;
        }
        List<CustomerAccountInfo.AccountInfo> accountInfos = data.getCustomerAcctInfos();
        if (accountInfos == null || accountInfos.size() == 0) {
            return;
        }

        List<CustomerAccountInfo.AccountInfo> canAccounts = new ArrayList<>();
        List<CustomerAccountInfo.AccountInfo> zongAccounts = new ArrayList<>();
        List<CustomerAccountInfo.AccountInfo> defaultAccounts = new ArrayList<>();

        // bizLine "1" and "2" are shown under their own headers; any other account makes a plain list
        for (CustomerAccountInfo.AccountInfo account : accountInfos) {
            String bizLine = account.getBizLine();
            if (TextUtils.equals(bizLine, "1")
                    ) {
                canAccounts.add(account);
            } else if (TextUtils.equals(bizLine, "2")
                    ) {
                zongAccounts.add(account);
            } else {
                defaultAccounts.add(account);
            }
        }

        // Any account outside bizLine 1 and 2 makes a plain list built from only those other
        // accounts. For bizLines 1, 2 and 3, the plain adapter gets just the bizLine-3 account.
        if (defaultAccounts.size() != 0) {
            adapter = new PlainAccountAdapter(defaultAccounts);
        } else if (canAccounts.size() > 0 && zongAccounts.size() == 0) {
            adapter = new HeaderAccountAdapter(canAccounts, getString(ResourceIds.StringRes.customer_account_can));
        } else if (canAccounts.size() == 0 && zongAccounts.size() > 0) {
            adapter = new HeaderAccountAdapter(zongAccounts, getString(ResourceIds.StringRes.customer_account_zong));
        } else {
            // Only reached with both groups non-empty, because a non-empty account list with no
            // other accounts must fill at least one group; bizLine 1 comes first.
            adapter = new GroupedAccountAdapter(canAccounts, zongAccounts,
                    getString(ResourceIds.StringRes.customer_account_can),
                    getString(ResourceIds.StringRes.customer_account_zong));
        }
        RecyclerView recycleView = view.findViewById(ResourceIds.IdRes.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(adapter);
        recycleView.addOnLayoutChangeListener(layoutChangeListener);
    }
}
