package com.meituan.epassport.helper;

import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;

import rx.Observable;
import rx.functions.Func2;

/**
 * Builds a request of the SDK when it is subscribed to (so each retry sends the parameters of the
 * moment), from the login and password of the account parameters.
 */
public final class ObservableHelper {

    private ObservableHelper() {
    }

    public static <T> Observable<T> combine(Func2<String, String, Observable<T>> request) {
        return Observable.defer(() -> {
            AccountParams params = AccountGlobal.INSTANCE.getAccountParams();
            return request.call(params.getLogin(), params.getPassword());
        });
    }
}
