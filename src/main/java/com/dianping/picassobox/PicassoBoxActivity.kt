/*
 * Hosts a PicassoBoxFragment, but only for a launch whose intent carries a data URI. onCreate
 * places the fragment in root_view. onResume reports page statistics keyed by the picassoid query
 * parameter. Activity results go on to the fragment.
 */
package com.dianping.picassobox

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.meituan.android.common.statistics.Statistics
import com.meituan.android.common.statistics.utils.AppUtil

open class PicassoBoxActivity : AppCompatActivity() {

    open var picassoBoxFragment: PicassoBoxFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.PicassoBoxTheme)
        val intent = intent
        // With no data URI there is nothing to load, so the activity closes before any layout is
        // inflated.
        if (intent == null || intent.data == null) {
            finish()
            return
        }

        setContentView(R.layout.activity_picasso_box)

        // After recreation the fragment manager may already hold the tagged fragment, and reusing
        // it avoids adding a second one.
        picassoBoxFragment = supportFragmentManager
                .findFragmentByTag("picasso_box_fragment") as PicassoBoxFragment? ?: PicassoBoxFragment()

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.root_view, picassoBoxFragment!!, "picasso_box_fragment")
        fragmentTransaction.commit()
    }

    override fun onResume() {
        Statistics.setPageCid(AppUtil.generatePageInfoKey(this), "picassobox")
        val id = getParamFromIntent("picassoid")
        // A lab map is set only when picassoid is present; for ?picassoid=abc it is {custom: {url:
        // abc}}.
        id?.let { mapOf("custom" to mapOf("url" to id)) }?.also{
            Statistics.setPageLab(AppUtil.generatePageInfoKey(this),it)
        }
        super.onResume()
    }

    private fun getParamFromIntent(key: String): String? {
        return intent?.data?.getQueryParameter(key)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        picassoBoxFragment?.onActivityResult(requestCode, resultCode, data)
    }

}
