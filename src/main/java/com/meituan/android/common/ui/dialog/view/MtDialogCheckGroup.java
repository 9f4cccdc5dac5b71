/*
 * A ListView of checkbox rows, capped at 264dp tall, that keeps each row's checkbox and its model
 * item in step. The constructor makes a private OptionWrapper and builds the adapter over that
 * wrapper's item list. setOptionWrapper copies the caller's contents into that wrapper and only
 * then attaches the adapter, so the list shows nothing until it is called. A tap goes through
 * onItemClick, which ignores it while the wrapper is disabled. Otherwise the tap either makes the
 * row the only checked one or toggles it, and then the listener is notified.
 */
package com.meituan.android.common.ui.dialog.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.android.common.ui.R;
import com.meituan.android.common.ui.dialog.model.OptionItem;
import com.meituan.android.common.ui.dialog.model.OptionWrapper;
import com.meituan.android.common.ui.utils.DensityUtils;

import java.util.List;

/**
 * option 对话框的列表View
 * 高度最大限制为264dp
 *
 */
public class MtDialogCheckGroup extends ListView implements AdapterView.OnItemClickListener {
    private OnChangeListener onChangeListener;
    private Context context;
    private OptionWrapper optionWrapper;
    private OptionAdapter adapter;

    public MtDialogCheckGroup(Context context) {
        super(context);
        this.context = context;
        // The transparent divider serves as a 12dp gap between rows.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(DensityUtils.dp2px(context, 12f));
        setOnItemClickListener(this);
        setVerticalScrollBarEnabled(false);
        optionWrapper = new OptionWrapper();
        // The adapter keeps this exact list, which stays valid because copyFrom clears and refills
        // it in place.
        adapter = new OptionAdapter(optionWrapper.getItems());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so the list wraps short content and scrolls once
        // rows exceed 264dp.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(DensityUtils.dp2px(this.context, 264f), MeasureSpec.AT_MOST));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!optionWrapper.isEnabled()) {
            return;
        }
        if (!optionWrapper.isMultiple()) {
            selectExclusive(parent, view, position);
        } else {
            toggleItem(view, position);
        }
        // Runs after the model is updated, including when a single-mode tap hits a row that was
        // already checked.
        if (onChangeListener != null) {
            onChangeListener.onChange(parent, view, position);
        }
    }

    /**
     * 该类为单选类型的选择
     * 保证只有一个选项处于被选择状态
     */
    private void selectExclusive(AdapterView<?> parent, View view, int position) {
        // Walks only the row views currently attached; child i shows the item at
        // getFirstVisiblePosition() + i.
        int itemCount = parent.getChildCount();
        int first = parent.getFirstVisiblePosition();
        boolean selectFlag = false;
        for (int i = 0; i < itemCount; i++) {
            View item = parent.getChildAt(i);
            CheckBox checkBox = (CheckBox) item.findViewById(R.id.checkbox);
            boolean isChecked = checkBox.isChecked();
            // Checks the tapped row only if it is visible and unchecked. The flag records that the
            // tapped row was reached and checked here.
            if (first + i == position && !isChecked) {
                selectFlag = true;
                checkBox.setChecked(true);
                optionWrapper.getItem(first + i).setChecked(true);
            } else if (first + i != position && isChecked) {
                checkBox.setChecked(false);
                optionWrapper.getItem(first + i).setChecked(false);
                // Stops at the first other checked row. If the tapped row comes later on screen,
                // it is never reached. For example, with rows 3 to 7 visible, row 5 checked and
                // row 6 tapped, the loop unchecks row 5 and exits, and the step below checks row
                // 6.
                break;
            }
        }
        // Clears every other model item, including rows scrolled off screen that the view loop
        // never touched.
        List<OptionItem> allItems = optionWrapper.getItems();
        for (int i = 0; i < allItems.size(); i++) {
            if (i != position) {
                allItems.get(i).setChecked(false);
            }
        }
        // Covers a tapped row the loop skipped after its break, or one that was already checked.
        // Either way, it ends up checked.
        if (!selectFlag) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(true);
            optionWrapper.getItem(position).setChecked(true);
        }
    }

    /**
     * 该类为多选类型的选择
     * 选择和取消对应选项
     */
    private void toggleItem(View view, int position) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(!checkBox.isChecked());
        // The model takes the checkbox's new state, so the next rebind shows the same thing.
        optionWrapper.getItem(position).setChecked(checkBox.isChecked());
    }

    public void setOptionWrapper(OptionWrapper optionWrapper) {
        if (optionWrapper == null) {
            return;
        }
        this.optionWrapper.copyFrom(optionWrapper);
        // Re-setting the adapter on every call redraws all rows from the freshly copied items.
        this.setAdapter(adapter);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(AdapterView<?> parent, View view, int position);
    }


    /**
     * 每个ITEM的VIEW
     */
    private class ViewHolder {
        CheckBox checkBox;
        TextView textView;

        public ViewHolder(View view) {
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.textView = (TextView) view.findViewById(R.id.text);
        }
    }

    public class OptionAdapter extends BaseAdapter {
        List<OptionItem> items;

        public OptionAdapter(List<OptionItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, which spares repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.commonui_dialog_list_view, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OptionItem item = items.get(position);
            // Set on every bind, because a recycled row still shows the previous item's check
            // state.
            holder.checkBox.setChecked(item.isChecked());
            holder.textView.setText(item.getText());
            return convertView;
        }
    }
}
