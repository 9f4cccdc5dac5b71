/*
 * Fetches a Picasso script named by the picassoid request parameter and renders it into a
 * full-size frame. onCreateView builds the views, shows a loading view and starts the fetch
 * through PicassoJSCacheManager. FetchCallback then either renders the script through a controller
 * or shows an error view whose click restarts the fetch. Lifecycle calls reach the controller once
 * it exists, and pendingResume carries a resume that came before it.
 */
package com.dianping.picassobox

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

import com.dianping.picasso.cache.PicassoJSCacheManager
import com.dianping.picasso.cache.PicassoJSModel
import com.dianping.picassocontroller.vc.c
import com.dianping.picassocontroller.vc.e
import com.dianping.picassocontroller.widget.BaseNavBar

import org.json.JSONException
import org.json.JSONObject

open class PicassoBoxFragment : Fragment() {
    val logTag = PicassoBoxFragment::class.java.simpleName
    /**
     * Stays null until renderPicasso runs, and every lifecycle forward is skipped while it is
     * null.
     */
    private var picassoController: e? = null
    protected var rootLayout: FrameLayout? = null
        private set
    /**
     * Holds the loading or error view plus the nav bar inside rootLayout, and is hidden once
     * rendering starts.
     */
    private var contentLayout: FrameLayout? = null
    private var navBar: BaseNavBar? = null
    /**
     * Holds the handle returned by c.a(activity, controller); an earlier handle is passed back to
     * c.a before it is replaced, and again on destroy.
     */
    private var controllerHandle: c.a? = null
    /**
     * Holds the fetch in progress. FetchCallback clears it when the fetch ends, so onDestroy
     * cancels only an unfinished fetch.
     */
    private var fetchId: String? = null

    /**
     * PicassoBox flags for [onResume] 与 activity lifecycle 保持一致
     */
    private var pendingResume = true

    override fun onResume() {
        super.onResume()
        // With no controller yet, this records that the fragment is resumed, so renderPicasso can
        // pass the resume on later.
        if (null == picassoController) {
            pendingResume = false
            return
        }
        picassoController?.t()
    }

    override fun onPause() {
        super.onPause()
        pendingResume = true
        picassoController?.u()
    }

    override fun onDestroy() {
        super.onDestroy()
        picassoController?.f()
        // The fetch is cancelled only if its callback has not already cleared fetchId.
        fetchId?.also {
            PicassoJSCacheManager.instance().cancelFetchedRequest(it)
        }
        if (controllerHandle != null) {
            c.a(controllerHandle)
        }
        controllerHandle = null
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val root = FrameLayout(context)
        rootLayout = root

        setupViews()

        loadPicassoJs()
        return rootLayout
    }

    private fun loadPicassoJs() {
        showLoading()
        val id = getRequestParam("picassoid")
        // With no picassoid the loading view stays and no fetch starts. The same id is used as
        // both of FetchCallback's id fields.
        if (id != null) {
            fetchId = PicassoJSCacheManager.instance().fetchJs(arrayOf(id), FetchCallback(id, this, id));
        }
    }

    private fun setupViews() {
        contentLayout = FrameLayout(context)
        contentLayout?.setBackgroundColor(0xFFF0F0F0.toInt())
        val containerParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootLayout?.addView(contentLayout, containerParams)

        if (!isNoTitleBar()){
            navBar = BaseNavBar(context)
            navBar?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentLayout?.addView(navBar)
        }
    }

    open fun showLoading() {
        // clearContainer also removes the nav bar, so it is added again after the loading view and
        // ends up last, drawn on top.
        clearContainer()
        contentLayout?.addView(VCMaskModule.loadingView(context))
        navBar?.also{
            contentLayout?.addView(navBar)
        }
    }

    private fun clearContainer(){
        contentLayout?.visibility = View.VISIBLE
        contentLayout?.removeAllViews()
    }

    open fun showError(listener: View.OnClickListener) {
        clearContainer()
        val errorLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        errorLayoutParams.gravity = Gravity.CENTER
        contentLayout?.addView(VCMaskModule.errorView(context, listener), errorLayoutParams)
        navBar?.also{
            contentLayout?.addView(navBar)
        }
    }

    open fun hideContainer(){
        contentLayout?.visibility = View.GONE
    }

    protected open fun showFetchError(picassoId: String) {
        Log.e(logTag, "fetch JS id:$picassoId error")
        // A click on the error view runs the whole load again, loading view included.
        showError(View.OnClickListener { PicassoBoxFragment.retryLoad(this@PicassoBoxFragment) })
    }

