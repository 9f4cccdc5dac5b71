/*
 * ButterKnife binding for AppointRecyclerGridLayout: the constructor looks up the four child views
 * by id inside source and assigns them to the target's fields, and unbind sets those fields back
 * to null.
 */
package com.dianping.kmm.appoint.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dianping.kmm.base.AppResources.IdRes;

public class AppointRecyclerGridLayout_ViewBinding implements Unbinder {
    private AppointRecyclerGridLayout target;

    public AppointRecyclerGridLayout_ViewBinding(AppointRecyclerGridLayout target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when a view is missing or has another type, and the quoted
        // field name appears in the message.
        target.mTitleContainer = Utils.findRequiredViewAsType(source, IdRes.title_container, "field 'mTitleContainer'", RecyclerView.class);
        target.mScrollRoot = Utils.findRequiredViewAsType(source, IdRes.scroll_root, "field 'mScrollRoot'", ScrollView.class);
        target.mTimesRootLayout = Utils.findRequiredViewAsType(source, IdRes.times_root_view, "field 'mTimesRootLayout'", LinearLayout.class);
        target.mAppointRecyclerView = Utils.findRequiredViewAsType(source, IdRes.item_root_view, "field 'mAppointRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AppointRecyclerGridLayout t = this.target;
        // A second unbind finds target already null and throws.
        if (t == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        t.mTitleContainer = null;
        t.mScrollRoot = null;
        t.mTimesRootLayout = null;
        t.mAppointRecyclerView = null;
    }
}
