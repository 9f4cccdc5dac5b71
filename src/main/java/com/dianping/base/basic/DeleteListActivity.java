/*
 * Adds an edit mode to a list screen: the title button flips isEdit and passes it to
 * setActivityIsEdit, which swaps the button label and shows or hides the delete area, while
 * setButtonView labels the delete button with a selection count.
 */
package com.dianping.base.basic;

import android.os.Bundle;
import android.view.View;

import com.dianping.base.widget.NovaListActivity;
import com.dianping.lib.R;
import com.dianping.widget.view.NovaButton;

public class DeleteListActivity extends NovaListActivity {

    protected View deleteView;
    protected NovaButton deleteBtn;
    protected boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views are looked up only after super.onCreate has run, and setButtonView and
        // setActivityIsEdit use them.
        deleteView = findViewById(R.id.delete_layout);
        deleteBtn = (NovaButton)findViewById(R.id.delete_btn);
        setTitleButton("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEdit = !isEdit;
                setActivityIsEdit(isEdit);
            }
        });
    }

    public void setButtonView(int size) {
        // For example, size 3 gives "删除(3)" with the delete background; zero or a negative size
        // shows plain "删除" with the disabled background.
        if (size > 0) {
            deleteBtn.setText("删除(" + size + ")");
            deleteBtn.setBackgroundResource(R.drawable.common_action_btn_delete_bg);
        } else {
            deleteBtn.setText("删除");
            deleteBtn.setBackgroundResource(R.drawable.common_action_btn_disable);
        }
    }

    public void setActivityIsEdit(boolean isEdit) {
        // Stores the flag as well, so callers can set a mode directly.
        this.isEdit = isEdit;
        if (isEdit) {
            titleButton.setText("取消");
            deleteView.setVisibility(View.VISIBLE);
        } else {
            titleButton.setText("编辑");
            deleteView.setVisibility(View.GONE);
        }
    }
}
