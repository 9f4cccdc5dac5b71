// Stand-in for the security verification (Yoda) SDK (not available): the outcome of one
// verification.
package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

public interface YodaResponseListener {

    /** The user passed; payload is the verification's response code. */
    void onYodaResponse(String requestCode, String payload);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
