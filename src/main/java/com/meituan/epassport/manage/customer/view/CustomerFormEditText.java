/*
 * Wraps a labelled text input with a clear button, an error line, a divider and optional side
 * containers. Its three-argument constructor reads the styled attributes, inflates one of two
 * layouts and wires the listeners, so all child fields are set before any public method runs. A
 * single TextWatcher drives the clear button, bold toggling, error hiding and optional
 * reformatting, and then forwards the text to the TextChangeListener. Focus changes show or hide
 * the keyboard and add or remove a transparent overlay on the window root; touching that overlay
 * outside the input area drops focus. The overlay exists only after the window has gained focus
 * once.
 */
package com.meituan.epassport.manage.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.epassport.base.utils.KeyboardUtils;
import com.meituan.epassport.base.utils.ResourceUtils;
import com.meituan.epassport.manage.ResourceIds.ColorRes;
import com.meituan.epassport.manage.ResourceIds.IdRes;
import com.meituan.epassport.manage.ResourceIds.LayoutRes;
import com.meituan.epassport.manage.ResourceIds.StyleableRes;

public class CustomerFormEditText extends FrameLayout {

    TextView labelView;
    EditText editText;
    View clearButton;
    TextView errorView;
    TextView dividerView;
    FrameLayout leftAddLayout;
    FrameLayout rightAddLayout;

    /**
     * Holds the label read from XML and is what getTextLabel returns; setLabelViewText changes
     * only the TextView, not this field.
     */
    String labelText;
    /**
     * From ep_editFocus, default false: when false the container is made focusable at
     * construction, and when true only once the inner EditText first gains focus.
     */
    boolean editFocusable;
    boolean boldText;
    /**
     * Re-entrancy flag for the formatting path: set just before the watcher rewrites the text
     * itself, and cleared by the nested onTextChanged call that this rewrite causes.
     */
    boolean isFormatting;
    /**
     * Reformatting runs only when this is 0; nothing in this class sets it, so the default of -1
     * leaves input untouched.
     */
    int formatType = -1;
    /**
     * Value 0 selects the horizontal layout; any other value, including the default -1, selects
     * the other layout.
     */
    int orientation = -1;

    /**
     * rootView is captured when the window gains focus; overlayView is added to it while the input
     * has focus and removed when focus is lost.
     */
    ViewGroup rootView;
    View overlayView;

    FocusChangeListener focusChangeListener;
    StatisticsListener statisticsListener;
    TextChangeListener textChangeListener;

