/*
 * Builds the filter form in code from the current OrderSearchManage values. The edited dates stay
 * in begin and end until confirm, while the keyword field and check boxes hold their own state.
 * Only "确定" copies everything back into OrderSearchManage, dismisses and calls onConfirm. "重置"
 * clears the form and calls onCancel without writing or closing. A date of 0 means no limit.
 */
package com.dianping.kmm.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dianping.kmm.entity.cashier.OrderSearchManage;
import com.dianping.kmm.listener.DateSelectCallback;
import com.dianping.kmm.utils.DatePickerUtils;
import com.dianping.kmm.utils.DateUtil;

/**
 * The order filter: a keyword, a first and a last day, and the order kinds (bill, card, recharge).
 * It starts from OrderSearchManage; "确定" writes the choices back and tells the listener.
 */
public class FilterDialog extends PopupWindow {

    private final com.dianping.kmm.listener.FilterListener listener;
    /**
     * Epoch milliseconds, or 0 for no limit; they are written to OrderSearchManage only on
     * confirm.
     */
    private long begin;
    private long end;

    public FilterDialog(final Activity activity, com.dianping.kmm.listener.FilterListener filterListener) {
        super(activity);
        this.listener = filterListener;
        final OrderSearchManage search = OrderSearchManage.getsInstance();
        begin = search.getBegindate();
        end = search.getEnddate();
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        final EditText keyword = new EditText(activity);
        keyword.setHint("订单号/手机号/姓名");
        keyword.setText(search.getKeyword());
        root.addView(keyword);
        final TextView beginView = new TextView(activity);
        final TextView endView = new TextView(activity);
        beginView.setPadding(0, pad, 0, pad);
        endView.setPadding(0, pad, 0, pad);
        showDay(beginView, "开始日期", begin);
        showDay(endView, "结束日期", end);
        beginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the chosen day, or on today when none is set.
                DatePickerUtils.show(activity, begin > 0 ? begin : System.currentTimeMillis(), new DateSelectCallback() {
                    @Override
                    public void onDateSelected(long time) {
                        begin = time;
                        showDay(beginView, "开始日期", begin);
                    }
                });
            }
        });
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerUtils.show(activity, end > 0 ? end : System.currentTimeMillis(), new DateSelectCallback() {
                    @Override
                    public void onDateSelected(long time) {
                        // Stores what DateUtil.toEndTime makes of the picked day, not the picked
                        // time itself, and shows that value.
                        end = DateUtil.toEndTime(time);
                        showDay(endView, "结束日期", end);
                    }
                });
            }
        });
        root.addView(beginView);
        root.addView(endView);
        final CheckBox order = box(activity, root, "开单", search.isOrder());
        final CheckBox card = box(activity, root, "开卡", search.isCard());
        final CheckBox recharge = box(activity, root, "充值", search.isRecharge());
        LinearLayout buttons = new LinearLayout(activity);
        TextView cancel = new TextView(activity);
        cancel.setText("重置");
        cancel.setPadding(pad, pad, pad, pad);
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setPadding(pad, pad, pad, pad);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the form: OrderSearchManage keeps the old filter until confirm, and
                // the popup stays open.
                keyword.setText("");
                begin = 0;
                end = 0;
                showDay(beginView, "开始日期", 0);
                showDay(endView, "结束日期", 0);
                order.setChecked(false);
                card.setChecked(false);
                recharge.setChecked(false);
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, so spaces alone are stored as an empty keyword.
                search.setKeyword(keyword.getText().toString().trim());
                search.setBegindate(begin);
                search.setEnddate(end);
                search.setOrder(order.isChecked());
                search.setCard(card.isChecked());
                search.setRecharge(recharge.isChecked());
                // Dismisses before onConfirm, so the listener runs with the popup already closed.
                dismiss();
                listener.onConfirm();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the keyword field can take typing.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Adds a check box to the form and returns it, so confirm can read it and reset can clear it.
     */
    private static CheckBox box(Activity activity, LinearLayout root, String text, boolean checked) {
        CheckBox box = new CheckBox(activity);
        box.setText(text);
        box.setChecked(checked);
        root.addView(box);
        return box;
    }

    private static void showDay(TextView view, String label, long day) {
        // 0 shows "不限"; any other value is formatted as yyyy-MM-dd.
        view.setText(label + "：" + (day > 0 ? DateUtil.format(day, "yyyy-MM-dd") : "不限"));
    }
}
