package com.meituan.epassport.component.voice;

import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.presenter.V2LoginMobilePresenter;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.model.BizApiResponse;

/**
 * Sign-in with a code read out by phone call: the phone sign-in with that code.
 */
class VoiceLoginTask extends V2LoginMobilePresenter {

    VoiceLoginTask(ControllerView<BizApiResponse<User>> owner) {
        super(owner);
    }
}
