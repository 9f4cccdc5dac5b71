/*
 * The constructor injects the API, finds the ticker input in the content view and wires its button
 * to sendVoiceCode. Each press sends the typed phone and an international code. On success the
 * ticker starts counting down and a toast says a call is coming. On failure only ErrorHandler's
 * toast appears and the button stays ready, so the user can press again. pause drops requests;
 * release ends them for good.
 */
package com.meituan.epassport.component.voice;

import android.view.View;
import android.widget.TextView;

import com.meituan.epassport.R;
import com.meituan.epassport.SdkEnvironment;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.core.controller.extra.LoginModeResolver;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.core.view.TickerInputText;
import com.meituan.epassport.injector.InjectManager;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.api.ApiService;
import com.meituan.epassport.utils.AreaCodeUtils;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * The code button of the voice sign-in: has the code read out by a call to the phone typed, then
 * counts down.
 */
class VoiceViewController {

    ApiService mPassportApi;
    private final YodaVoiceFragment fragment;
    private final View content;
    private final TickerInputText ticker;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    VoiceViewController(YodaVoiceFragment fragment, View content) {
        this.fragment = fragment;
        this.content = content;
        // Injection must come before the button is wired, because each click uses mPassportApi.
        InjectManager.getInstance(SdkEnvironment.context).inject(this);
        ticker = content.findViewById(R.id.ticker_input);
        ticker.setOnButtonClickListener(v -> sendVoiceCode());
    }

    private void sendVoiceCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", ticker.getText());
        // The code view is read at each click, so the currently chosen code is sent. When the mode
        // lacks FLAG_INTER_CODE, parseAreaCode gets null instead of the view's text.
        params.put("intercode", String.valueOf(AreaCodeUtils.parseAreaCode(LoginModeResolver.showInterCode(fragment.mode())
                ? ((TextView) content.findViewById(R.id.international_code)).getText().toString() : null)));
        subscriptions.add(mPassportApi.sendVoiceCode(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    // The countdown starts only after the server accepted the request.
                    ticker.startCountdown();
                    ToastUtils.show(fragment.getContext(), "验证码将以电话形式通知到你，请注意接听");
                }, error -> ErrorHandler.handle(fragment, error)));
    }

    void pause() {
        subscriptions.clear();
    }

    void release() {
        subscriptions.unsubscribe();
    }
}
