/*
 * Hosts the sub-account register screen as a title-less activity whose container is filled with a
 * new RegisterSubAccountFragment.
 */
package com.meituan.epassport.subaccount.registersubaccount;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.epassport.subaccount.R;

public class EPassportRegisterSubAccountActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.epassport_activity_common_layout);
        // This runs on every onCreate, including after recreation, so a new fragment replaces any
        // restored one. The commit does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, RegisterSubAccountFragment.newInstance()).commitAllowingStateLoss();
    }
}
