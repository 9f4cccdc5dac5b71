/*
 * Shows the member sources as radio buttons in a padded RadioGroup, with the one whose value
 * equals the remembered selection checked. A tap on a source stores its value as the new
 * selection, passes it to the listener if one is set, and closes the dialog. Because the checked
 * state is decided only while the buttons are built, call setSelected before setItems.
 */
package com.dianping.kmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dianping.kmm.member.entity.MemberFromItem;

import java.util.List;

/**
 * Lists the member sources with the current one checked; tapping one reports its id and closes
 * the dialog.
 */
public class ChannelDialog extends Dialog {

    public interface OnSelectListener {
        void onSelect(int selected);
    }

    private final RadioGroup group;
    private int selected;
    private OnSelectListener onSelectListener;

    public ChannelDialog(Context context) {
        super(context);
        group = new RadioGroup(context);
        // Twenty density-independent pixels, converted to pixels with the screen density, so the
        // margin looks the same on every screen.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        group.setPadding(padding, padding, padding, padding);
        setContentView(group);
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setItems(List<MemberFromItem> items) {
        // Clears the old buttons first, so calling setItems again replaces the list instead of
        // adding to it.
        group.removeAllViews();
        for (final MemberFromItem item : items) {
            RadioButton button = new RadioButton(getContext());
            button.setText(item.getKey());
            // The selection is read only here; changing it later does not re-check an existing
            // button.
            button.setChecked(item.getValue() == selected);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener runs, so a dialog that is
                    // reused shows the tapped source as checked.
                    selected = item.getValue();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(selected);
                    }
                    dismiss();
                }
            });
            group.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }
}
