/*
 * Fetches a JS bundle named by the "url" parameter through PicassoJSCacheManager with caching
 * disabled, and hands the result to a controller of type e that renders into this fragment's root
 * FrameLayout. While the fetch runs, contentLayout covers the root with a loading view. A failed
 * fetch shows an error view whose click fetches again, and a success hides contentLayout.
 * Parameters come from the activity intent's URI query, with the fragment arguments as fallback.
 * resumePending records a resume that arrives before the controller exists, and onDestroy cancels
 * any pending fetch and hands vcListener to c.a.
 */
package com.dianping.kmm.picasso.controller

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dianping.dataservice.mapi.CacheType
import com.dianping.picasso.cache.PicassoJSCacheManager
import com.dianping.picasso.cache.PicassoJSModel
import com.dianping.picassocontroller.vc.c
import com.dianping.picassocontroller.vc.e
import org.json.JSONObject

open class KmmBoxFragment : Fragment() {
    /**
     * True means no resume is waiting. onResume sets it false while there is no controller, and
     * renderPage then calls t() once and sets it back. For example, if the fragment resumes while
     * the fetch is still running, the flag becomes false, and rendering later calls t().
     */
    private var resumePending = true
    private var picassoController: e? = null
    /**
     * Id of the in-flight fetch. The callback clears it, so it is only non-null at onDestroy when
     * the fetch has not completed, and only then is the fetch cancelled.
     */
    private var pendingFetchId: String? = null
    private var vcListener: c.a? = null
    private var navBar: BaseNavBar? = null
    protected var container: FrameLayout? = null
        private set
    private var contentLayout: FrameLayout? = null
    val logTag = KmmBoxFragment::class.java.simpleName

    override fun onPause() {
        super.onPause()
        resumePending = true
        picassoController?.u()
    }

