/*
 * Hosts one of two fragments in a title-less activity. The "current_account_already_binded" extra
 * chooses AlreadyBoundFragment when true, and BindPhoneFragment when it is false or missing.
 */
package com.meituan.epassport.manage.bindphone;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;

public class EPassportBindPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean mobileUsingStatus = getIntent().getBooleanExtra("current_account_already_binded", false);
        BaseFragment baseFragmentTemp = mobileUsingStatus ? AlreadyBoundFragment.newInstance() : BindPhoneFragment.newInstance();
        // Requested before setContentView, as window features require.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.epassport_activity_common_layout);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, at the cost of possibly losing it on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(IdRes.container, baseFragmentTemp)
                .commitAllowingStateLoss();
    }
}
