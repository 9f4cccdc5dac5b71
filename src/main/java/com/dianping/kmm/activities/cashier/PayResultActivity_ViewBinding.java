/*
 * Connects the six @BindView fields of PayResultActivity to their views in a layout tree, and
 * clears them again on unbind.
 */
package com.dianping.kmm.activities.cashier;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.widget.KmmTitleBar;

public class PayResultActivity_ViewBinding implements Unbinder {
    private PayResultActivity target;

    public PayResultActivity_ViewBinding(PayResultActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from the source tree or the view has the
        // wrong type.
        target.imgPay = Utils.findRequiredViewAsType(source, R.id.img_pay, "field 'imgPay'", ImageView.class);
        target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
        target.payLeft = Utils.findRequiredViewAsType(source, R.id.pay_left, "field 'payLeft'", TextView.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
        target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
        target.kmmTitleBar = Utils.findRequiredViewAsType(source, R.id.kmm_title_bar, "field 'kmmTitleBar'", KmmTitleBar.class);
    }

    @Override
    public void unbind() {
        PayResultActivity target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgPay = null;
        target.tvPay = null;
        target.payLeft = null;
        target.okBtn = null;
        target.cancelBtn = null;
        target.kmmTitleBar = null;
    }
}
