/*
 * Runs a login screen's two network flows: an epassport account login that stores tokens, and a
 * KmmApi call that loads the signed-in user's account details. login wraps its arguments in an
 * AccountInfoNew, and startLogin turns that into a post map for sendLogin. sendLogin runs the
 * request on an IO thread and handles results on the main thread, with a retry path through
 * LoginRetryHelper. fetchUserAccountInfo fills the shared UserLoginHelp user and binds push before
 * reporting completion. Login subscriptions live in one CompositeSubscription that detachView
 * clears.
 */
package com.dianping.kmm.base.login

import android.app.Activity
import android.content.Context

import com.dianping.kmm.base.common.presenter.BasePresenter
import com.dianping.kmm.base.common.user.UserInfo
import com.dianping.kmm.base.common.user.UserLoginHelp
import com.dianping.kmm.base.network.KmmApi
import com.dianping.kmm.base.push.MobilePushHelpManager
import com.meituan.epassport.base.LoginRetryHelper
import com.meituan.epassport.base.datastore.TokenStore
import com.meituan.epassport.base.login.EpassportLoginCallback
import com.meituan.epassport.base.login.EpassportLoginView
import com.meituan.epassport.base.login.model.AccountInfoNew
import com.meituan.epassport.base.network.EpassportBaseApiService
import com.meituan.epassport.base.network.IEpassportBaseApi
import com.meituan.epassport.base.network.model.EPassportApiResponse
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.epassport.base.rx.EPassportResponseSubscriber
import com.meituan.epassport.base.rx.EPassportSubscriberAdapter
import com.meituan.epassport.base.rx.ResponseTransformer
import com.meituan.epassport.base.rx.RxResponseMapper
import com.meituan.epassport.base.ui.BaseView
import com.meituan.epassport.base.utils.BlackListManager
import com.meituan.epassport.base.utils.LogUtils2

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class LoginPresenter(mvpView: LoginView): BasePresenter<LoginView>(), EpassportLoginCallback {

    private val subscriptions = CompositeSubscription()
    /**
     * Construction throws ClassCastException unless the view passed in also implements
     * EpassportLoginView.
     */
    private val loginView: EpassportLoginView = mvpView as EpassportLoginView
    private val epassportApi: IEpassportBaseApi = EpassportBaseApiService.getInstance() as IEpassportBaseApi

    init {
        attachView(mvpView)
    }


    /**
     * 获取用户信息
     */
    fun fetchUserAccountInfo() {
        // The request's result is registered through addDisposable, not the subscriptions set, so
        // detachView's clear does not cancel it.
        val request = AccountLoginRequest().createRequest()
        addDisposable(KmmApi
                .instance
                .execute<GetUserAccountInfoResponseVO>(request)
                .subscribe({
                    view.hideLoading()
                    // Only code 200 with non-null data can succeed; for example, code 200 with a
                    // null accountInfo falls through and reports onLoginFailed(200, message).
                    if (it.code != null && it.code == 200 && it.data != null) {
                        val accountInfo: UserAccountDTO? = it.data?.accountInfo
                        if (accountInfo != null) {
                            // All four IDs must be present, while userAccountName is copied even
                            // when null.
                            if (accountInfo.userAccountType != null && accountInfo.employeeId != null && accountInfo.businessType != null && accountInfo.userAccountId != null) {
                                val info = UserInfo()
                                info.setUserAccountType(accountInfo.userAccountType)
                                info.setEmployeeID(accountInfo.employeeId)
                                info.setBusinessType(accountInfo.businessType)
                                info.setUserAccountID(accountInfo.userAccountId)
                                info.setUserAccountName(accountInfo.userAccountName)
                                // The shared current user is replaced before push binding and
                                // onLoginFinished, so it is already set when both run.
                                UserLoginHelp.getInstance().currentUseInfo = info

                                MobilePushHelpManager
                                        .getsInstance()
                                        .onBindMobilePush(view.getCurrentActivity() as Context?, MobilePushHelpManager.BIND, null)

                                view.onLoginFinished()
                                // Returning here skips the failure report below.
                                return@subscribe
                            }
                        }
                    }
                    val code = it.code
                    // A null code ends the call after hideLoading with neither a finished nor a
                    // failed callback.
                    if (code != null)
                        view.onLoginFailed(code, it.message)
                }, {
                    // Transport or parsing errors go to the epassport view's onLoginError rather
                    // than onLoginFailed.
                    view.hideLoading()
                    loginView.onLoginError(it)
                }))
    }

    override fun detachView() {
        // clear unsubscribes in-flight login requests, including retries, and leaves the set
        // usable for later logins.
        subscriptions.clear()
    }

    override fun login(account: String?, password: String?, remember: Boolean, type: Int) {
        startLogin(AccountInfoNew(account, password, remember, type))
    }

    /**
     * This callback and the ones below do nothing, so these events produce no view change here.
     */
    override fun onReset() {

    }

    override fun onRememberChanged(remember: Boolean) {

    }

    override fun onAuthError(code: Int, message: String?) {

    }

    override fun onCaptchaRequired(code: Int, message: String?, requestCode: String?, captchaId: String?, captchaPath: String?) {

    }

    override fun onVerifyRequired(code: Int, message: String?, requestCode: String?, cipher: String?) {

    }

    override fun onSmsRequired(code: Int, message: String?, requestCode: String?, smsCipher: String?, sms: String?) {

    }

    override fun onSmsError(code: Int, message: String?) {

    }

    override fun onAccountCheck(message: String?, requestCode: String?, remember: Boolean, type: Int, thirdAuthToken: String?) {

    }

    override fun onRegisterAccount(message: String?, requestCode: String?, remember: Boolean, type: Int, thirdAuthToken: String?) {

    }

    private fun startLogin(ain: AccountInfoNew?) {
        // The login is dropped silently when BlackListManager judges the host activity invalid.
        if (BlackListManager.isActivityInvalid(loginView.getHostActivity() as Activity?)) return
        if (ain == null) return
        val postMap: Map<String, String> = ain.createPostMap()
        sendLogin(ain, postMap)
    }

    private fun sendLogin(ain: AccountInfoNew, map: Map<String, String>) {
        // The tag 1 here is paired with logSuccess(1) or logFailure(1) in the subscriber below.
        LogUtils2.logStart(1)
        loginView.showLoading()
        subscriptions.add(epassportApi.accountLogin(map)
                .compose(ResponseTransformer.transformer())
                .subscribeOn(Schedulers.io())
                .map(RxResponseMapper.create())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext {
                    // Loading is hidden before the retry helper runs. A retry calls sendLogin
                    // again with the same account info and a new map, which shows loading again
                    // and adds another subscription.
                    loginView.hideLoading()
                    // Lets the helper resolve the error and retry the login with an updated post map
                    LoginRetryHelper.handleLoginError(loginView.getHostActivity(), it, map, Action1<Map<String, String>> { retryMap ->
                        sendLogin(ain, retryMap)
                    })
                }
                .filter {
                    // Responses for which preCheck returns false stop here and never reach onNext.
                    // The check is given onLoginSuccess as an action it may call.
                    ResponseTransformer.preCheck(loginView as BaseView, it, Action1 { response -> loginView.onLoginSuccess(response) })
                }
                .filter {
                    // postCheck works the same way and runs only on responses that passed
                    // preCheck.
                    ResponseTransformer.postCheck(loginView as BaseView, it, Action1 { response -> loginView.onLoginSuccess(response) })
                }
                .subscribe(object : EPassportResponseSubscriber<EPassportApiResponse<TokenBaseModel>>(object : EPassportSubscriberAdapter<EPassportApiResponse<TokenBaseModel>>() {
                    override fun onNext(response: EPassportApiResponse<TokenBaseModel>) {
                        LogUtils2.logSuccess(1)
                        loginView.hideLoading()

                        // When a mobile binding is needed, onMobileSwitchRequired is called, but
                        // execution continues, so the token is still saved and onLoginSuccess
                        // still runs.
                        if (response.data?.accessToken != null) {
                            val accessToken: String? = response.data.accessToken.accessToken
                            if (response.data.needChange != null && response.data.needChange.isNeedBindMobile) {
                                loginView.onMobileSwitchRequired(ain, accessToken)
                            }
                        }
                        // The token model is saved whether or not it held an access token.
                        TokenStore.saveToken(response.data)
                        // With remember on, the login and password are stored; otherwise any
                        // stored entry for this login is removed.
                        if (ain.isRememberPassword) {
                            TokenStore.savePassword(ain.login, ain.password)
                        } else {
                            TokenStore.removeLogin(ain.login)
                        }
                        loginView.onLoginSuccess(response.data)
                    }

                    // Errors that reach the subscriber end the flow with onLoginError and no
                    // retry.
                    override fun onError(throwable: Throwable) {
                        LogUtils2.logFailure(1, throwable)
                        loginView.hideLoading()
                        loginView.onLoginError(throwable)
                    }
                }) {}))
    }

}
