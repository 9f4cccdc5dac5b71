/*
 * Hosts the app's main Flutter screen and ties app-wide services to its lifecycle. Each launching
 * intent is checked for an "exit_app" flag, which sets exitApp and finishes the activity; onCreate
 * then uses that flag to skip the update check, push binding and protection setup. Any "alert_msg"
 * extra is shown as a toast, both on creation and on each new intent. A receiver for
 * "logReportAction" is registered in onCreate and unregistered in onDestroy. onRestart and onStop
 * report foreground and background changes to BasicApplication.
 */
package com.dianping.kmm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import com.dianping.codelog.CodeLogFactory
import com.dianping.kmm.base.common.BasicApplication
import com.dianping.kmm.base.common.widget.ToastUtils
import com.dianping.kmm.base.lib.DpIdManager
import com.dianping.kmm.base.push.MobilePushHelpManager
import com.dianping.kmm.base.update.UpdateChecker
import com.dianping.kmm.base.utils.storage.PreferenceUtils
import com.dianping.kmm.main.OperationPermissionCache
import com.dianping.networklog.Logan
import com.meituan.crashreporter.CrashReporter
import java.util.Date
import mt.protect.Installer
import mt.protect.MTProtectLog

class KmmMainFlutterActivity : KmmFlutterActivity() {

    private var logReceiver: LogReportReceiver? = null
    /**
     * Holds the "exit_app" extra of the latest intent; while true, startup work is skipped for an
     * activity that is closing.
     */
    private var exitApp: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so exitApp is known before later steps check it; finish()
        // only marks the activity to close, so the rest of onCreate still runs.
        handleExitIntent(intent)
        OperationPermissionCache.getInstance().loadPermissions()
        super.onCreate(savedInstanceState)
        showAlert(intent)
        initShakeDebug()
        if (!exitApp) {
            bindPush()
            initProtection()
        }

        // Registered even when exiting, so onDestroy can unregister it through the non-null
        // logReceiver.
        logReceiver = LogReportReceiver()
        registerReceiver(logReceiver, IntentFilter().also {
            it.addAction("logReportAction")
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showAlert(intent)
        // The flag is read again for each new intent, so a later intent with "exit_app" set
        // finishes an activity that is already running.
        handleExitIntent(intent)
        OperationPermissionCache.getInstance().loadPermissions()
    }

    override fun onRestart() {
        super.onRestart()
        BasicApplication.getInstance().resumeIfForeground()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.anim_activity_alpha_in, R.anim.anim_activity_alpha_out)
    }

    override fun onStop() {
        super.onStop()
        BasicApplication.getInstance().pauseIfBackground()
    }

    override fun onDestroy() {
        super.onDestroy()
        logReceiver?.let {
            unregisterReceiver(it)
        }
    }

    private fun initShakeDebug() {
        Log.d("main_activity", ":initData()")
        if (!exitApp) {
            UpdateChecker().checkUpdate(this, false)
        }
    }

    private fun showAlert(intent: Intent) {
        val bundle = intent.extras
        bundle?.let {
            // TextUtils.isEmpty is true for both a missing value and an empty string, so either
            // case shows no toast.
            val alertMsg = it.getString("alert_msg", null)
            if (!TextUtils.isEmpty(alertMsg)) {
                ToastUtils.show(this, alertMsg)
            }
        }
    }

    private fun handleExitIntent(intent: Intent): Unit {
        exitApp = intent.getBooleanExtra("exit_app", false)
        if (exitApp) {
            finish()
        }
    }

    private fun initProtection(): Unit {
        // Errors raised while reporting are swallowed, so a failure in crash reporting cannot
        // escape from the reporter callback.
        MTProtectLog.setReporter { th ->
            try {
                CrashReporter.reportCrash(th, 1, null, false)
            } catch (e: Throwable) {
                // failures while reporting are ignored
            }
        }
        Installer.install(this)
    }

    private fun bindPush(): Unit {
        // Binding is requested only when the stored bind status is false; exitApp is checked again
        // here even though onCreate already guards this call.
        val isBindMobilePush = PreferenceUtils.getBoolean2(BasicApplication.getInstance(), MobilePushHelpManager.PUSH_BIND_STATUS_SP_KEY)
        if (!isBindMobilePush && !exitApp) {
            //绑定推送
            MobilePushHelpManager.getsInstance().onBindMobilePush(this, MobilePushHelpManager.BIND, null)
        }
    }

    private class LogReportReceiver : BroadcastReceiver() {
        /**
         * On each matching broadcast, uploads the current day's logs keyed by DpIdManager's dpid,
         * then reports the collected code-log events.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // 上传日志
            val dateString = DateFormat.format("yyyy-MM-dd", Date()).toString()
            Logan.s(arrayOf(dateString), DpIdManager.getInstance().dpid, "")
            // 上传代码埋点
            CodeLogFactory.report()
        }
    }
}
