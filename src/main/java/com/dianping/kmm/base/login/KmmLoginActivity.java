package com.dianping.kmm.base.login;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dianping.kmm.base.common.dialog.MessageDialog;

/**
 * The login page (kemanman://login): hosts AccountLoginFragment. A caller that sends the user
 * here for a reason (account expired, shop gone) passes it as "alert_msg", shown on arrival in a
 * dialog that back or a tap outside closes.
 */
public class KmmLoginActivity extends AppCompatActivity {

    public static final String ALERT_MSG = "alert_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AccountLoginFragment())
                    .commit();
            showAlert(getIntent().getStringExtra(ALERT_MSG));
        }
    }

    private void showAlert(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.setButtonsVisible(false);
        dialog.show();
    }
}
