/*
 * Sends a mobile-number login and reports the outcome to a ControllerView. execute stores the
 * login details through the subclass's initLoginInfo, then asks a MemberLoader, created on first
 * use, to load; the loader in turn uses getObservable, onSubscribe, onNext and onFailed, which
 * show and hide loading and forward results to the owner. getObservable builds the request from
 * generateRequest on an IO scheduler, moves results to the main thread and can turn a
 * weak-password success into a change-password dialog. Each subscription goes into one
 * CompositeSubscription that unSubscribe clears.
 */
package com.meituan.epassport.core.presenter;

import com.meituan.epassport.EpassportException;
import com.meituan.epassport.helper.ObservableHelper;
import com.meituan.epassport.component.WeakPasswordFragment;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.constants.AccountParams;
import com.meituan.epassport.core.MemberLoader;
import com.meituan.epassport.core.basis.ControllerView;
import com.meituan.epassport.core.basis.SimpleDialogFragment;
import com.meituan.epassport.core.utils.ActivityAlive;
import com.meituan.epassport.base.datastore.TokenStore;
import com.meituan.epassport.core.error.DialogLauncher;
import com.meituan.epassport.core.error.ErrorHandler;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.network.RxSchedulers;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public abstract class AbsMobilePresenter implements MemberLoader.Callback<BizApiResponse<User>> {

    /**
     * Last details given to execute(MobileLoginInfo); execute(Map) rebuilds mobileMap from it
     * before adding extra entries.
     */
    protected MobileLoginInfo loginInfo;
    private ControllerView<BizApiResponse<User>> owner;
    /**
     * Request parameters used by generateRequest; subclasses refill it in initLoginInfo and
     * execute(Map) merges extra entries into it.
     */
    protected Map<String, String> mobileMap = new HashMap<>();

    private CompositeSubscription mCompositeSubscription;
    private MemberLoader<BizApiResponse<User>> mLoader;

    private SimpleDialogFragment.ValueListener<User> weakListener;

    public AbsMobilePresenter(ControllerView<BizApiResponse<User>> owner) {
        this.owner = owner;
        mCompositeSubscription = new CompositeSubscription();
        // Takes the User produced by the weak-password dialog, wraps it in a response with a null
        // second argument and hands it to the owner as a success.
        weakListener = user -> {
            BizApiResponse<User> userBizApiResponse = new BizApiResponse<>(user, null);
            owner.onPostSuccess(userBizApiResponse);
        };

    }

    /**
     * Clearing, rather than unsubscribing, the composite cancels current requests but leaves it
     * usable, so later execute calls are still tracked; it calls owner, so run it before
     * onDestroy.
     */
    public void unSubscribe() {
        owner.dismissLoading();
        mCompositeSubscription.clear();
    }

    /**
     * Releases the view reference; onNext and onFailed then depend on isAlive before touching it.
     */
    public void onDestroy() {
        owner = null;
    }

    public boolean isAlive() {
        return ActivityAlive.isAlive(owner);
    }

    @Override
    public Observable<BizApiResponse<User>> getObservable() {
        return ObservableHelper.combine((Func2<String, String, Observable<BizApiResponse<User>>>) (s, s2) -> execLogin(s, s2))
                .compose(RxSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter((Func1<BizApiResponse<User>, Boolean>) (value) -> filterWeakPassword(value));
    }

    /**
     * Writes the two strings from ObservableHelper.combine into the shared AccountParams as login
     * and password before the subclass builds its request.
     */
    final Observable<BizApiResponse<User>> execLogin(String s, String s2) {
        AccountParams accountParams = AccountGlobal.INSTANCE.getAccountParams();
        accountParams.setLogin(s);
        accountParams.setPassword(s2);
        return generateRequest();
    }

    protected abstract Observable<BizApiResponse<User>> generateRequest();

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(BizApiResponse<User> value) {
        // Once the view is not alive the result is dropped without touching any UI.
        if (!isAlive()) {
            return;
        }
        owner.dismissLoading();
        owner.onPostSuccess(value);
    }

    @Override
    public void onFailed(Throwable e) {
        if (!isAlive()) {
            return;
        }
        owner.dismissLoading();
        // ErrorHandler receives both the owner and the throwable and yields the EpassportException
        // passed on as the failure.
        EpassportException error = ErrorHandler.handle(owner, e);
        owner.onPostFailure(error);
    }

    @Override
    public void onSubscribe() {
        owner.showLoading();
    }

    public void execute() {
        // The loader is made once and reused; if load returns null nothing is tracked for
        // unSubscribe.
        if (mLoader == null)
            mLoader = MemberLoader.<BizApiResponse<User>>create(this);
        Subscription subscribe = mLoader.load();
        if (subscribe != null)
            mCompositeSubscription.add(subscribe);
    }

    public void execute(Object info) {
        // A cast with no check: any argument other than a MobileLoginInfo throws
        // ClassCastException.
        execute((MobileLoginInfo) info);
    }

    public void execute(MobileLoginInfo infoMobile) {
        initLoginInfo(infoMobile);
        execute();
    }

    public void execute(Map<String, String> mapYoda) {
        // For a retry with extra parameters: the map is rebuilt from the stored loginInfo first,
        // dropping entries from any earlier retry, then the new ones are added; a null or empty
        // map repeats the request with mobileMap as it stands.
        if (mapYoda != null && !mapYoda.isEmpty()) {
            initLoginInfo(loginInfo);
            mobileMap.putAll(mapYoda);
        }
        execute();
    }

    private void callChangeDialog() throws EpassportException {
        DialogLauncher
                .show(owner.getOwnerFragmentManager(),
                        WeakPasswordFragment.class,
                        weakListener, null);
    }

    /**
     * Returns true to pass a response on and false to swallow it. Example: a subclass that needs
     * the check gets a successful response whose user is weak; the token is saved, the dialog is
     * shown, loading is hidden and false is returned, so onNext never fires and success comes
     * later through weakListener. If showing the dialog throws EpassportException, true lets the
     * response through as a normal success; with no live view the response is dropped.
     */
    final boolean filterWeakPassword(BizApiResponse<User> user) {
        if (!isNeedWeakPassWord()) {
            return true;
        }
        if (!isAlive()) {
            return false;
        }
        boolean isNeed2show = user != null && user.isSuccess()
                && user.getData().isWeakPassword();
        if (!isNeed2show) {
            return true;
        }
        TokenStore.saveToken(user.getData());
        try {
            callChangeDialog();
            owner.dismissLoading();
            return false;
        } catch (EpassportException e) {
            return true;
        }
    }

    protected abstract void initLoginInfo(final MobileLoginInfo info);

    protected abstract boolean isNeedWeakPassWord();
}