    override fun onResume() {
        super.onResume()
        if (picassoController == null) {
            resumePending = false
        } else {
            picassoController?.t()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (picassoController != null) {
            picassoController?.f()
        }
        if (pendingFetchId != null) {
            PicassoJSCacheManager.instance().cancelFetchedRequest(pendingFetchId)
        }
        if (vcListener != null) {
            c.a(vcListener)
            vcListener = null
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // this.container is the field; the parent ViewGroup parameter is not attached to or used.
        this.container = FrameLayout(context)
        initViews()
        // Must follow initViews, because showLoadingView adds its view to contentLayout.
        loadJs()
        return this.container
    }

    private fun loadJs() {
        showLoadingView()
        val url = getParam("url")
        // With no url parameter, no fetch starts and the loading view stays up.
        if (url != null) {
            pendingFetchId = PicassoJSCacheManager.instance().fetchJs(arrayOf(url), CacheType.DISABLED, FetchJsCallback(url, this, url), true)
        }
    }

    /**
     * loadJs passes the same url as both url and key. The callback holds a strong reference to the
     * fragment until it fires.
     */
    private class FetchJsCallback(private val url: String, private val fetchFragment: KmmBoxFragment, private val key: String) : PicassoJSCacheManager.FetchJSCallback {

        override fun onFinished(fetchId: String, picassoJSModel: PicassoJSModel) {
            // A missing or empty JS entry for the url is treated as a fetch error.
            if (TextUtils.isEmpty(picassoJSModel.js.get(url))) {
                Log.d(fetchFragment.logTag, "Picasso Client get JS:" + key + " null")
                fetchFragment.onFetchError(url)
            } else {
                val js = picassoJSModel.js[key]
                if (js != null) {
                    // The viewport size is taken from the container's measured size at callback
                    // time, which is 0 by 0 if it has not been measured yet.
                    val pos = Point(fetchFragment.container!!.measuredWidth, fetchFragment.container!!.measuredHeight)
                    fetchFragment.renderPage(pos, js, fetchFragment.getJsonParams())
                }
            }
            // Cleared so that onDestroy does not try to cancel a fetch that has already finished.
            KmmBoxFragment.setPendingFetchId(fetchFragment, null)
        }

        override fun onFailed(fetchId: String, error: String) {
            Log.d(fetchFragment.logTag, "Picasso Client get JS " + key + " error:" + error)
            KmmBoxFragment.setPendingFetchId(fetchFragment, null)
            fetchFragment.onFetchError(url)
        }
    }

    private fun initViews() {
        contentLayout = FrameLayout(context).apply {
            // The opaque background hides the controller's views while loading or error content is
            // shown.
            setBackgroundColor(0xfff0f0f0.toInt())
        }
        container?.addView(contentLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // The nav bar is added unless the notitlebar parameter parses as true.
        if (!isNoTitleBar()) {
            navBar = context?.let { BaseNavBar(it) }?.apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            contentLayout?.addView(navBar)
        }
    }

    open fun showLoadingView() {
        clearContent()
        // removeAllViews also detached the nav bar, so it is added again after the loading view,
        // which keeps it drawn on top.
        contentLayout?.addView(VCMaskModule.loadingView(context))
        if (navBar != null) {
            contentLayout?.addView(navBar)
        }
    }

    private fun clearContent() {
        contentLayout?.visibility = View.VISIBLE
        contentLayout?.removeAllViews()
    }

    open fun showError(listener: View.OnClickListener) {
        clearContent()
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
        contentLayout?.addView(VCMaskModule.errorView(context, listener), layoutParams)
        if (navBar != null) {
            contentLayout?.addView(navBar)
        }
    }

    open fun hideContent() {
        contentLayout?.visibility = View.GONE
    }

    protected open fun onFetchError(picassoid: String) {
        // The error view's click calls retry, which reruns loadJs and so shows the loading view
        // again.
        Log.e(logTag, "fetch JS id:" + picassoid + " error")
        showError(object : View.OnClickListener {
            override fun onClick(v: View) {
                retry(this@KmmBoxFragment)
            }
        })
    }

    protected open fun renderPage(pos: Point, js: String, jsonParams: JSONObject?) {
        // The overlay is hidden before the controller attaches; bringToFront below keeps it above
        // the controller's views for a later error or loading state.
        hideContent()
        picassoController = e(context, js, pos, jsonParams).apply {
            e_3 = getParam("url")
            a(this@KmmBoxFragment.container)
            // With no title bar, the result of d() is hidden and the top margin of r()'s view is
            // set to 0, followed by a relayout.
            if (isNoTitleBar()) {
                d()?.setHidden(true)
                val layoutParams = r()?.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = 0
                }
                this.r()?.requestLayout()
            }
            e()
            // Applies a resume that arrived before the controller existed.
            if (!resumePending) {
                t()
                resumePending = true
            }
        }
        contentLayout?.bringToFront()
        // On a re-render, the previous listener is passed to c.a before a new one is obtained for
        // this controller.
        if (vcListener != null) {
            c.a(vcListener)
        }
        vcListener = c.a(activity, picassoController)
    }

    private fun isNoTitleBar(): Boolean {
        val xmlNoTitleBar = getParam("notitlebar")
        // parseBoolean gives true only for "true" in any letter case; any other value, or a
        // missing one, gives false.
        return if (xmlNoTitleBar != null) java.lang.Boolean.parseBoolean(xmlNoTitleBar) else false
    }

    /**
     * The IntentData extra must be a valid JSON object, or the JSONObject constructor throws. URI
     * query parameters are then added and overwrite equal keys, so IntentData {"a":"1"} with ?a=2
     * gives a = "2".
     */
    protected open fun getJsonParams(): JSONObject? {
        val uri = activity?.intent?.data
        var jsonParams: JSONObject
        val intentParams = activity?.intent?.getStringExtra("IntentData")
        jsonParams = if (intentParams != null) {
            JSONObject(intentParams)
        } else {
            JSONObject()
        }
        if (uri != null && uri.isHierarchical) {
            for (key in uri.queryParameterNames) {
                jsonParams.put(key, uri.getQueryParameter(key))
            }
        }
        return jsonParams
    }

    protected open fun getParam(key: String): String? {
        val param = getParamFromUri(key)
        // A URI value that is missing or empty falls back to the fragment arguments.
        if (TextUtils.isEmpty(param)) {
            return getArgument(key)
        }
        return param
    }

    private fun getParamFromUri(param: String): String? {
        val data = activity?.intent?.data
        // Opaque URIs yield null, because Uri.getQueryParameter throws on non-hierarchical URIs.
        return if (data != null && data.isHierarchical) {
            data.getQueryParameter(param)
        } else null
    }

    private fun getArgument(key: String): String? {
        return if (arguments != null) {
            arguments!!.getString(key)
        } else null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results reach the controller only after renderPage has created it; earlier results are
        // dropped.
        if (picassoController != null) {
            picassoController?.a(requestCode, resultCode, data)
        }
    }

    companion object {

        internal fun retry(fetchFragment: KmmBoxFragment) {
            fetchFragment.loadJs()
        }

        /**
         * Lets the nested callback class clear the fragment's private pendingFetchId.
         */
        private fun setPendingFetchId(fetchFragment: KmmBoxFragment, pendingFetchId: String?) {
            fetchFragment.pendingFetchId = pendingFetchId
        }
    }

}
