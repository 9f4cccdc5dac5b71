/*
 * A KNB title bar with a plain KnbTitleContent in its centre. The one-argument constructor
 * recolours the four side buttons and turns a perform-click on mButtonLL into a
 * BackClickListener.onBackClick call.
 */
package com.dianping.kmm.base.tiansx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.kmm.base.AppResources;
import com.dianping.titans.ui.ComplexButton;
import com.dianping.titans.widget.BaseTitleBar;

public class KnbTitleBar extends BaseTitleBar {

    BackClickListener backClickListener;

    public KnbTitleBar(Context context) {
        super(context);
        // The text colours and the back hook are set only in this constructor, not in the
        // AttributeSet constructor.
        mButtonRR.setTextColor(context.getResources().getColor(AppResources.ColorRes.kmm_status_bar_txt_color));
        mButtonLL.setTextColor(context.getResources().getColor(AppResources.ColorRes.kmm_status_bar_txt_color));
        mButtonLR.setTextColor(context.getResources().getColor(AppResources.ColorRes.kmm_status_bar_txt_color));
        mButtonRL.setTextColor(context.getResources().getColor(AppResources.ColorRes.kmm_status_bar_txt_color));

        mButtonLL.setPerformClickListener(new ComplexButton.PerformClickListener() {
            @Override
            public void onPerformClick(View view) {
                // The listener is read at click time, so setOnBackListener may be called after
                // construction; with no listener set, the click is ignored here.
                if(backClickListener != null){
                    backClickListener.onBackClick();
                }
            }
        });
    }

    public KnbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ITitleContent createTitleContentView() {
        KnbTitleContent titleContent = new KnbTitleContent(getContext());
        return titleContent;
    }

    public void setOnBackListener(BackClickListener listener){
        this.backClickListener = listener;
    }

    public interface BackClickListener {
        void onBackClick();
    }




}
