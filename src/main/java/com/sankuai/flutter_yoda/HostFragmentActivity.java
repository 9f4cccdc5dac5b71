/*
 * Runs a YodaConfirm flow for the request code passed in its Intent and relays the outcome to the
 * static responseListener set by FlutterYodaPlugin. It finishes itself after a response, cancel or
 * error. If building or starting the flow throws, the exception reaches the listener as an error
 * with code -1.
 */
package com.sankuai.flutter_yoda;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;

public class HostFragmentActivity extends FragmentActivity {
    /**
     * Set by the plugin just before this activity is started. When it is null, outcomes are
     * dropped but the activity still finishes.
     */
    public static YodaResponseListener responseListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the extra is absent. It is passed as-is both to startConfirm and to the error
        // path.
        final String requestCode = getIntent().getStringExtra("YodaRequestCode");
        try {
            YodaConfirm yodaConfirm = YodaConfirm.getInstance(this, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String payload) {
                    if (responseListener != null) {
                        responseListener.onYodaResponse(requestCode, payload);
                    }
                    finish();
                }

                @Override
                public void onCancel(String requestCode) {
                    if (responseListener != null) {
                        responseListener.onCancel(requestCode);
                    }
                    finish();
                }

                @Override
                public void onError(String requestCode, Error error) {
                    if (responseListener != null) {
                        responseListener.onError(requestCode, error);
                    }
                    finish();
                }
            });
            yodaConfirm.startConfirm(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Read once into a local, so the null check and the call see the same listener.
            YodaResponseListener listener = responseListener;
            if (listener != null) {
                listener.onError(requestCode, new Error(-1, e.toString()));
            }
            finish();
        }
    }
}
