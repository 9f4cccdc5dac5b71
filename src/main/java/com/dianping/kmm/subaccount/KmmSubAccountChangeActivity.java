/*
 * Hosts one sub-account fragment in a shared container and picks it from the launch intent. No
 * extras, or an isCreate value of 1, shows RegisterSubAccountFragment; any other isCreate value
 * shows ModifySubAccountFragment.
 */
package com.dianping.kmm.subaccount;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dianping.kmm.R;

public class KmmSubAccountChangeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epassport_activity_common_layout);
        if (getIntent() == null || getIntent().getExtras() == null) {
            showModifyFragment();
        } else {
            // getInt returns 0 when isCreate is absent, so extras that lack the key lead to
            // ModifySubAccountFragment.
            int isCreate = getIntent().getExtras().getInt("isCreate");
            if (isCreate == 1) {
                showModifyFragment();
            } else {
                showRegisterFragment();
            }
        }
    }

    /**
     * Puts RegisterSubAccountFragment into the container, replacing whatever fragment was there.
     */
    void showModifyFragment() {
        // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
        // state, where a plain commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, RegisterSubAccountFragment.newInstance())
                .commitAllowingStateLoss();
    }

    /**
     * Puts ModifySubAccountFragment into the container, replacing whatever fragment was there.
     */
    void showRegisterFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ModifySubAccountFragment.newInstance())
                .commitAllowingStateLoss();
    }
}
