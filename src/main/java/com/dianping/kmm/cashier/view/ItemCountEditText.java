/*
 * Compound view with add and reduce buttons around a number field that shows the count of one cart
 * Item. Each button click or watched text change writes the new count into the Item, resets its
 * modified price to 0 and posts an ItemCountEvent on the default EventBus. The text watcher is
 * attached only while the field has focus, so setText calls made while unfocused post nothing, and
 * refreshCount relies on this. setItem must be called before any click or edit, since every
 * handler writes to item.
 */
package com.dianping.kmm.cashier.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dianping.kmm.R;
import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.cashier.bean.ItemCountEvent;
import com.dianping.kmm.entity.cashier.Item;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品数量加减输入框
 */

public class ItemCountEditText extends LinearLayout {
    public ItemCountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCountEditText(Context context) {
        super(context);
    }

    /**
     * Shared by the focus listener and refreshCount, which add and remove it.
     */
    TextWatcher textWatcher;
    private EditText editText;
    private Item item;
    private ImageView addButton;
    private ImageView reduceButton;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listeners need the views this inflated layout creates, so inflation comes before
        // initViews and initListeners.
        LayoutInflater.from(getContext()).inflate(R.layout.num_edit_add_reduce, this);
        initViews();
        initListeners();
    }
    private void initViews() {
        editText = (EditText) findViewById(R.id.number_edittext_text);
        // Typing is turned off; the buttons change the count.
        editText.setEnabled(false);
        addButton = (ImageView) findViewById(R.id.number_edittext_add);
        reduceButton = (ImageView) findViewById(R.id.number_edittext_reduce);
    }

    private void initListeners() {
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(KmmApplication.getInstance2(), addButton);
                int tmp = 0;
                String val = editText.getText().toString().trim();
                // At "99" the add button does nothing. Otherwise non-numeric text counts as 0, so
                // "abc" becomes 1 and "5" becomes 6.
                if (val.equals("99")) {
                    return;
                }
                if (PriceFormatter.isValidNumber(val)) {
                    tmp = PriceFormatter.parseCount(val);
                }
                tmp += 1;
                editText.setText(tmp + "");
                item.setCount(tmp);
                item.setModifyPirce(0L);//重置修改后的价格
                //发送数量变化事件
                EventBus.getDefault().post(new ItemCountEvent(item));

            }
        });
        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = 0;
                String val = editText.getText().toString().trim();
                // At "1" the reduce button does nothing. A parsed value below 1, including 0 from
                // non-numeric text, is raised to 1; any other value drops by one, so "3" becomes
                // 2.
                if (val.equals("1")) {
                    return;
                }
                if (PriceFormatter.isValidNumber(val)) {
                    tmp = PriceFormatter.parseCount(val);
                }

                if (tmp < 1) {
                    tmp = 1;
                } else {
                    tmp -= 1;
                }
                editText.setText(tmp + "");
                item.setCount(tmp);
                item.setModifyPirce(0L);
                EventBus.getDefault().post(new ItemCountEvent(item));
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading zero followed by more characters resets the text to "0". That setText
                // re-enters this watcher, which then parses "0" and posts a count of 0, so "05"
                // ends as count 0, not 5.
                if (editable.toString().startsWith("0") && editable.toString().trim().length() > 1) {
                    editText.setText("0");
                    editText.setSelection("0".length());
                } else if (!TextUtils.isEmpty(editable.toString())) {
                    int count = PriceFormatter.parseCount(editText.getText().toString());
                    item.setCount(count);//同步输入的数量
                    item.setModifyPirce(0L);
                    EventBus.getDefault().post(new ItemCountEvent(item));

                }
            }
        };
        View.OnFocusChangeListener linster = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.addTextChangedListener(textWatcher);
                } else {
                    editText.removeTextChangedListener(textWatcher);
                }
            }
        };
        editText.setOnFocusChangeListener(linster);

    }

    /**
     * 获取当前输入的数量文本
     */
    public String getData() {
        // Returns the raw field text, neither trimmed nor parsed.
        return editText.getText().toString();
    }

    public void setItem(Item item) {
        // The field is refreshed at once, so item must be non-null.
        this.item = item;
        refreshCount();
    }

    /**
     * 刷新数量显示
     */
    public void refreshCount() {
        String val = item.getCount() + "";
        // The watcher is removed so this refresh posts no event and keeps the modified price. It
        // is re-added afterwards only if the field has focus.
        editText.removeTextChangedListener(textWatcher);
        editText.setText(val);
        if (editText.hasFocus()) {
            editText.addTextChangedListener(textWatcher);
        }
    }
}
