/*
 * Binds each view field of AddAppointmentActivity by finding its id in the given source view and
 * casting the view to the field's type. Utils.findRequiredViewAsType throws if a view is missing
 * or has the wrong type, and its message names the field. unbind nulls every bound field and the
 * target reference; a second call throws IllegalStateException. The assignments here must stay in
 * step with the activity's @BindView fields whenever either one changes.
 */
package com.dianping.kmm.appointment.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.R;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base_module.widget.NumberButton;

public class AddAppointmentActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    private AddAppointmentActivity target;

    /**
     * Binding happens at once, so the source must already hold the inflated layout with all these
     * ids.
     */
    public AddAppointmentActivity_ViewBinding(AddAppointmentActivity target, View source) {
        this.target = target;

        target.kmmTitleBar = Utils.findRequiredViewAsType(source, R.id.kmm_title_bar, "field 'kmmTitleBar'", KmmTitleBar.class);
        target.appointTimeRl = Utils.findRequiredViewAsType(source, R.id.appoint_time_rl, "field 'appointTimeRl'", RelativeLayout.class);
        target.appointTimeTv = Utils.findRequiredViewAsType(source, R.id.appoint_time_tv, "field 'appointTimeTv'", TextView.class);
        target.llBoss = Utils.findRequiredViewAsType(source, R.id.ll_boss, "field 'llBoss'", LinearLayout.class);
        target.manNumberButton = Utils.findRequiredViewAsType(source, R.id.man_number_button, "field 'manNumberButton'", NumberButton.class);
        target.womanNumberButton = Utils.findRequiredViewAsType(source, R.id.woman_number_button, "field 'womanNumberButton'", NumberButton.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.rbMan = Utils.findRequiredViewAsType(source, R.id.rb_man, "field 'rbMan'", RadioButton.class);
        target.rbMoman = Utils.findRequiredViewAsType(source, R.id.rb_moman, "field 'rbMoman'", RadioButton.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.AddServiceTv = Utils.findRequiredViewAsType(source, R.id.add_service_tv, "field 'AddServiceTv'", TextView.class);
        target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
        target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    }

    @Override
    public void unbind() {
        AddAppointmentActivity target = this.target;
        // The first unbind nulls target, so any later call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the old views once the bindings
        // are released.
        target.kmmTitleBar = null;
        target.appointTimeRl = null;
        target.appointTimeTv = null;
        target.llBoss = null;
        target.manNumberButton = null;
        target.womanNumberButton = null;
        target.etName = null;
        target.radioGroup = null;
        target.rbMan = null;
        target.rbMoman = null;
        target.etPhone = null;
        target.mRecyclerView = null;
        target.AddServiceTv = null;
        target.remarkEt = null;
        target.remarkTv = null;
    }
}
