/*
 * A white popup whose single vertical list is rebuilt in place: showLoading swaps in one
 * placeholder row, and updateList swaps in one row of name and phone per member. The constructor
 * picks between them by whether members were given. A tapped member row closes the popup and then
 * passes that member to the listener set through setSearchListener, if there is one. The
 * placeholder row has no click action.
 */
package com.dianping.kmm.views.cashier;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.kmm.entity.cashier.vip.VipInfoSimple;

import java.util.List;

/**
 * The members found for the typed phone, below the phone field; "搜索中..." while a search runs. A
 * tap picks the member.
 */
public class VipDropdown extends PopupWindow {

    public interface VipSearchListener {
        void onVipSelected(VipInfoSimple vipInfoSimple);
    }

    private final Activity activity;
    private final LinearLayout list;
    /**
     * May stay null, and then a row tap only closes the popup.
     */
    private VipSearchListener searchListener;

    public VipDropdown(Activity activity, List<VipInfoSimple> members, int width) {
        super(activity);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        // A width of zero or less falls back to MATCH_PARENT.
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);
        // Null or empty members show the searching row instead of an empty list.
        if (members == null || members.isEmpty()) {
            showLoading();
        } else {
            updateList(members);
        }
    }

    public void setSearchListener(VipSearchListener listener) {
        searchListener = listener;
    }

    public void showLoading() {
        list.removeAllViews();
        list.addView(row("搜索中..."));
    }

    public void updateList(List<VipInfoSimple> members) {
        // Clears the old rows first, so each call replaces the list; an empty list leaves it
        // blank.
        list.removeAllViews();
        for (final VipInfoSimple member : members) {
            TextView row = row(member.getName() + "  " + member.getPhnum());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener is told of the pick.
                    dismiss();
                    if (searchListener != null) {
                        searchListener.onVipSelected(member);
                    }
                }
            });
            list.addView(row);
        }
    }

    private TextView row(String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        // 10dp in pixels by density, for example 30px at density 3.
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
