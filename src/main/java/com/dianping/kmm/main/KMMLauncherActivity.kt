/*
 * Runs the launcher screen: it waits for privacy consent, then sends the user either to the normal
 * launch route or to an advertisement page. onCreate reads the consent from an intent extra or
 * from stored preferences, and calls launchWithDelay either at once or from the consent dialog's
 * agree button. launchWithDelay sets up adb testability hooks in debuggable builds only, schedules
 * a 2-second fallback route, and for logged-in users asks the ad presenter to load. The
 * presenter's callbacks clear the shared handler before routing, which cancels the fallback. When
 * a "mock" or "signin" extra is present, no automatic route or ad load happens.
 */
package com.dianping.kmm.main

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.Html
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dianping.kmm.base.common.dialog.AlertDialogFragment
import com.dianping.kmm.base.common.route.KmmRouter
import com.dianping.kmm.base.common.shop.ShopInfo
import com.dianping.kmm.base.common.shop.ShopInfoHelp
import com.dianping.kmm.base.common.user.UserInfo
import com.dianping.kmm.base.common.user.UserLoginHelp
import com.dianping.kmm.base.login.GetUserAccountInfoResponseVO
import com.dianping.kmm.base.login.AccountLoginRequest
import com.dianping.kmm.base.network.KmmApi
import com.dianping.kmm.base.network.MApiResult
import com.dianping.kmm.business.R
import com.dianping.kmm.main.babel.models.AdvertisementDataVO
import com.dianping.kmm.main.mvpview.AdView
import com.dianping.kmm.main.presenter.AdPresenter
import com.dianping.kmm.main.report.ReportActionHandler
import com.dianping.kmm.main.report.ReportDebugHandler
import com.dianping.kmm.main.report.ReportLifecycleCallbacks
import com.dianping.kmm.main.report.ReportMockUrlHandler
import com.dianping.kmm.main.report.ReportTestabilityConfig
import com.dianping.nvnetwork.NVGlobal
import com.meituan.android.testability.Testability
import com.meituan.android.testability.debugconfig.handlers.DebugConfigHandler
import com.meituan.android.testability.debugconfig.handlers.DebugLinkHandler
import com.meituan.epassport.base.datastore.TokenStore
import com.meituan.epassport.base.network.ConverterFactoryHolder
import com.meituan.epassport.base.network.IEpassportBaseApi
import com.meituan.epassport.base.network.NetworkServiceFactory
import com.meituan.epassport.base.network.interceptor.EPassportHeaderInterceptor
import com.meituan.epassport.base.network.interceptor.EPassportResponseInterceptor
import com.meituan.epassport.base.network.model.EPassportApiResponse
import com.meituan.epassport.base.network.model.TokenBaseModel
import com.meituan.epassport.base.rx.EPassportResponseSubscriber
import com.meituan.epassport.base.rx.EPassportSubscriberAdapter
import com.meituan.metrics.MetricsTracker
import com.sankuai.main.ServiceRegistry
import com.sankuai.meituan.retrofit2.Retrofit
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import com.sankuai.titans.StorageManager

