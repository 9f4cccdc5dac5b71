/*
 * Shows the electronic signature page by placing a SignatureFragment in the container layout and
 * passing it the "order_id" read from the launch parameters; no presenter is used.
 */
package com.dianping.kmm.base.common.activity

import android.os.Bundle
import com.dianping.kmm.base.AppResources
import com.dianping.kmm.base.common.fragment.SignatureFragment
import com.dianping.kmm.base.common.presenter.BasePresenter

/**
 * 电子签名页面
 */
class SignatureActivity : KmmBaseActivity<BasePresenter<Any>>() {
    companion object

    /**
     * Stays 0 unless initViews has run before initData builds the fragment arguments.
     */
    private var orderId: Long = 0

    override fun getLayoutId(): Int {
        return AppResources.LayoutRes.base_activity_for_fragment_container
    }

    override fun createPresenter(): BasePresenter<Any>? {
        return null
    }

    override fun initPresenter() {
    }

    override fun initViews() {
        orderId = getLongParam("order_id")
    }

    override fun initListeners() {
    }

    override fun initData() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = SignatureFragment()
        val bundle = Bundle()
        bundle.putLong("order_id", orderId)
        fragment.arguments = bundle
        // replace removes any fragment already in the container, so only one signature fragment is
        // shown.
        transaction.replace(AppResources.IdRes.container, fragment)
        transaction.commit()
    }
}
