/*
 * An edit text that masks what is typed, by setting a password input type once the usual
 * construction is done.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatEditText;

/**
 * The password field of the register form: the text stays hidden.
 */
public class PrettyPasswordInputText extends AppCompatEditText {

    public PrettyPasswordInputText(Context context) {
        this(context, null);
    }

    public PrettyPasswordInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so this input type overrides any android:inputType given in the layout
        // XML.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