    protected open fun renderPicasso(size: Point, jsContent: String, intentParams: JSONObject?) {
        hideContainer()
        picassoController = e(context, jsContent,
                size, intentParams)
        picassoController?.e_3 = getRequestParam("picassoid")
        picassoController?.a(rootLayout)
        // When notitlebar is set, the result of d() is hidden and the top margin of r()'s view is
        // set to zero, then laid out again.
        if(isNoTitleBar()){
            picassoController?.d()?.setHidden(true)
            if(picassoController?.r()?.layoutParams is ViewGroup.MarginLayoutParams){
                (picassoController?.r()?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
            picassoController?.r()?.run {
                requestLayout()
            }
        }
        picassoController?.e()
        // the fragment was resumed before the controller existed, so resume it now
        if (!pendingResume){
            picassoController?.t()
            pendingResume = true
        }

        contentLayout?.bringToFront()
        // An earlier handle is released before the new one is stored, so a re-render keeps only
        // one.
        if (controllerHandle != null) {
            c.a(controllerHandle)
        }
        controllerHandle = c.a(activity, picassoController)
    }

    protected open fun getRequestParam(key: String): String? {
        var param = getQueryParam(key)
        // The URI query wins, and a missing or empty value falls back to the arguments. For
        // example, ?notitlebar= with argument notitlebar=true gives "true".
        return if (TextUtils.isEmpty(param)) getArgument(key) else param
    }

    protected open fun getIntentParams(): JSONObject {
        val strInput = activity?.intent?.getStringExtra("IntentData")
        // IntentData that is not a JSON object throws JSONException here.
        val data = if (strInput != null) JSONObject(strInput) else JSONObject()
        val uri = activity?.intent?.data
        if(uri?.isHierarchical != true){
            return data
        }
        // Query parameters are put after the extras, so a key found in both takes the URI value:
        // IntentData {a:1} with ?a=2 gives a="2".
        uri.queryParameterNames.forEach {
            data.put(it, uri.getQueryParameter(it))
        }
        return data
    }

    private fun isNoTitleBar(): Boolean {
        val noTitleBar = getRequestParam("notitlebar")?.toBoolean()
        // String.toBoolean is true only for "true" in any letter case, so "1", "yes" or a missing
        // value keep the title bar.
        return noTitleBar != null && noTitleBar != false
    }

    private fun getQueryParam(key: String): String? {
        val uri = activity?.intent?.data
        // Opaque URIs throw on getQueryParameter, so they are treated as having no parameters.
        return if (uri != null && uri.isHierarchical) uri.getQueryParameter(key) else null
    }

    private fun getArgument(key: String): String? {
        return arguments?.getString(key)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picassoController?.a(requestCode, resultCode, data)
    }

    companion object {

        @JvmStatic
        fun retryLoad(fragment: PicassoBoxFragment){
            fragment.loadPicassoJs()
        }

        @JvmStatic
        fun setPendingFetchId(fragment:PicassoBoxFragment, fetchId:String?){
            fragment.fetchId = fetchId
        }

    }

    /**
     * Checks the fetched model entry, renders it on success or shows the error view, and clears
     * the fragment's fetchId in every case.
     */
    private class FetchCallback internal constructor(private val picassoId: String, private val fragment: PicassoBoxFragment,
                                                     private val jsId: String): PicassoJSCacheManager.FetchJSCallback {

        override fun onFinished(fetchId: String, picassoJSModel: PicassoJSModel) {
            // A missing or empty script for the id is treated as a failed fetch.
            if (TextUtils.isEmpty(picassoJSModel.js[picassoId])) {
                Log.d(fragment.logTag, "Picasso Client get JS:$jsId null")
                fragment.showFetchError(picassoId)
            } else {
                var jsContent =  picassoJSModel.js[jsId]
                if( jsContent != null ){
                    // The render size is rootLayout's measured size at the moment the callback
                    // runs.
                    val viewSize = Point(fragment.rootLayout!!.measuredWidth,
                            fragment.rootLayout!!.measuredHeight)
                    try {
                        fragment.renderPicasso(viewSize, jsContent, fragment.getIntentParams())
                    } catch (e: JSONException) {
                        // IntentData that is not a JSON object shows the error instead of a crash.
                        fragment.showFetchError(picassoId)
                    }
                }
            }
            setPendingFetchId(fragment, null)
        }

        override fun onFailed(fetchId: String, err: String) {
            Log.d(fragment.logTag, "Picasso Client get JS $jsId error:$err")
            setPendingFetchId(fragment, null)
            fragment.showFetchError(picassoId)
        }
    }

}
