/*
 * Builds a configurable dialog as a DialogFragment. A Builder collects a DialogParams (title,
 * content, buttons and their listeners), and build() attaches it to a new BaseDialog.
 * show(Context) finds the hosting FragmentActivity and adds the fragment. onCreateView inflates
 * one fixed layout, fills the title, message, custom content and button panel from params, and
 * posts follow-up adjustments that depend on measured text and height. onStart then makes the
 * window fill the screen and positions rootView inside it according to params.gravity and
 * params.widthMode. If params was never set, the dialog dismisses itself on the next frame, and
 * onDetach clears params along with every view reference.
 */
package com.meituan.epassport.base.ui.basedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.epassport.base.EpassportResources;
import com.meituan.epassport.base.utils.DensityUtils;
import com.meituan.epassport.base.utils.LogUtils2;

import java.util.ArrayList;

/**
 * Everything shown comes from params. Subclasses can add content through createCustomView and can
 * be produced by a Builder subclass that overrides createDialog.
 */
public class BaseDialog extends DialogFragment {

    /**
     * Assigned by Builder.build before showing. Resolved resource texts are written back into it,
     * and onDetach sets it to null, so callbacks that may run after detach (the layout listener,
     * onStart) check it for null first.
     */
    protected DialogParams params;
    private LinearLayout parentPanel;
    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private RelativeLayout topPanel;
    private ViewGroup contentPanel;
    private ViewStub buttonPanelStub;
    private NestedScrollView buttonScrollView;
    private ShowListener showListener;
    private DismissListener dismissListener;
    private View buttonDivider;
    private View scrollIndicatorDown;
    private LinearLayout verticalButtonPanel;
    private View rootView;
    /**
     * Filled in onStart from the activity's display. It is null before that, so the layout
     * listener skips resizing if it fires earlier.
     */
    private DisplayMetrics displayMetrics;
    private DialogStyle style = DialogStyle.NORMAL;

