/*
 * Provides a search box made of an edit text and a clear icon. The constructor inflates the
 * layout, reads the hintText and contentText attributes, binds the child views and attaches the
 * listeners, and then recycles the attributes. A text watcher shows the clear icon only while the
 * text is non-empty and forwards every new text to an optional OnTextChangeListener. Tapping the
 * icon empties the text, which runs the watcher again.
 */
package com.dianping.kmm.base.common.widget;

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

import com.dianping.kmm.base.AppResources;

public class SearchView extends LinearLayout {
    RelativeLayout searchLayout;
    EditText keywordEdit;
    ImageView clearImage;
    private Context context;
    private String hintText;
    private String contentText;
    private OnTextChangeListener callback;

    /**
     * Replaces any hint applied from the hintText attribute; it works only after construction,
     * once keywordEdit is bound.
     */
    public void setHint(String s) {
        keywordEdit.setHint(s);
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops forwarding.
     */
    public void setOnTextChangeCallBack(OnTextChangeListener callBack){
        this.callback = callBack;
    }

    /**
     * Delegates to the two-argument constructor without attributes, so the layout is inflated and
     * the child views bound either way.
     */
    public SearchView(Context context){
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.base_search_kmm_layout, this, true);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.BaseSearchView, 0, 0);
        // initViews must run after inflation so findViewById finds the children, and before
        // setListeners, which uses the bound fields; finally recycles the attributes even if
        // binding throws.
        try {
            hintText = typedArray.getString(AppResources.StyleableRes.BaseSearchView_hintText);
            contentText = typedArray.getString(AppResources.StyleableRes.BaseSearchView_contentText);

            initViews();
            setListeners();
        } finally {
            typedArray.recycle();
        }
    }

    private void initViews() {
        searchLayout = (RelativeLayout) findViewById(AppResources.IdRes.search_rl);
        keywordEdit = (EditText) findViewById(AppResources.IdRes.et_keyword);
        clearImage = (ImageView) findViewById(AppResources.IdRes.clear_img);


        // A missing or empty attribute leaves the hint defined in the layout.
        if (hintText != null && hintText.length() > 0){
            keywordEdit.setHint(hintText);
        }
    }

    private void setListeners() {
        clearImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, so the listener receives ""
                // after a clear.
                keywordEdit.setText("");
                clearImage.setVisibility(View.GONE);
            }
        });

        keywordEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Runs for typed and programmatic changes alike. Example: typing "a" then "b" and
            // tapping clear delivers "a", "ab" and "", with the icon visible, visible, gone.
            public void afterTextChanged(Editable s) {
                String content = keywordEdit.getText().toString();
                if ("".equals(content)) {
                    clearImage.setVisibility(View.GONE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                }
                if (callback != null){
                    callback.onTextChanged2(content);
                }
            }
        });
    }

    public interface OnTextChangeListener {
         void onTextChanged2(String content);
    }
}
