package com.meituan.epassport.base.staterx;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a button's enabled state in step with its inputs: the target is enabled only while every
 * bound input holds text. Build one per target: bind the inputs, then the target.
 */
public class StateRx {

    private final List<TextView> inputs = new ArrayList<>();
    private View target;

    public static StateRx create() {
        return new StateRx();
    }

    public static StateRx builder() {
        return create();
    }

    /**
     * Adds an input (a text field); its changes update the target.
     */
    public StateRx bind(Object input) {
        if (input instanceof TextView) {
            TextView field = (TextView) input;
            inputs.add(field);
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    update();
                }
            });
            update();
        }
        return this;
    }

    /**
     * Adds a text field as an input. A Button (also a TextView) is taken as the target instead.
     */
    public StateRx bind(TextView input) {
        if (input instanceof Button) {
            return bind((View) input);
        }
        return bind((Object) input);
    }

    public StateRx addInput(TextView input) {
        return bind((Object) input);
    }

    public StateRx watch(Object input) {
        return bind(input);
    }

    /**
     * Sets the target and gives it the state of the inputs bound so far.
     */
    public StateRx bind(View target) {
        this.target = target;
        update();
        return this;
    }

    public StateRx bindTarget(View target) {
        return bind(target);
    }

    private void update() {
        if (target == null) {
            return;
        }
        boolean filled = true;
        for (TextView input : inputs) {
            filled &= !TextUtils.isEmpty(input.getText());
        }
        target.setEnabled(filled);
    }
}
