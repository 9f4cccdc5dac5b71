package com.dianping.kmm.base_module.listener;

import android.view.View;

import com.dianping.kmm.base_module.widget.FlowLayout;

/**
 * A tap on one tag of a FlowLayout.
 */
public interface OnTagClickListener {
    void onTagClick(FlowLayout parent, View view, int index);
}
