package com.dianping.kmm.appointment.adapter;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dianping.kmm.R;
import com.dianping.kmm.appointment.entity.RightBean;
import com.dianping.kmm.appointment.listener.DateChangeListener;
import com.dianping.kmm.utils.UIHelper;

import java.util.List;

/**
 * Keeps the item types on the left in step with the item list on the right: it pins the title of
 * the type at the top of the list over it, and when the list reaches another type it tells the
 * listener (check(type, false)). track() records the type the left side shows, so each type is
 * told once.
 */
public class ItemSelectionTracker extends RecyclerView.ItemDecoration {

    private static String tracked;

    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private List<RightBean> items;
    private DateChangeListener chooseListener;

    public ItemSelectionTracker(Activity activity, List<RightBean> items) {
        this.items = items;
        height = (int) UIHelper.getPXfromDP(32, activity);
        background.setColor(activity.getResources().getColor(R.color.kmm_background));
        text.setColor(activity.getResources().getColor(R.color.kmm_text_main));
        text.setTextSize(UIHelper.getPXfromDP(13, activity));
    }

    /** The item type (its index, as text) that the left side shows. */
    public static void track(String tag) {
        tracked = tag;
    }

    public void setChooseListener(DateChangeListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void setItems(List<RightBean> items) {
        this.items = items;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getChildCount() == 0 || items == null) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position < 0 || position >= items.size()) {
            return;
        }
        RightBean top = items.get(position);
        c.drawRect(parent.getPaddingLeft(), 0, parent.getWidth() - parent.getPaddingRight(), height, background);
        c.drawText(top.getTitleName(), parent.getPaddingLeft() + height / 2f, height * 0.65f, text);
        if (!top.getTag().equals(tracked) && chooseListener != null) {
            tracked = top.getTag();
            chooseListener.check(Integer.parseInt(top.getTag()), false);
        }
    }
}
