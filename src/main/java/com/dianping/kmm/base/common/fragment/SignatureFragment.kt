/*
 * Shows a signature pad with confirm, rewrite and cancel buttons, and passes the drawn signature
 * to SignaturePresenter for upload against an order id taken from the fragment arguments. Confirm
 * starts disabled, and setConfirmEnabled switches it on or off. Pressing confirm opens a loading
 * dialog, which onUploadFailed or onSignSucceed closes. On success a JS event is published and the
 * host activity finishes with RESULT_OK.
 */
package com.dianping.kmm.base.common.fragment

import android.app.Activity
import android.view.View
import android.widget.Button
import com.dianping.kmm.base.R
import com.dianping.kmm.base.common.mvpview.SignatureMvpView
import com.dianping.kmm.base.common.presenter.SignaturePresenter
import com.dianping.kmm.base.common.widget.ToastUtils
import com.dianping.kmm.base.common.widget.signature.SignatureView
import com.dianping.kmm.base.common.widget.signature.SignatureView.OnSignListener
import com.dianping.titans.js.JsHandlerFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * 签名 Fragment
 */
class SignatureFragment : BaseFragment(), View.OnClickListener,
    SignatureMvpView, OnSignListener {

    private var orderId: Long = 0

    override fun createPresenter(): SignaturePresenter {
        return SignaturePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_fragment_signature
    }

    override fun initView(view: View?) {
        with(requireView()) {
            val confirmBtn: Button = findViewById(R.id.confirmBtn)
            // The button stays disabled until setConfirmEnabled enables it.
            confirmBtn.isEnabled = false
        }
    }

    override fun initData() {
        // The arguments must hold an "order_id" long before initData runs, or the !! throws.
        orderId = arguments!!.getLong("order_id")
    }

    override fun initListeners() {
        with(requireView()) {
            val confirmBtn: Button = findViewById(R.id.confirmBtn)
            val cancelBtn: Button = findViewById(R.id.cancelBtn)
            val rewriteBtn: Button = findViewById(R.id.rewriteBtn)
            val signatureView: SignatureView = findViewById(R.id.signatureView)

            confirmBtn.setOnClickListener(this@SignatureFragment)
            cancelBtn.setOnClickListener(this@SignatureFragment)
            rewriteBtn.setOnClickListener(this@SignatureFragment)
            signatureView.setOnSignListener(this@SignatureFragment)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirmBtn -> {
                trackClick("b_cbg_ibs331yz_mc", "c_cbg_0rofwddq")
                // The dialog stays up until the presenter reports back through onUploadFailed or
                // onSignSucceed, and both of them dismiss it.
                showLoadingDialog()
                (presenter as SignaturePresenter).sign(orderId, requireView().findViewById<SignatureView>(R.id.signatureView).signature)
            }
            R.id.rewriteBtn -> requireView().findViewById<SignatureView>(R.id.signatureView).clear()
            // Cancel finishes the activity without setting a result.
            R.id.cancelBtn -> activity?.finish()
        }
    }

    override fun setConfirmEnabled(enable: Boolean) {
        requireView().findViewById<Button>(R.id.confirmBtn).isEnabled = enable
    }

    override fun onUploadFailed(msg: String?) {
        dismissLoadingDialog()
        // A null or blank message falls back to the base_upload_failed string.
        ToastUtils.show(context, msg.takeUnless { it.isNullOrBlank() } ?: getString(R.string.base_upload_failed))
    }

    override fun onSignSucceed() {
        dismissLoadingDialog()
        ToastUtils.show(context, R.string.base_sign_succeed)

        val json = JSONObject()
        try {
            json.put("action", "signSucceed")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sends {"action":"signSucceed"} through JsHandlerFactory before the activity finishes.
        JsHandlerFactory.publish(json)

        // 通知调用页面更新数据
        activity?.let {
            it.setResult(Activity.RESULT_OK)
            it.finish()
        }
    }

}
