/*
 * Search box widget made of an edit field and a clear icon that shows while there is text. The
 * two-argument constructor inflates the layout, reads the styled attributes, finds the views and
 * then wires the listeners; the one-argument constructor passes null attributes to it. Each text
 * change is forwarded to the callback set through setOnTextChangeCallBack.
 */
package com.dianping.kmm.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dianping.kmm.R;

/**
 *
 * 搜索控件
 */
public class SearchView extends LinearLayout {
    /**
     * Search box with a clear button. Both constructors inflate the layout and find the views;
     * the one-argument constructor delegates to the two-argument one without attributes.
     */
    RelativeLayout searchLayout;
    EditText keywordEdit;
    ImageView clearImage;
    private String hintText;
    private String extraText;
    private Context context;
    private OnTextChangeCallBack textChangeCallBack;

    /**
     * Overrides the attribute hint; keywordEdit is already set here because both constructors end
     * in the two-argument one.
     */
    public void setHint(String hint) {
        keywordEdit.setHint(hint);
    }

    public void setOnTextChangeCallBack(OnTextChangeCallBack callBack) {
        this.textChangeCallBack = callBack;
    }

    public interface OnTextChangeCallBack {
        void onTextChange(String keyWord);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_search_kmm_layout, this, true);
        this.context = context;
        // Attributes are read by index, 0 for the hint and 1 for the extra text, in the order the
        // BaseSearchView styleable declares them; the finally block recycles the TypedArray even
        // if view setup throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseSearchView, 0, 0);
        try {
            hintText = typedArray.getString(0);
            extraText = typedArray.getString(1);
            // initView must come after the reads above because it applies hintText; a null or
            // empty hint keeps whatever hint the layout defines.
            initView();
            setListeners();
        } finally {
            typedArray.recycle();
        }
    }

    private void initView() {
        searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        clearImage = (ImageView) findViewById(R.id.clear_img);
        if (hintText != null && hintText.length() > 0) {
            keywordEdit.setHint(hintText);
        }
    }

    private void setListeners() {
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged below, so a registered callback
                // receives an empty keyword.
                keywordEdit.setText("");
                clearImage.setVisibility(GONE);
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear icon in every case, but the icon is made visible only
                // when a callback is registered, and that callback gets every value, the empty
                // string included. Example: with a callback set, typing "a" shows the icon and
                // sends "a"; deleting it hides the icon and sends "".
                String keyWord = keywordEdit.getText().toString();
                if ("".equals(keyWord)) {
                    clearImage.setVisibility(GONE);
                }
                if (textChangeCallBack != null) {
                    if (!"".equals(keyWord)) {
                        clearImage.setVisibility(VISIBLE);
                    }
                    textChangeCallBack.onTextChange(keyWord);
                }
            }
        });
    }
}
