/*
 * Chains three network steps on an RxJava stream: the token request, the picture upload and the
 * confirm request. The steps run off the main thread, and the outcome reaches the view on the main
 * thread. A failed token or upload becomes an MApiResult with no data, so the subscriber only
 * checks for confirm data with code 200. Each stream is registered with the base class, so
 * detachView disposes it.
 */
package com.dianping.kmm.base.common.presenter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.common.babel.apimodel.Hdorderconfirmsign;
import com.dianping.kmm.base.common.babel.apimodel.Hdorderconfirmsigngettoken;
import com.dianping.kmm.base.common.babel.models.SaadPadOrderSigntureVenusTokenVO;
import com.dianping.kmm.base.common.babel.models.SaasPadOrderConfirmSignResultVO;
import com.dianping.kmm.base.common.mvpview.SignatureMvpView;
import com.dianping.kmm.base.network.KmmApi;
import com.dianping.kmm.base.network.MApiResult;
import com.dianping.kmm.base.utils.image.ImageUploader;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs an order: gets an upload token for the signature picture, uploads the picture to the
 * object storage and confirms the order's signature with the picture's link.
 */
public class SignaturePresenter extends BasePresenter<SignatureMvpView> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Wraps the main-looper Handler's post as an Executor, so observeOn delivers results on the UI
     * thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    public SignaturePresenter(SignatureMvpView view) {
        attachView(view);
    }

    /**
     * The view hears onSignSucceed once the server confirmed the signature, else onUploadFailed
     * with the server's message (null when there is none). Nothing drawn fails at once.
     */
    public void sign(final long orderId, final Bitmap signature) {
        // A null bitmap is reported at once and no request is sent. SignatureView.getSignature
        // returns null while nothing is drawn.
        if (signature == null) {
            view.onUploadFailed(null);
            return;
        }
        // observeOn(io) moves the flatMap onto an IO thread, because the upload inside it blocks
        // until the link comes back.
        addDisposable(KmmApi.Companion.getInstance().<SaadPadOrderSigntureVenusTokenVO>execute(new Hdorderconfirmsigngettoken().getRequest())
                .observeOn(Schedulers.io())
                .flatMap(grant -> {
                    SaadPadOrderSigntureVenusTokenVO token = grant.getData();
                    // A missing token, or a token code other than 200, skips the upload. The
                    // grant's own code and message pass through, so the view can show the server's
                    // message.
                    if (token == null || token.code != 200) {
                        return Observable.just(new MApiResult<SaasPadOrderConfirmSignResultVO>(grant.getCode(), grant.getMessage(), null));
                    }
                    String link = ImageUploader.Companion.upload(signature, token.token, token.expiretime, token.bucket,
                            BasicApplication.getInstance().getHttpService());
                    if (link == null) {
                        // A failed upload yields a result with no message, so the view gets
                        // onUploadFailed(null).
                        return Observable.just(new MApiResult<SaasPadOrderConfirmSignResultVO>(null, null, null));
                    }
                    Hdorderconfirmsign confirm = new Hdorderconfirmsign();
                    confirm.orderid = orderId;
                    confirm.signatureimageurl = link;
                    // Only this path yields the real confirm response, whose data code decides the
                    // outcome below.
                    return KmmApi.Companion.getInstance().<SaasPadOrderConfirmSignResultVO>execute(confirm.getRequest());
                })
                .observeOn(MAIN_THREAD)
                .subscribe(result -> {
                    // detachView sets view to null, so a result that arrives after that is
                    // dropped.
                    if (view == null) {
                        return;
                    }
                    SaasPadOrderConfirmSignResultVO confirmed = result.getData();
                    // For example, a confirm response with code 500, or one with no data, goes to
                    // onUploadFailed with its message.
                    if (confirmed != null && confirmed.code == 200) {
                        view.onSignSucceed();
                    } else {
                        view.onUploadFailed(result.getMessage());
                    }
                }, error -> {
                    if (view != null) {
                        // An error from any step, including an exception thrown by the upload,
                        // ends here with no message.
                        view.onUploadFailed(null);
                    }
                }));
    }
}
