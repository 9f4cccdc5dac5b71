/*
 * Shows the phone number bound to the account and lets the user start changing it. The number
 * comes from the host activity's intent, and the change button replaces this fragment in the
 * activity's container with RebindPhoneFragment.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.constants.InterCodeConstants;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.base.ui.SimpleActionBar;
import com.meituan.epassport.manage.ResourceIds;

/**
 * The account already has a phone: shows it (extras "inter_code" and "phone_num") and offers to
 * change it, which goes on to {@link RebindPhoneFragment} in the same screen.
 */
public class AlreadyBoundFragment extends BaseFragment {

    public static AlreadyBoundFragment newInstance() {
        return new AlreadyBoundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.epassport_fragment_already_bound, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SimpleActionBar) view.findViewById(ResourceIds.IdRes.action_bar)).showBackButton();
        // Without an "inter_code" extra the default international code is used. A missing
        // "phone_num" leaves phone null, which string concatenation then shows as "null".
        int interCode = getActivity().getIntent().getIntExtra("inter_code", InterCodeConstants.getDefaultInterCode());
        String phone = getActivity().getIntent().getStringExtra("phone_num");
        ((TextView) view.findViewById(ResourceIds.IdRes.bound_phone_tv)).setText("+" + interCode + " " + phone);
        View change = view.findViewById(ResourceIds.IdRes.change_phone_btn);
        change.setBackgroundResource(ThemeColors.getButtonBackground());
        // The fragment is replaced, and nothing is added to the back stack, so Back after the
        // change does not return here. commitAllowingStateLoss lets the commit run even after
        // state was saved, at the cost of the change being lost on restore.
        change.setOnClickListener(v -> getFragmentManager().beginTransaction()
                .replace(ResourceIds.IdRes.container, RebindPhoneFragment.newInstance())
                .commitAllowingStateLoss());
    }
}