    public CustomerFormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Besides reading attributes, this inflates the layout and attaches the listeners, so
        // views are usable as soon as the constructor returns.
        parseAttributes(context, attrs);
    }

    public CustomerFormEditText(Context context) {
        this(context, null);
    }

    public CustomerFormEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.EPassportFormEditText);
        labelText = ta.getString(StyleableRes.EPassportFormEditText_ep_edit_label);
        String error = ta.getString(StyleableRes.EPassportFormEditText_ep_error);
        int inputType = ta.getInt(StyleableRes.EPassportFormEditText_android_inputType, InputType.TYPE_NULL);
        String hint = ta.getString(StyleableRes.EPassportFormEditText_android_hint);
        // Values of 0 or below, including the default -1, mean no length limit.
        int maxLength = ta.getInt(StyleableRes.EPassportFormEditText_android_maxLength, -1);
        editFocusable = ta.getBoolean(StyleableRes.EPassportFormEditText_ep_editFocus, false);
        boolean isLine = ta.getBoolean(StyleableRes.EPassportFormEditText_ep_lineVisible, true);
        boldText = ta.getBoolean(StyleableRes.EPassportFormEditText_ep_isBold, false);
        boolean singleLine = ta.getBoolean(StyleableRes.EPassportFormEditText_android_singleLine, false);
        orientation = ta.getInt(StyleableRes.EPassportFormEditText_ep_orientation, -1);
        // The TypedArray is recycled before inflation; every attribute needed later has already
        // been copied into locals or fields.
        ta.recycle();
        if (orientation == 0) {
            LayoutInflater.from(context).inflate(LayoutRes.customer_form_edit_text_horizontal_layout, this, true);
        } else {
            LayoutInflater.from(context).inflate(LayoutRes.customer_form_edit_text_layout, this, true);
        }
        if (!editFocusable) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        labelView = findViewById(IdRes.label);
        editText = findViewById(IdRes.input);
        clearButton = findViewById(IdRes.clear);
        errorView = findViewById(IdRes.error_message);
        dividerView = findViewById(IdRes.edit_divider_line);
        leftAddLayout = findViewById(IdRes.left_add_view_layout);
        rightAddLayout = findViewById(IdRes.right_add_view_layout);

        if (isLine) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
        // The divider's selected state tracks focus: the focus listener sets it to true on gain
        // and false on loss.
        dividerView.setSelected(false);

        labelView.setText(labelText);
        editText.setInputType(inputType);
        editText.setHint(hint);
        errorView.setText(error);

        // Single-line mode scrolls horizontally on one line; otherwise the field wraps and shows
        // at most 3 lines with a vertical scrollbar.
        if (singleLine) {
            editText.setSingleLine();
            editText.setMaxLines(1);
            editText.setHorizontallyScrolling(true);
            editText.setVerticalScrollBarEnabled(false);
        } else {
            editText.setSingleLine(false);
            editText.setMaxLines(3);
            editText.setHorizontallyScrolling(false);
            editText.setVerticalScrollBarEnabled(true);
        }

        // Either branch replaces the whole filter array, so filters set by the inflated layout are
        // discarded; with maxLength 11, typing beyond 11 characters is blocked.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        } else {
            editText.setFilters(new InputFilter[]{});
        }

        // Starts in the regular typeface; when ep_isBold is true the watcher switches to bold
        // while text is present and back to regular when it is empty.
        editText.setTypeface(Typeface.DEFAULT);

        addListeners();
    }

    public void setLineVisible(boolean currentVisible) {
        if (currentVisible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    /**
     * 设置事件监听
     */
    private void addListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field always hides the clear button, whatever the focus; a
                // non-empty field shows it only while the EditText is focused.
                if (TextUtils.isEmpty(s)) {
                    if (boldText) {
                        editText.setTypeface(Typeface.DEFAULT);
                    }
                    clearButton.setVisibility(GONE);
                } else {
                    if (boldText) {
                        editText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    if (editText.isFocused()) {
                        clearButton.setVisibility(VISIBLE);
                    }
                    // Typing into the focused field hides an error that is showing, so a new error
                    // must be made visible again with setErrorViewState(true).
                    if (editText.isFocused() && errorView.getVisibility() == VISIBLE) {
                        errorView.setVisibility(GONE);
                    }
                    // Reads the whole current text through getText, not just the changed range,
                    // and passes it to ResourceUtils.formatText only when formatType is 0.
                    String str = null;
                    String editStr = getText();
                    if (formatType == 0) {
                        str = ResourceUtils.formatText(editStr);
                    }
                    // The outer call sets isFormatting and then calls setText; that setText fires
                    // this method again, which takes the else-if branch and resets the flag, after
                    // which the outer call goes on to place the cursor.
                    if (formatType == 0 && !isFormatting) {
                        isFormatting = true;
                        if (str == null) {
                            return;
                        }
                        editText.setText(str);
                        // Cursor target is the end of the newly inserted run, taken from the
                        // original edit, not from the rewritten string.
                        int position = start + count;
                        // Inside both strings the cursor moves back one on a deletion that lands
                        // right after a space, or forward one on an insertion that lands right
                        // after a space; for example start 3, count 1 gives position 4, and a
                        // space at index 3 puts the cursor at 5.
                        if (position < str.length() && position < s.length()) {
                            boolean isRemove = before > 0;
                            if (isRemove && position - 1 >= 0 && str.charAt(position - 1) == ' ') {
                                editText.setSelection(position - 1);
                            } else if (position - 1 >= 0 && str.charAt(position - 1) == ' ') {
                                editText.setSelection(position + 1);
                            } else {
                                editText.setSelection(position);
                            }
                        } else {
                            // Past the end of either string, the cursor is clamped to the shorter
                            // of the formatted length and the original length.
                            if (str.length() > s.length()) {
                                //光标移动至原输入长度处
                                editText.setSelection(s.length());
                            } else {
                                //光标移动至末尾
                                editText.setSelection(str.length());
                            }
                        }
                    } else if (isFormatting) {
                        isFormatting = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With formatType 0 the cursor is moved to the end after every change, after any
                // placement made in onTextChanged.
                if (formatType == 0 && editText.getText() != null) {
                    editText.setSelection(editText.getText().length());
                }
                if (textChangeListener == null) {
                    return;
                }
                textChangeListener.onEditableChanged(s);
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The external focus callback runs first, then the statistics callback, which runs
                // only when focus is gained.
                if (focusChangeListener != null) {
                    focusChangeListener.onEditTextFocusChange(hasFocus);
                }
                if (hasFocus && statisticsListener != null) {
                    statisticsListener.onFocusStatistics();
                }

                // Clear button is shown only when the field both has text and has focus.
                boolean shouldVisible = !TextUtils.isEmpty(editText.getText()) && hasFocus;
                clearButton.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
                if (hasFocus) {
                    dividerView.setSelected(true);
                    if (errorView.getVisibility() == VISIBLE) {
                        errorView.setVisibility(GONE);
                    }
                    // First focus gain makes the container focusable too, which the constructor
                    // skipped when ep_editFocus was true.
                    if (editFocusable) {
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                    }
                    editText.requestFocus();
                    KeyboardUtils.showSoftInput(editText);
                    // Overlay is added only if onWindowFocusChanged has already built it and
                    // captured the root; each gain adds it and each loss removes it.
                    if (overlayView != null && rootView != null) {
                        rootView.addView(overlayView);
                    }
                } else {
                    dividerView.setSelected(false);
                    // Focus loss clears focus and hides the keyboard through KeyboardUtils in
                    // addition to unselecting the divider.
                    editText.clearFocus();
                    KeyboardUtils.hideSoftInput(editText);
                    if (overlayView != null && rootView != null) {
                        rootView.removeView(overlayView);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        // Touches on the container outside the input area drop focus from the EditText; returning
        // false leaves the event unconsumed for normal handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTouchOutside(v, event, getContext())) {
                    editText.clearFocus();
                }
                return false;
            }
        });
    }

    public String getText() {
        // Never returns null: a null Editable yields an empty string, which the watcher relies on
        // before formatting.
        if (editText.getText() == null) {
            return "";
        }
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getTextLabel() {
        return labelText;
    }

    public void setText(CharSequence string) {
        editText.setText(string);
    }

    /**
     * Key listeners set on the container are forwarded to the inner EditText instead of the
     * container itself.
     */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setLabelViewText(String string) {
        labelView.setText(string);
    }

    /**
     * Sets only the message text; visibility is controlled separately by setErrorViewState and is
     * hidden automatically on focus or typing.
     */
    public void setErrorMsg(String errorMsg) {
        errorView.setText(errorMsg);
    }

    public void setContentViewHint(String contentHint) {
        editText.setHint(contentHint);
    }

    /**
     * If the inflated layout has no left container the view is silently dropped; otherwise the
     * container is made visible and the view appended.
     */
    public void addLeftView(View view) {
        if (leftAddLayout == null) {
            return;
        }
        leftAddLayout.setVisibility(View.VISIBLE);
        leftAddLayout.addView(view);
    }

    /**
     * Same behaviour as addLeftView for the right-side container.
     */
    public void addRightView(View view) {
        if (rightAddLayout == null) {
            return;
        }
        rightAddLayout.setVisibility(View.VISIBLE);
        rightAddLayout.addView(view);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Root is refreshed on every window-focus gain, while the overlay is created only once
            // and reused.
            rootView = (ViewGroup) getRootView();
            if (overlayView == null) {
                overlayView = new View(getContext());
                // Full-size, transparent overlay sized to cover the whole root so it can catch
                // touches anywhere on screen while the input has focus.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                overlayView.setBackgroundColor(getResources().getColor(ColorRes.epassport_color_transparent));
                overlayView.setLayoutParams(layoutParams);
                overlayView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Hit test uses this whole widget as the target, so tapping the input area
                        // keeps focus and any other tap hides the keyboard and clears focus.
                        if (isTouchOutside(CustomerFormEditText.this, event, getContext())) {
                            KeyboardUtils.hideSoftInput(editText);
                            editText.clearFocus();
                        }
                        // Returning false leaves the touch unconsumed so the views underneath the
                        // overlay can still handle it.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Visibility is independent of the error text, so setErrorMsg and this method are usually
     * called together.
     */
    public void setErrorViewState(boolean isErrorVisible) {
        if (isErrorVisible) {
            errorView.setVisibility(VISIBLE);
        } else {
            errorView.setVisibility(GONE);
        }
    }

    //判断触摸点是否落在标签右侧的输入区域之外
    boolean isTouchOutside(View targetView, MotionEvent event, Context context) {
        // Inside means strictly right of the label and strictly within the target's screen bounds;
        // with the target at screen x 100, width 500, and a label width of 120, a raw x between
        // 220 and 600 counts as inside, and edges count as outside.
        int[] location = new int[]{0, 0};
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + targetView.getHeight();
        int right = left + targetView.getWidth();
        int labelLeft = left + labelView.getWidth();

        if ((event.getRawX() > labelLeft && event.getRawX() < right)
                && (event.getRawY() > top && event.getRawY() < bottom)) {
            return false;
        } else {
            return true;
        }
    }

    public void setOnEditTextFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setStatisticsListener(StatisticsListener listener) {
        this.statisticsListener = listener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    //焦点变化回调
    public interface FocusChangeListener {
        void onEditTextFocusChange(boolean hasFocus);
    }

    //埋点回调
    public interface StatisticsListener {
        void onFocusStatistics();
    }

    //输入内容变化回调
    public interface TextChangeListener {
        void onEditableChanged(Editable s);
    }
}
