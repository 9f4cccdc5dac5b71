/*
 * Variant of the default login pager. After the parent binds each page, it inserts a checkbox row
 * and, in verify mode, relabels the submit button. On the account page in verify mode it also
 * replaces the username hint. Tapping anywhere on the row toggles the checkbox. Both
 * submit-enabled hooks return true, so the checkbox state does not gate submission in this class.
 */
package com.meituan.epassport.core.controller.extra;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.core.view.basis.SimpleCheckbox;

public class WaimaiPagerAdapter extends DefaultPagerAdapter {
    protected SimpleCheckbox accountCheckbox;
    protected SimpleCheckbox mobileCheckbox;

    /**
     * Protected, so only subclasses or this package can build it.
     */
    protected WaimaiPagerAdapter(PagerCallback callback) {
        super(callback);
    }

    @Override
    protected void bindAccountViews(LinearLayout parent) {
        super.bindAccountViews(parent);
        if (LoginModeResolver.isVerifyMode(loginType)) {
            accountSubmitButton.setText(R.string.verify_user);
            usernameInput.setHint(R.string.pretty_waimai_hint);
        }
        // The row goes in as child 3 of the account page and as child 4 of the mobile page. The
        // page needs at least that many children, or addView throws.
        accountCheckbox = addCheckbox(parent, 3);
    }

    @Override
    protected void bindMobileViews(LinearLayout parent) {
        super.bindMobileViews(parent);
        if (LoginModeResolver.isVerifyMode(loginType)) {
            mobileSubmitButton.setText(R.string.verify_user);
        }
        mobileCheckbox = addCheckbox(parent, 4);
    }

    @SuppressLint("InflateParams")
    private SimpleCheckbox addCheckbox(ViewGroup parent, int index) {
        View container = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.verify_checkbox, null);
        parent.addView(container, index);
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = DensityUtils.dp2px(parent.getContext(), 5);
        SimpleCheckbox checkbox = container.findViewById(R.id.simple_checkbox);
        TextView hint = container.findViewById(R.id.simple_hint);
        hideHint(hint);
        container.setOnClickListener(v -> toggleCheckbox(checkbox, v));
        return checkbox;
    }

    private static void toggleCheckbox(SimpleCheckbox checkbox, View v) {
        checkbox.toggle();
    }

    protected void hideHint(TextView hint) {
        // INVISIBLE keeps the hint's space in the row while hiding its text.
        hint.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isAccountSubmitEnabled() {
        return true;
    }

    @Override
    protected boolean isMobileSubmitEnabled() {
        // The parent's result is ignored, and this hook always answers true.
        super.isMobileSubmitEnabled();
        return true;
    }
}
