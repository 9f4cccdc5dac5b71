package com.meituan.epassport.manage.customerv2.verification.face;

import com.meituan.epassport.base.ui.BaseView;

/**
 * The screen a face verification runs for.
 */
public interface FaceVerificationView extends BaseView {

    /** The face verification passed. */
    void finishVerification();
}
