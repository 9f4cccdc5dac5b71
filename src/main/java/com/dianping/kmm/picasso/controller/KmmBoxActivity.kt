/*
 * Hosts one fragment that renders a page described by the launching intent's data URI, and
 * finishes at once when that URI is missing. onCreate applies the theme, inflates the layout, puts
 * the fragment into root_view and then registers a local broadcast receiver. The receiver handles
 * two actions: one parses an order payload and may open the order screen, the other posts an
 * appointment-changed event on EventBus. onDestroy unregisters that receiver. The loading-dialog
 * helpers keep at most one dialog referenced in mProgressDialog.
 */
package com.dianping.kmm.picasso.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.appcompat.app.AppCompatActivity
import android.text.TextUtils
import com.dianping.kmm.R
import com.dianping.kmm.activities.cashier.OrderCreateActivity
import com.dianping.kmm.appointment.entity.AppointChangedEvent
import com.dianping.kmm.appointment.manager.AppointmentHelper
import com.dianping.kmm.base.common.dialog.LoadingDialog
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.common.statistics.utils.AppUtil
import org.greenrobot.eventbus.EventBus

open class KmmBoxActivity : AppCompatActivity() {
    open var picassoBoxFragment: KmmBoxFragment? = null
    open var mProgressDialog: LoadingDialog? = null
    open var receiver: BroadcastReceiver? = null

    /**
     * Both action strings must match the senders' strings exactly, since registerBroadCast filters
     * on them.
     */
    val ACTION_ORDER = "openBillingMessage"
    val ACTION_PROCESS_APPOINT = "kAddReservationSucessRefreshMessage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置主题
        setTheme(R.style.PicassoBoxTheme)
        val intent = intent
        if (intent != null && intent.data != null) {
            setContentView(R.layout.activity_picasso_box)
            // The lookup and the replace below use the same tag, so a fragment restored after
            // recreation is found and put back rather than a second instance being added.
            picassoBoxFragment = supportFragmentManager.findFragmentByTag("picasso_box_fragment") as KmmBoxFragment?
            if (picassoBoxFragment == null) {
                picassoBoxFragment = KmmBoxFragment()
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.root_view, picassoBoxFragment!!, "picasso_box_fragment")
            transaction.commit()
            // The receiver is only registered on this branch, and onDestroy unregisters only when
            // receiver is non-null, so the finish branch needs no cleanup.
            registerBroadCast()
        } else {
            finish()
        }
    }

    override fun onResume() {
        // The page cid is set before super.onResume; the picassoid query parameter is attached as
        // a custom url label only when the URI carries it.
        Statistics.setPageCid(AppUtil.generatePageInfoKey(this), "picassobox")
        val picassoid = getParamFromIntent("picassoid")
        if (picassoid != null) {
            val map = mapOf("custom" to mapOf("url" to picassoid))
            Statistics.setPageLab(AppUtil.generatePageInfoKey(this), map)
        }
        super.onResume()
    }

    override fun onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        }
        super.onDestroy()
    }

    /**
     * Returns null when the intent, its data URI or the query parameter is absent.
     */
    private fun getParamFromIntent(param: String): String? {
        val data = intent?.data
        if (data != null) {
            return data.getQueryParameter(param)
        }
        return null
    }

    /**
     * Hands every result to the hosted fragment, which passes it on to its page controller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (picassoBoxFragment != null) {
            picassoBoxFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun registerBroadCast() {
        val intentFilter = IntentFilter(ACTION_ORDER)
        val appointmentFilter = IntentFilter(ACTION_PROCESS_APPOINT)
        // The receiver is built only once; a second call to this method registers the same
        // instance again.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    if (!TextUtils.isEmpty(action)) {
                        if (action == ACTION_ORDER) {
                            val orderInfo = intent.getStringExtra("info")
                            // The order screen is opened, with from_appoint set to true, only when
                            // parseOrderInfo accepts the "info" extra; a rejected payload does
                            // nothing.
                            if (AppointmentHelper.getInstance()!!.parseOrderInfo(orderInfo)) {
                                val orderCreateIntent = Intent(this@KmmBoxActivity, OrderCreateActivity::class.java)
                                orderCreateIntent.putExtra("from_appoint", true)
                                startActivity(orderCreateIntent)
                            }
                        } else if (action == ACTION_PROCESS_APPOINT) {
                            // Posts an appointment change event with code 2 to the default
                            // EventBus subscribers.
                            EventBus.getDefault().post(AppointChangedEvent(2))
                        }
                    }
                }
            }
        }
        if (receiver != null) {
            // A single receiver is registered under two filters, so both actions reach the same
            // onReceive, which branches on the action.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, intentFilter)
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, appointmentFilter)
        }
    }


    fun showLoadingDialog() {
        showLoadingDialog("", true)
    }

    fun showLoadingDialog(msg: String) {
        showLoadingDialog(msg, true)
    }

    /**
     * Skipped while finishing; any dialog that is showing is dismissed first, so only one dialog
     * is referenced. The flag controls both back-key cancel and outside-touch cancel.
     */
    protected fun showLoadingDialog(msg: String, canceledOnTouchOutside: Boolean) {
        if (!isFinishing) {
            hideLoadingDialog()
            mProgressDialog = LoadingDialog.create(this)
            mProgressDialog?.setCancelable(canceledOnTouchOutside)
            mProgressDialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
            mProgressDialog?.setMessage(msg)
            mProgressDialog?.show()
        }
    }

    fun hideLoadingDialog() {
        // The reference is cleared only when the dialog is showing; a created but unshown dialog
        // stays referenced until the next show replaces it.
        if (mProgressDialog?.isShowing ==true) {
            mProgressDialog?.dismiss()
            mProgressDialog = null
        }
    }


}
