/*
 * Shows a shared alert dialog with an optional title, content and up to two buttons. Callers
 * configure it through the setters before showing it. onViewCreated then fills the inflated layout
 * from those fields and shows each part only when its text is non-empty. onCreateDialog removes
 * the window title, and onStart gives the window a transparent background, a width of 270 dp and a
 * height that wraps its content.
 */
package com.dianping.kmm.base.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dianping.kmm.base.AppResources
import com.dianping.util.DisplayUtils
import java.util.HashMap

/**
 * 公用弹窗
 */
class AlertDialogFragment : DialogFragment() {
    private var title: String = ""
    /**
     * A CharSequence so styled or linked text can be passed; onViewCreated makes links in it
     * clickable.
     */
    private var content: CharSequence = ""
    /**
     * While empty, the negative button is left in its layout state with no listener attached.
     */
    private var negativeText: String = ""
    private var positiveText: String = ""
    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null
    private var viewCache: HashMap<*, *>? = null
    private var centerContent: Boolean = false

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: CharSequence) {
        this.content = content
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener) {
        this.negativeText = text
        this.negativeListener = listener
    }

    fun setPositiveButton(text: String, listener: View.OnClickListener) {
        this.positiveText = text
        this.positiveListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(AppResources.LayoutRes.base_alert_dialog, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title and buttons are set VISIBLE here only when they have text, so the layout
        // decides how an unset part looks.
        if (!TextUtils.isEmpty(title)) {
            val tv = view.findViewById(AppResources.IdRes.alert_title) as TextView
            tv.visibility = View.VISIBLE
            tv.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            val tv = view.findViewById(AppResources.IdRes.alert_content) as TextView
            // centerContent is false unless changed, so by default the content keeps the layout's
            // gravity.
            if (centerContent) tv.gravity = Gravity.CENTER
            tv.text = content
            // LinkMovementMethod lets clickable spans inside the content respond to taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }

        val hasNegative = !TextUtils.isEmpty(negativeText)
        if (hasNegative) {
            val tv = view.findViewById(AppResources.IdRes.negative_btn) as TextView
            tv.visibility = View.VISIBLE
            tv.text = negativeText
            tv.setOnClickListener(negativeListener)
        }
        val hasPositive = !TextUtils.isEmpty(positiveText)
        if (hasPositive) {
            val tv = view.findViewById(AppResources.IdRes.positive_btn) as TextView
            tv.visibility = View.VISIBLE
            tv.text = positiveText
            tv.setOnClickListener(positiveListener)
        }
        val divider = view.findViewById(AppResources.IdRes.divider_view) as View
        // The divider between the buttons appears only when both are shown; with one button or
        // none it is set to GONE and takes no space.
        if (hasNegative && hasPositive) {
            divider.visibility = View.VISIBLE
        } else {
            divider.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, so window sizing is skipped
        // in that case.
        val dialog = dialog ?: return
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(DisplayUtils.dpToPx(context, 270f), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
