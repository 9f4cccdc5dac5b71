/*
 * Lays out a two-line figure tile: a large bold amount with a smaller description below it, which
 * may be led by an icon. The constructor reads the desc_icon attribute from XML. It then builds
 * the amount view before the description view, because the description is placed below the amount
 * by its id. setAmount stores the value, and setEncrypt chooses what is shown: the stored amount
 * when encrypt is true, otherwise "0.00". Both routes go through formatAmount, which gives the
 * integer and cent parts different text sizes.
 */
package com.dianping.kmm.main.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dianping.kmm.business.R

class OperationDataItemView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {
    private var iconResId = 0
    private lateinit var mDescView: TextView
    private lateinit var mAmountView: TextView
    private var encrypt: Boolean = false
    private lateinit var mAmount: CharSequence

    init {
        // Child views are created only inside this block, so they exist only when the view is
        // inflated with attributes.
        attributeSet?.let {
            val arr = context.obtainStyledAttributes(it, R.styleable.OperationDataItemView)
            iconResId = arr.getResourceId(R.styleable.OperationDataItemView_desc_icon, 0)
            arr.recycle()
            initAmountView()
            initDescView()
        }
    }


    /**
     * The value is kept in mAmount even when it is not shown, so a later setEncrypt(true) can
     * display it.
     */
    fun setAmount(amount: CharSequence) {
        mAmount = amount
        if (encrypt) {
            mAmountView.text = formatAmount(mAmount)
        } else {
            mAmountView.text = formatAmount("0.00")
        }

    }


    fun setDesc(desc: String) {
        mDescView.text = desc
    }

    fun setIcon(iconResId: Int) {
        this.iconResId = iconResId
        // Replaces only the left compound drawable; top, right and bottom are cleared.
        mDescView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(this.iconResId), null, null, null)
    }

    fun setEncrypt(encrypt: Boolean) {
        this.encrypt = encrypt
        if (this.encrypt) {
            mAmountView.text = formatAmount(mAmount)
        } else {
            mAmountView.text = formatAmount("0.00")
        }
    }

    private fun initDescView() {
        mDescView = TextView(context).apply {
            id = R.id.main_operation_data_item_desc
            setTextColor(Color.parseColor("#666666"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTypeface(Typeface.DEFAULT_BOLD)
            if (iconResId != 0) {
                setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(iconResId), null, null, null)
            }
        }
        RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            // Resolves against the amount view's id, which is set in initAmountView, and that runs
            // first in the constructor.
            addRule(RelativeLayout.BELOW, R.id.main_operation_data_item_amount)
            topMargin = resources.getDimensionPixelSize(R.dimen.kmm_8dp)
            leftMargin = resources.getDimensionPixelSize(R.dimen.kmm_24dp)
            addView(mDescView, this)
        }
    }


    private fun initAmountView() {
        mAmountView = TextView(context).apply {
            id = R.id.main_operation_data_item_amount
            setTextColor(Color.parseColor("#424446"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            setTypeface(Typeface.DEFAULT_BOLD)
        }
        RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = resources.getDimensionPixelSize(R.dimen.kmm_18dp)
            leftMargin = resources.getDimensionPixelSize(R.dimen.kmm_24dp)
            addView(mAmountView, this)
        }
    }


    // Integer part at 22sp, the last two characters at 13sp
    private fun formatAmount(input: CharSequence): Spannable {
        var amount = input
        if (TextUtils.isEmpty(amount)) {
            amount = "0.00"
        }
        val spannedAmount: Spannable = SpannableString(amount)
        // The input needs a dot, since fen[1] is read; for "1234.56", fen is ["1234", "56"].
        val fen = amount.split(".")
        val yuanStr = fen[0]
        val decimalStr = fen[1]
        spannedAmount.setSpan(AbsoluteSizeSpan(22, true), 0, yuanStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // For "1234.56" the first span covers indices 0 to 4 and this one covers 5 to 7. The dot
        // at index 4 gets no span and keeps the view's 22sp size.
        spannedAmount.setSpan(AbsoluteSizeSpan(13, true), amount.length - 2, amount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannedAmount
    }


    companion object

}
