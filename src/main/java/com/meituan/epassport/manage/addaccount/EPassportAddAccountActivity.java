/*
 * Hosts AddAccountFragment in a title-less activity built on the shared container layout.
 */
package com.meituan.epassport.manage.addaccount;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;

public class EPassportAddAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.epassport_activity_common_layout);
        getSupportFragmentManager().beginTransaction().add(IdRes.container, AddAccountFragment.newInstance()).commit();
    }
}
