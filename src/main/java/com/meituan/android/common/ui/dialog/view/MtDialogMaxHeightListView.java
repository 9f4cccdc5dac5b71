/*
 * A ListView whose height is capped at 264dp: measuring swaps the parent's height spec for an
 * AT_MOST spec, so short content wraps and long content scrolls.
 */
package com.meituan.android.common.ui.dialog.view;

import android.content.Context;
import android.widget.ListView;

import com.meituan.android.common.ui.utils.DensityUtils;

/**
 * option 对话框的列表View
 * 高度最大限制为264dp
 *
 */
public class MtDialogMaxHeightListView extends ListView {
    private Context context;

    public MtDialogMaxHeightListView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(context, 264f),
                MeasureSpec.AT_MOST));
    }
}