    /**
     * Fragments must keep a public no-argument constructor so the fragment manager can recreate
     * them. The style here drops the platform title bar and applies the library's dialog theme.
     */
    public BaseDialog() {
        super.setStyle(DialogFragment.STYLE_NO_TITLE, EpassportResources.style.dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onStart and the layout listener cast rootView's layout params to
        // FrameLayout.LayoutParams, so by then rootView must sit in a FrameLayout parent.
        rootView = inflater.inflate(EpassportResources.layout.epassport_basedialog_base_dialog, container, false);

        titleView = rootView.findViewById(EpassportResources.id.title);
        subtitleView = rootView.findViewById(EpassportResources.id.subtitle);
        contentView = rootView.findViewById(EpassportResources.id.content);
        topPanel = rootView.findViewById(EpassportResources.id.topPanel);
        contentPanel = rootView.findViewById(EpassportResources.id.contentPanel);
        buttonPanelStub = rootView.findViewById(EpassportResources.id.buttonPanel);
        scrollIndicatorDown = rootView.findViewById(EpassportResources.id.scrollIndicatorDown);
        parentPanel = rootView.findViewById(EpassportResources.id.parentPanel);
        // Without params nothing can be filled in. The bare layout is still returned so the
        // framework gets a view, and the dismissal is posted so it runs after this creation pass
        // instead of inside it.
        if (params == null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
            return rootView;
        }

        // Order matters. setupTitle and setupMessage resolve resource ids into params.title and
        // params.content, and setupCustomContent may add a child to contentPanel. adjustTextLayout
        // reads all three to choose its layout.
        setupTitle();
        setupMessage();
        setupCustomContent();
        setupButtons();

        adjustTextLayout();

        // A background id of 0 means none was chosen, so the library's default dialog background
        // is used.
        if (params.backgroundResId == 0) {
            parentPanel.setBackgroundResource(EpassportResources.drawable.epassport_biz_bg_base_dialog);
        } else {
            parentPanel.setBackgroundResource(params.backgroundResId);
        }

        setCancelable(params.cancelable);

        // Caps tall centred dialogs once. It acts only if the fragment is added, onStart has run,
        // gravity is CENTER, widthMode is 1001 or 1002, and the measured height exceeds the dp_387
        // dimension. In that case it fixes the height to that dimension, sets the width again and
        // resets the content margins. If the first layout does not meet these conditions, later
        // layouts are never checked.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first, so that later layouts, including the one triggered by
                // setLayoutParams below, do not run this again.
                v.removeOnLayoutChangeListener(this);
                // onDetach may already have cleared params before the first layout happens.
                if (params == null) {
                    return;
                }
                int rootHeight = rootView.getMeasuredHeight();
                boolean widthModeNormal = params.widthMode == 1002 ||
                        params.widthMode == 1001;
                if (!isAdded() || displayMetrics == null ||
                        params.gravity != Gravity.CENTER ||
                        !widthModeNormal ||
                        rootHeight <= getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_387)) {
                    return;
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // Width is set again per mode. 1002 converts 270dp with the display density, for
                // example 270 × 3.0 = 810px on a density-3 screen. 1001 takes the screen width
                // minus DensityUtils.dp2px of 50.
                if (params.widthMode == 1002) {
                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            270, displayMetrics);
                } else if (params.widthMode == 1001) {
                    layoutParams.width = displayMetrics.widthPixels - DensityUtils.dp2px(getActivity(), 50F);
                }
                layoutParams.height = getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_387);
                layoutParams.gravity = Gravity.CENTER;
                rootView.setLayoutParams(layoutParams);
                // The cast assumes contentView's parent in the layout is a LinearLayout. The
                // margins are left dp_20, top dp_10, right dp_10 and bottom dp_20, and only the
                // right padding is changed.
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams2.setMargins(getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20),
                        getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_10),
                        getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_10),
                        getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20));
                contentView.setLayoutParams(layoutParams2);
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                        getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_10), contentView.getPaddingBottom());
            }
        });
        return rootView;
    }

    /**
     * Chooses compact layouts for dialogs that have only a title or only content. The line-count
     * checks are posted because getLineCount reports 0 until the text has been laid out. Both
     * branches compare contentPanel's child count with 1, a count that setupCustomContent raises
     * when it adds a view.
     */
    private void adjustTextLayout() {
        // Title only, no custom view: a single-line title is centred in a top panel of dp_80
        // height with no padding. A wrapping title keeps its height and gets dp_20 padding on
        // every side.
        if (!TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.content) && contentPanel.getChildCount() == 1) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable may run after the fragment is removed. Fragment.getResources
                    // needs an attached fragment and throws otherwise, so isAdded is checked
                    // first.
                    if (!isAdded()) {
                        return;
                    }
                    if (titleView.getLineCount() == 1) {
                        topPanel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_80)));
                        topPanel.setPadding(0, 0, 0, 0);
                        topPanel.setGravity(Gravity.CENTER);
                    } else {
                        topPanel.setPadding(
                                getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20),
                                getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20),
                                getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20),
                                getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20));
                    }
                }
            });
        }
        // Content only: the same single-line versus wrapping choice, applied to contentView. This
        // padding replaces the padding setupMessage set from params.
        if (!TextUtils.isEmpty(params.content) && TextUtils.isEmpty(params.title)) {
            if (contentPanel.getChildCount() == 1) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (contentView.getLineCount() == 1) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_80));
                            layoutParams.gravity = Gravity.CENTER;
                            contentView.setLayoutParams(layoutParams);
                            contentView.setPadding(0, 0, 0, 0);
                            contentView.setGravity(Gravity.CENTER);
                        } else {
                            // The existing params object is changed in place. Side margins are
                            // kept, vertical margins become 0, and the vertical space moves into
                            // dp_20 top and bottom padding.
                            LinearLayout.LayoutParams paramsLL = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                            paramsLL.setMargins(paramsLL.leftMargin, 0, paramsLL.rightMargin, 0);
                            contentView.setPadding(0, getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20),
                                    0, getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20));
                        }
                    }
                });
            } else {
                // With a custom view below, the content gets only dp_20 top padding, which
                // overrides params' padding.
                contentView.setPadding(0, getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_20), 0, 0);
            }
        }
    }

    /**
     * A layout id takes precedence: it is inflated into params.customView and replaces any view
     * set there directly. Only when neither is present is createCustomView asked. The view is
     * detached from any previous parent before being added, because addView throws for a child
     * that still has a parent; this matters when the same params are shown more than once.
     */
    private void setupCustomContent() {
        if (params.contentViewResId != 0) {
            params.customView = LayoutInflater.from(getActivity()).inflate(params.contentViewResId, contentPanel, false);
        }
        if (params.customView != null) {
            contentPanel.removeView(params.customView);
            if (params.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            contentPanel.addView(params.customView);
            // contentView's bottom margin is set to 0 so the appended custom view follows the
            // message without that gap.
            LinearLayout.LayoutParams contentPaddingParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentPaddingParams.setMargins(contentPaddingParams.leftMargin, contentPaddingParams.topMargin, contentPaddingParams.rightMargin, 0);
        } else {
            View customContent = createCustomView(contentPanel);
            if (customContent != null) {
                contentPanel.removeView(customContent);
                if (customContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customContent.getParent()).removeView(customContent);
                }
                contentPanel.addView(customContent);
                LinearLayout.LayoutParams contentPaddingParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                contentPaddingParams.setMargins(contentPaddingParams.leftMargin, contentPaddingParams.topMargin, contentPaddingParams.rightMargin, 0);
            }
        }
    }

    /**
     * Runs on every start, after onCreateView, so the layout params set here override the inflated
     * ones. The window itself fills the screen from the top, and rootView's FrameLayout params
     * decide where the visible panel sits and how big it is.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Created again on each start, so the width calculations below use the current screen
            // size, for example after a rotation.
            displayMetrics = new DisplayMetrics();
            FragmentActivity activity = getActivity();
            if (activity != null && isAdded()) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                Window window = dialog.getWindow();
                if (window != null) {
                    // Lets the full-screen decor view inset its content for the system bars.
                    window.getDecorView().setFitsSystemWindows(true);
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    wlp.gravity = Gravity.TOP;
                    wlp.y = 1;
                    window.setAttributes(wlp);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    if (params != null) {
                        // Only a positive id replaces the window background. Zero keeps the
                        // theme's background, although mode 1003 below still forces the
                        // transparent color.
                        if (params.windowBackgroundResId > 0) {
                            window.setBackgroundDrawableResource(params.windowBackgroundResId);
                        }
                        // BOTTOM ignores widthMode: the panel spans the screen width and wraps its
                        // height. Every other gravity value is treated as centred.
                        if (params.gravity == Gravity.BOTTOM) {
                            layoutParams.gravity = Gravity.BOTTOM;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            // Mode 1001 is screen width minus dp2px(50). Mode 1003 fills the
                            // window on a transparent background. Mode 1004 is screen width minus
                            // dp2px(105). Any other value, including the default 1002, gets 270dp
                            // on phones; when the isTablet resource is true, the inflated width is
                            // kept.
                            if (params.widthMode == 1001) {
                                layoutParams.width = displayMetrics.widthPixels - DensityUtils.dp2px(getActivity(), 50F);
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else if (params.widthMode == 1003) {
                                window.setBackgroundDrawableResource(EpassportResources.color.biz_transparent);
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else if (params.widthMode == 1004) {
                                layoutParams.width = displayMetrics.widthPixels - DensityUtils.dp2px(getActivity(), 105F);
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else {
                                if (!getResources().getBoolean(EpassportResources.bool.isTablet)) {
                                    layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            270, displayMetrics);
                                }
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            layoutParams.gravity = Gravity.CENTER;
                        }
                        // Writes the modified params back so rootView is laid out again with them.
                        rootView.setLayoutParams(layoutParams);
                    }
                }
            }
            // onShow is called from onStart, so it fires again on each restart while the dialog is
            // showing, not only on first display.
            if (dialog.isShowing() && showListener != null) {
                showListener.onShow();
            }
        }
    }

    /**
     * Called for button-triggered dismissal, for cancel and for dismiss(). The listener runs after
     * the base class has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Releases every view, listener and params reference. Anything still queued (posted runnables,
     * the layout listener) must check isAdded or params before touching them.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        parentPanel = null;
        negativeButton = null;
        neutralButton = null;
        positiveButton = null;
        titleView = null;
        subtitleView = null;
        contentView = null;
        topPanel = null;
        contentPanel = null;
        buttonPanelStub = null;
        buttonScrollView = null;
        showListener = null;
        dismissListener = null;
        buttonDivider = null;
        scrollIndicatorDown = null;
        verticalButtonPanel = null;
        params = null;
    }

    /**
     * 查找Context对象的父Activity
     *
     * @param context 要查找的Context对象
     * @return Context对象的父Activity，未找到返回最内层的Context对象
     */
    private Context findFragmentActivity(Context context) {
        // A null context fails instanceof, skips the loop and is returned as null, which show()
        // treats as having no activity.
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof FragmentActivity) {
                return ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }

        return ctx;
    }

    /**
     * The fragment is added under the tag "dialog". commitAllowingStateLoss means no exception is
     * thrown after the activity has saved its state, and the dialog appears when the transaction
     * runs, not on return. Any exception is swallowed, including the ClassCastException when no
     * FragmentActivity is found, and nothing is shown.
     */
    public void show(Context context) {
        try {
            FragmentActivity activity = (FragmentActivity) findFragmentActivity(context);

            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.getSupportFragmentManager().beginTransaction().add(this, "dialog").commitAllowingStateLoss();
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * A content resource id overrides the content string and is stored back as a plain String, so
     * toString drops any styling spans. A content gravity of 0 means unset and falls back to
     * CENTER. lineSpacing is added in pixels with a multiplier of 1. Padding is always applied, so
     * the all-zero defaults replace whatever padding the layout gave contentView.
     */
    private void setupMessage() {
        if (params.contentResId != 0) {
            params.content = getText(params.contentResId).toString();
        }
        if (!TextUtils.isEmpty(params.content)) {
            contentView.setText(params.content);
            contentView.setMovementMethod(params.movementMethod);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (params.contentGravity != 0) {
            contentView.setGravity(params.contentGravity);
        } else {
            contentView.setGravity(Gravity.CENTER);
        }

        if (params.lineSpacing != 0) {
            contentView.setLineSpacing(params.lineSpacing, 1);
        }

        contentView.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
    }

    /**
     * Resource ids win over strings here as well. Title and subtitle are each shown only when
     * their text is non-empty, and the whole top panel is hidden only when both are empty.
     */
    private void setupTitle() {
        if (params.titleResId != 0) {
            params.title = getText(params.titleResId).toString();
        }
        if (!TextUtils.isEmpty(params.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(params.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (params.subtitleResId != 0) {
            params.subtitle = getText(params.subtitleResId).toString();
        }
        if (!TextUtils.isEmpty(params.subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(params.subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.subtitle)) {
            topPanel.setVisibility(View.GONE);
        }
    }

    /**
     * More than two buttons switch the stub to the vertical layout. The stub is inflated even when
     * there are no buttons and only hidden afterwards. Fields whose id the chosen layout lacks
     * stay null.
     */
    private void setupButtons() {
        if (params.buttons != null && params.buttons.size() > 2) {
            buttonPanelStub.setLayoutResource(EpassportResources.layout.buttonpanel_vertical_basedialog);
        } else {
            buttonPanelStub.setLayoutResource(EpassportResources.layout.buttonpanel_horizontal_basedialog);
        }

        // ViewStub.inflate replaces the stub and works only once, which holds because onCreateView
        // builds a fresh layout each time. After inflation, setVisibility on the stub is forwarded
        // to the inflated panel, which is how it is hidden here and shown in addButtons.
        View view = buttonPanelStub.inflate();
        neutralButton = view.findViewById(EpassportResources.id.button_neutral);
        negativeButton = view.findViewById(EpassportResources.id.button_negative);
        positiveButton = view.findViewById(EpassportResources.id.button_positive);
        buttonDivider = view.findViewById(EpassportResources.id.view_divider);
        verticalButtonPanel = view.findViewById(EpassportResources.id.linearlayout_button_vertical);
        buttonScrollView = view.findViewById(EpassportResources.id.nestedScrollview_button);

        if (params.buttons == null || params.buttons.size() == 0) {
            buttonPanelStub.setVisibility(View.GONE);
            scrollIndicatorDown.setVisibility(View.GONE);
            return;
        } else {
            scrollIndicatorDown.setVisibility(View.VISIBLE);
            addButtons();
        }
    }

    /**
     * Buttons are mapped by list index. A single button uses the positive button. With two, index
     * 0 goes on the positive and index 1 on the negative button. With three or more, indexes 0, 1
     * and 2 fill positive, negative and neutral, and the rest become generated rows. A null entry
     * stops setup at that point. Resource texts are written back into each ButtonInfo.
     */
    private void addButtons() {
        switch (params.buttons.size()) {

            case 1:
                buttonPanelStub.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.GONE);
                final DialogParams.ButtonInfo positive = params.buttons.get(0);
                if (positive == null) {
                    return;
                }
                if (positive.textResId != 0) {
                    positive.text = getText(positive.textResId).toString();
                }
                positiveButton.setText(positive.text);
                applyButtonStyle(positiveButton, positive.style);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(positive);
                    }
                });

                break;

            case 2:
                buttonPanelStub.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);
                final DialogParams.ButtonInfo buttonLeft = params.buttons.get(0);
                if (buttonLeft == null) {
                    return;
                }
                if (buttonLeft.textResId != 0) {
                    buttonLeft.text = getText(buttonLeft.textResId).toString();
                }
                positiveButton.setText(buttonLeft.text);
                applyButtonStyle(positiveButton, buttonLeft.style);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(buttonLeft);
                    }
                });

                final DialogParams.ButtonInfo buttonRight = params.buttons.get(1);
                if (buttonRight == null) {
                    return;
                }
                if (buttonRight.textResId != 0) {
                    buttonRight.text = getText(buttonRight.textResId).toString();
                }
                negativeButton.setText(buttonRight.text);
                applyButtonStyle(negativeButton, buttonRight.style);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(buttonRight);
                    }
                });

                break;

            default:
                buttonPanelStub.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
                neutralButton.setVisibility(View.VISIBLE);
                final DialogParams.ButtonInfo buttonBottom = params.buttons.get(0);
                if (buttonBottom == null) {
                    return;
                }
                if (buttonBottom.textResId != 0) {
                    buttonBottom.text = getText(buttonBottom.textResId).toString();
                }
                positiveButton.setText(buttonBottom.text);
                applyButtonStyle(positiveButton, buttonBottom.style);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(buttonBottom);
                    }
                });

                final DialogParams.ButtonInfo buttonMiddle = params.buttons.get(1);
                if (buttonMiddle == null) {
                    return;
                }
                if (buttonMiddle.textResId != 0) {
                    buttonMiddle.text = getText(buttonMiddle.textResId).toString();
                }
                negativeButton.setText(buttonMiddle.text);
                applyButtonStyle(negativeButton, buttonMiddle.style);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(buttonMiddle);
                    }
                });

                final DialogParams.ButtonInfo buttonTop = params.buttons.get(2);
                if (buttonTop == null) {
                    return;
                }
                if (buttonTop.textResId != 0) {
                    buttonTop.text = getText(buttonTop.textResId).toString();
                }
                neutralButton.setText(buttonTop.text);
                applyButtonStyle(neutralButton, buttonTop.style);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(buttonTop);
                    }
                });


                //More than three buttons
                if (params.buttons.size() <= 3) {
                    return;
                }

                // From index 3 onward, each button becomes a divider of dp_0_5 height followed by
                // a 16sp, centred, dp_50-tall row without the default button background, appended
                // in list order. The panel is taken out of the scroll view while rows are added
                // and is put back afterwards.
                buttonScrollView.removeView(verticalButtonPanel);
                for (int i = 3; i < params.buttons.size(); i++) {
                    final DialogParams.ButtonInfo buttonInfo = params.buttons.get(i);
                    if (buttonInfo == null) {
                        return;
                    }
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    View divider = new View(getActivity());
                    Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), EpassportResources.color.color_E5E5E5);
                    divider.setBackground(dividerDrawable);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_0_5)));
                    verticalButtonPanel.addView(divider);
                    Button buttonContent = new Button(getContext());
                    buttonContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelOffset(EpassportResources.dimen.dp_50)));
                    buttonContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    buttonContent.setGravity(Gravity.CENTER);
                    if (buttonInfo.textResId != 0) {
                        buttonInfo.text = getText(buttonInfo.textResId).toString();
                    }
                    buttonContent.setText(buttonInfo.text);
                    buttonContent.setBackground(null);
                    applyButtonStyle(buttonContent, buttonInfo.style);
                    verticalButtonPanel.addView(buttonContent);
                    buttonContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleButtonClick(buttonInfo);
                        }
                    });
                }
                buttonScrollView.addView(verticalButtonPanel);

        }
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener receives a dialog that is
     * already closing. With dismissOnClick false, the dialog stays open and the listener decides
     * what happens.
     */
    private void handleButtonClick(DialogParams.ButtonInfo buttonInfo) {
        if (params.dismissOnClick) {
            dismissAllowingStateLoss();
        }
        if (buttonInfo.listener != null) {
            buttonInfo.listener.onClick(this);
        }
    }

    /**
     * 设置按钮样式
     *
     * @param button 要设置的按钮控件
     * @param style  按钮的样式
     */
    private void applyButtonStyle(Button button, int style) {
        if (getActivity() == null) {
            return;
        }
        switch (style) {
            case 0:
                button.getPaint().setFakeBoldText(false);
                button.setTextColor(ContextCompat.getColorStateList(getActivity(), params.normalButtonStyle));
                break;
            case 1:
                button.getPaint().setFakeBoldText(true);
                button.setTextColor(ContextCompat.getColorStateList(getActivity(), params.highlightButtonStyle));
                break;
            case 2:
                break;
            default:
                throw new IllegalArgumentException("Button style does not exist");
        }
    }

    /**
     * Hook for subclasses. setupCustomContent calls it only when params has neither a layout id
     * nor a custom view, passing contentPanel to inflate against. Returning null adds nothing.
     */
    protected View createCustomView(ViewGroup parent) {
        return null;
    }

    /**
     * Exceptions from the base dismiss, such as committing after state has been saved, are logged
     * rather than propagated.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils2.error("BaseDialog dismiss fail", e);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            LogUtils2.error("BaseDialog dismissAllowingStateLoss fail", e);
        }
    }

    /**
     * The generic type lets a subclass dialog be delivered to handlers without a cast.
     */
    public interface ButtonClickListener<T extends BaseDialog> {
        void onClick(T dialog);
    }

    public interface ShowListener {
        void onShow();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * A self-typed builder: T lets subclass builders chain their own setters. build() hands over
     * this builder's single DialogParams without copying it, so dialogs built twice from one
     * builder share the same params.
     */
    public static class Builder<T extends Builder> {

        protected DialogParams params;

        /**
         * buttons starts as an empty list so that addButton can append; DialogParams alone leaves
         * it null.
         */
        public Builder() {
            params = new DialogParams();
            params.buttons = new ArrayList<>();
        }

        public T setTitle(String title) {
            params.title = title;
            return (T) this;
        }

        public T setContent(String message) {
            params.content = message;
            return (T) this;
        }

        public T setContentGravity(int gravity) {
            params.contentGravity = gravity;
            return (T) this;
        }

        /**
         * Buttons are appended in call order, and that order is the index addButtons maps to
         * positive, negative and neutral. style must be 0, 1 or 2. currentButton always refers to
         * the most recently added button.
         */
        public T addButton(String text, int style, final ButtonClickListener listener) {
            params.currentButton = new DialogParams.ButtonInfo();
            params.currentButton.setText(text);
            params.currentButton.setStyle(style);
            params.currentButton.setListener(listener);
            params.buttons.add(params.currentButton);
            return (T) this;
        }

        /**
         * Subclass builders override this to return their own dialog type; build() then attaches
         * params to it.
         */
        protected <T extends BaseDialog> T createDialog() {
            return (T) new BaseDialog();
        }

        public <T extends BaseDialog> T build() {
            T dialog = (T) createDialog();
            dialog.params = params;
            return dialog;
        }
    }
}
