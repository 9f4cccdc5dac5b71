package com.meituan.epassport.base.rx;

import com.meituan.epassport.base.network.errorhandling.ApiException;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.ui.BaseView;
import com.meituan.epassport.base.utils.BlackListManager;

import rx.Observable;
import rx.functions.Action1;

/**
 * Checks on account API responses.
 */
public final class ResponseTransformer {

    private ResponseTransformer() {
    }

    /**
     * Lets successful responses through; a missing response or a non-zero code fails the stream
     * with an ApiException carrying the server's code, message and error details.
     */
    public static <R extends EPassportApiResponse<?>> Observable.Transformer<R, R> create() {
        return observable -> observable.flatMap(response -> {
            if (response == null) {
                return Observable.<R>error(new ApiException(ApiException.CODE_BAD_RESPONSE, "empty response", null));
            }
            if (!response.isSuccess()) {
                return Observable.<R>error(ApiException.from(response));
            }
            return Observable.just(response);
        });
    }

    /**
     * Same as {@link #create()}.
     */
    public static <R extends EPassportApiResponse<?>> Observable.Transformer<R, R> transformer() {
        return create();
    }

    /**
     * True while the screen can still take the response; once its activity is gone the response
     * is dropped. onSuccess is the caller's own success step, which its subscriber runs for a
     * response that passes.
     */
    public static <T> boolean preCheck(BaseView view, EPassportApiResponse<T> response, Action1<T> onSuccess) {
        return view != null && response != null && !BlackListManager.isActivityInvalid(view.getHostActivity());
    }

    /**
     * True when the response carries data for the caller's success step (onSuccess, run by its
     * subscriber). Without data the flow ends here and the screen stops loading.
     */
    public static <T> boolean postCheck(BaseView view, EPassportApiResponse<T> response, Action1<T> onSuccess) {
        if (response != null && response.getData() != null) {
            return true;
        }
        if (view != null) {
            view.hideLoading();
        }
        return false;
    }
}