import io.reactivex.functions.Consumer

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class KMMLauncherActivity : FragmentActivity(), AdView {

    /**
     * Assigned in onCreate before any other member reads it.
     */
    private lateinit var launcherCompact: LaunchRouter
    private var presenter: AdPresenter? = null
    private val adbDebugMockUrlKey = "ADB_DEBUG_MOCK_URL"
    /**
     * The no-argument Handler binds to the main looper here, because onCreate runs on the main
     * thread. It holds both the fallback route and the delayed ad load, so one
     * removeCallbacksAndMessages(null) call cancels both.
     */
    private val handler = Handler()

    private companion object {
        // Lives on the companion object, so it persists across activity instances in the process.
        // It keeps the application-level lifecycle callback from being registered more than once.
        var lifecycleCallbacksRegistered = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 启动耗时监测埋点(开始)
        MetricsTracker.getInstance().mark("kmm_launcher_create")
        super.onCreate(savedInstanceState)
        launcherCompact = LaunchRouter(this)
        presenter = AdPresenter(this)

        // Consent must be known before launching. Without it, only the dialog is shown and nothing
        // routes until the user agrees.
        if (isPrivacyAgreed()) {
            launchWithDelay(0)
        } else {
            showPrivacyDialog()
        }
    }

    /**
     * delayMillis delays only the ad request, not the fixed 2-second fallback. onCreate passes 0
     * and the dialog's agree button passes 100.
     */
    private fun launchWithDelay(delayMillis: Long) {
        this.setupTestability()
        // 如果不需要mock数据或着登录，直接跳转
        if (hasMockOrSignin()) return

        // Fallback for when the presenter never answers: after 2000 ms the route runs anyway. The
        // ad callbacks clear the handler to stop this from routing a second time.
        handler.postDelayed({
            // 如果不能进行数据mock才跳转
            if (!hasMockOrSignin()) {
                launcherCompact.route()
            }
        }, 2000)

        // 判断是否登录
        val cache = UserLoginHelp.getInstance()
        // A user who is not logged in gets no ad request, so only the fallback route fires.
        if (cache.isLogin()) {
            if (delayMillis > 0) {
                handler.postDelayed({
                    presenter?.loadAd()
                }, delayMillis)
            } else {
                presenter?.loadAd()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 启动耗时监测埋点(结束)
        MetricsTracker.getInstance().mark("kmm_launcher_resume")
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onAdLoaded(advertisementDataVO: AdvertisementDataVO) {
        handler.removeCallbacksAndMessages(null)
        // A null or empty pictureUrl counts as no ad, and the normal route runs instead.
        if ((advertisementDataVO.pictureUrl?.isNotEmpty() == true)) {
            KmmRouter.openFlutterPage(this, "launch_advertisement")
            // The activity finishes so the launcher is not left on the back stack behind the ad
            // page.
            finish()
            overridePendingTransition(R.anim.anim_activity_alpha_in, R.anim.anim_activity_alpha_out)
        } else {
            launcherCompact.route()
        }
    }

    override fun onAdUnavailable() {
        handler.removeCallbacksAndMessages(null)
        launcherCompact.route()
    }

    private fun isPrivacyAgreed(): Boolean {
        val prefs = getSharedPreferences("app_user_config", Context.MODE_PRIVATE)
        // Only the exact, case-sensitive extra value "True" counts as consent. It is persisted and
        // broadcast just as the dialog's agree button does it. Any other value falls back to the
        // stored flag, which defaults to false.
        val isPrivacyAgreed = intent.getStringExtra("isPrivacyAgreed") == "True"
        return if (isPrivacyAgreed) {
            prefs.edit().putBoolean("privacy_state", true).apply()
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("PRIVACY_AGREE"))
            true
        } else {
            prefs.getBoolean("privacy_state", false)
        }
    }

    private fun hasMockOrSignin(): Boolean {
        return !TextUtils.isEmpty(intent.getStringExtra("mock")) ||
                !TextUtils.isEmpty(intent.getStringExtra("signin"))
    }

    private fun showPrivacyDialog() {
        val dialog = AlertDialogFragment().apply {
            setTitle(this@KMMLauncherActivity.getString(R.string.main_tips))
            setContent(
                Html.fromHtml(
                    String.format(
                        this@KMMLauncherActivity.getString(R.string.main_disclaimer_content),
                        "https://app.example/privacypolicy"
                    )
                )
            )
            // Quitting finishes the activity without storing consent, so the dialog appears again
            // on the next launch.
            setNegativeButton(this@KMMLauncherActivity.getString(R.string.main_quit_app)) {
                clearViewCache()
                finish()
            }
        }
        // Writes the same preference and sends the same broadcast as isPrivacyAgreed, so later
        // launches skip the dialog.
        dialog.setPositiveButton(getString(R.string.main_continue_by_agreed)) {
            val prefs = getSharedPreferences("app_user_config", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("privacy_state", true).apply()
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("PRIVACY_AGREE"))
            launchWithDelay(100)
            dialog.clearViewCache()
        }
        // Not cancelable, so back or an outside tap cannot dismiss the dialog without a choice.
        dialog.setCancelable(false)
        dialog.show(supportFragmentManager, "disclaimer")
    }

    private fun isDebuggable(context: Context): Boolean {
        var debuggable = false
        val pm = context.applicationInfo
        if (pm != null) {
            // Tests the FLAG_DEBUGGABLE bit of the application flags. Infix and binds tighter than
            // !=, so the mask is applied before the comparison.
            debuggable = pm.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        }
        return debuggable
    }

    /**
     * Runs on every launch, including after the consent dialog, but does nothing in non-debuggable
     * builds.
     */
    private fun setupTestability() {
        // 只在Debuggable包生效测试adb调试能力
        if (!isDebuggable(this)) {
            return
        }

        Log.d(
            "Launch_testability",
            "adbDebug, intent=" + intent.toString() + ", extras=" + intent.extras
        )
        //初始init
        Testability.init(applicationContext, ReportTestabilityConfig())
        //注册adb抓包需要的回调
        Testability.register(ReportMockUrlHandler())
        Testability.register(ReportDebugHandler())
        Testability.register(ReportActionHandler())
        Testability.register(DebugConfigHandler())
        Testability.register(DebugLinkHandler())
        // The activity-level attach happens on every call. The application-level registration
        // below is guarded by the companion flag.
        ReportLifecycleCallbacks().attach(this)
        if (!lifecycleCallbacksRegistered) {
            lifecycleCallbacksRegistered = true
            application.registerActivityLifecycleCallbacks(ReportLifecycleCallbacks())
        }

        // 代理信息设置, 传过来值不为空, 更新本地代理地址, 传过来的值为空, 清空本地代理地址
        val proxyHost = intent.getStringExtra("mock")
        val pref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // A non-empty mock extra is pushed as the proxy into Testability, the default preferences,
        // the service registry and the storage manager. An empty one only resets the preference to
        // an empty string.
        if (!TextUtils.isEmpty(proxyHost)) {
            // 代理设置
            Testability.setProxyHost(proxyHost)
            pref.edit().putString(adbDebugMockUrlKey, proxyHost).apply()
            ServiceRegistry.getInstance().baseService.putValue(
                "set_proxy",
                proxyHost
            )
            StorageManager.getInstance(applicationContext).setValue(
                "set_proxy", proxyHost, 0
            )
        } else {
            // 清空缓存
            pref.edit().putString(adbDebugMockUrlKey, "").apply()

        }

        // 设置 ShopId
        val shopId = intent?.getStringExtra("shopid")
        // Written every time. When the extra is absent, a null value is passed.
        pref.edit().putString("SHOP_ID", shopId).apply()
        // Only numeric values become the current shop. For example, "123" sets shop 123, while
        // "abc" leaves the current shop unchanged.
        shopId?.toIntOrNull()?.let {
            val shopInfo = ShopInfo()
            shopInfo.setShopId(it)
            ShopInfoHelp.getInstance().setCurrentShopInfo(shopInfo)
        }

        // 关闭长链接
        val closeComet = intent?.getStringExtra("closeComet")
        // Only the exact strings "true" and "false" have an effect. Any other value leaves the
        // network settings as they are.
        if ("true" == closeComet) {
            NVGlobal.setDebug(true)
            NVGlobal.setForceTunnel(3)
        } else if ("false" == closeComet) {
            NVGlobal.setForceTunnel(-1)
        }

        //signin登录
        if (!TextUtils.isEmpty(intent.getStringExtra("signin"))) {
            // Timer runs the sign-in on its own background thread after 500 ms, outside the
            // activity's handler, so onDestroy does not cancel it.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    signIn()
                }
            }, 500)
        }
        //schemeUrl跳转
        val delay = intent?.getStringExtra("delay")?.toLongOrNull() ?: 6000L
        val schemeUrl = intent.getStringExtra("env_urlScheme")
        if (!schemeUrl.isNullOrEmpty()) {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    jumpToScheme(schemeUrl)
                }
            }, delay)
        }
    }

    /**
     * Picks the passport host from the "env" extra, where only "beta" selects the test host. It
     * returns silently when buildLoginParams yields null.
     */
    fun signIn() {
        var host = "https://passport.example"
        // signin验证
        if ("beta" == intent.getStringExtra("env")) {
            host = "http://passport-test.example"
        }
        val params = buildLoginParams() ?: return
        val retrofit = Retrofit.Builder()
            .baseUrl(host)
            .callFactory(NetworkServiceFactory.getService())
            .addInterceptor(EPassportHeaderInterceptor())
            .addInterceptor(EPassportResponseInterceptor())
            .addConverterFactory(ConverterFactoryHolder.INSTANCE.converterFactory)
            .addCallAdapterFactory(
                RxJavaCallAdapterFactory.createWithScheduler(
                    Schedulers.io()
                )
            )
            .build()
        val api = retrofit.create(IEpassportBaseApi::class.java)
        // The request runs on the io scheduler and results arrive on the main thread. A response
        // with data saves the token first, then loads the account info that depends on it. A
        // response without data only logs its status code.
        api.accountLogin(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                EPassportResponseSubscriber<EPassportApiResponse<TokenBaseModel>?>(
                    object : EPassportSubscriberAdapter<
                            EPassportApiResponse<TokenBaseModel>?>() {
                        override fun onError(throwable: Throwable) {
                            Log.d("Launch_testability", "EPassportApi failure, exception=$throwable")
                        }

                        override fun onNext(response: EPassportApiResponse<TokenBaseModel>?) {
                            val data = response?.getData()
                            if (data != null) {
                                TokenStore.saveToken(data)
                                fetchAccountInfo()
                            } else {
                                Log.d(
                                    "Launch_testability",
                                    "EPassportApi error=" + response?.getStatusCode()
                                )
                            }
                        }
                    }) {})
    }

    fun fetchAccountInfo() {
        val request = AccountLoginRequest().createRequest()
        // The result goes to UserAccountConsumer, which updates the shared user cache.
        KmmApi.instance.execute<GetUserAccountInfoResponseVO>(request)
            .subscribe(UserAccountConsumer)
    }

    /**
     * A stateless singleton object, so it holds no reference to the activity. It updates the user
     * cache only when the code is 200 and all four identifiers are non-null; the account name may
     * be null.
     */
    private object UserAccountConsumer : Consumer<MApiResult<GetUserAccountInfoResponseVO>?> {
        override fun accept(paging: MApiResult<GetUserAccountInfoResponseVO>?) {
            Log.d("Launch_testability", "Useraccountlogin, message=" + paging!!.message + ", code=" + paging.code)
            val code = paging.code
            if (code == null || code != 200) {
                return
            }
            val dto = paging.data?.accountInfo ?: return
            if (dto.userAccountType == null ||
                dto.employeeId == null ||
                dto.businessType == null ||
                dto.userAccountId == null
            ) {
                return
            }
            Log.d("Launch_testability", "Useraccountlogin success")
            val userInfo = UserInfo()
            userInfo.setUserAccountType(dto.userAccountType)
            userInfo.setEmployeeID(dto.employeeId)
            userInfo.setBusinessType(dto.businessType)
            userInfo.setUserAccountID(dto.userAccountId)
            userInfo.setUserAccountName(dto.userAccountName)
            val cache = UserLoginHelp.getInstance()
            cache.setCurrentUseInfo(userInfo)
        }
    }

    /**
     * Returns null when the signin extra is empty. Account and password are copied as-is, and may
     * be null, while part_type is always "0".
     */
    private fun buildLoginParams(): HashMap<String, String?>? {
        intent ?: return null
        var signin: String?
        signin = intent.getStringExtra("signin")
        if (TextUtils.isEmpty(signin)) {
            return null
        }
        val account = intent.getStringExtra("account")
        val password = intent.getStringExtra("password")
        val loginParams = HashMap<String, String?>()
        loginParams.put("login", account)
        loginParams.put("password", password)
        loginParams.put("part_type", "0")
        return loginParams
    }

    /**
     * 跳转到调试scheme
     */
    fun jumpToScheme(scheme: String) {
        Log.d("Launch_testability", "jumpTo $scheme")
        // Uses the application context because this runs on a Timer thread, possibly after the
        // activity has finished.
        KmmRouter.openUri(applicationContext, Uri.parse(scheme))
    }

}
