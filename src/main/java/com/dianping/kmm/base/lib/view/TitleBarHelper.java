/*
 * Builds a title bar for an activity and wraps it in a helper that callers use to set the left
 * button, add ordered right-side views, hide the bar or fetch its view. createTitleBar chooses a
 * builder by type: 100 gives the standard layout, 1 gives the standard layout plus a hidden right
 * button and text, and any other value is inflated as a layout resource. Most instance methods
 * work only on the two standard kinds and throw RuntimeException otherwise; setLeftButton also
 * searches an inflated custom layout. Static helpers change status-bar icons and insert a spacer
 * of status-bar height, all gated by canUseImmersiveStatusBar and the shared statusBarMode.
 */
package com.dianping.kmm.base.lib.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.kmm.base.AppResources;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TitleBarHelper {
    /**
     * Records the type passed to createTitleBar; it is set only after the builder has finished.
     */
    public int titleBarType;

    /**
     * The builder that produced this bar; its concrete class decides which instance methods are
     * supported.
     */
    private TitleBarBase titleBar;

    /**
     * Created only by the builders, each of which passes itself in.
     */
    private TitleBarHelper(TitleBarBase titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Callers must pass 100, 1 or a valid layout resource id; an unknown id makes the inflate call
     * throw.
     */
    public static TitleBarHelper createTitleBar(final Activity activity, int type) {
        TitleBarHelper titleBar;
        // 100: 标准标题栏，1: 带右侧按钮的标题栏，其他值作为布局资源直接加载
        switch (type) {
            case 100:
                titleBar = new StandardTitleBar(activity).buildTitleBar();
                break;
            case 1:
                titleBar = new RightButtonTitleBar(activity).buildTitleBar();
                break;
            default:
                // This anonymous builder fills only contentView, so the resulting helper supports
                // setLeftButton and none of the StandardTitleBar-only methods.
                titleBar = new TitleBarBase(activity) {
                    public TitleBarHelper buildTitleBar() {
                        contentView = LayoutInflater.from(activity).inflate(type, null);
                        return new TitleBarHelper(this);
                    }
                }.buildTitleBar();
        }
        titleBar.titleBarType = type;
        return titleBar;
    }

    /**
     * Works for types 100 and 1, because RightButtonTitleBar extends StandardTitleBar; a bar
     * inflated from a custom layout throws.
     */
    public ViewGroup getTitleBarView() {
        if (titleBar instanceof StandardTitleBar) {
            StandardTitleBar standardTitleBar = (StandardTitleBar) titleBar;
            return (ViewGroup) standardTitleBar.contentView;
        } else {
            throw new RuntimeException("只支持TitleBar类型为TITLE_TYPE_STANDORD");
        }
    }

    /**
     * Selects the branch that setStatusBarDarkMode takes; -1 matches none of its cases, so that
     * call then changes nothing.
     */
    private static int statusBarMode = -1;

    /**
     * 设置状态栏图标颜色
     *
     * @param activity 需要设置的activity
     * @param mode     0代表深色图标 1代表浅色图标
     */
    public static void setStatusBarDarkMode(Activity activity, int mode) {
        // Nothing happens unless canUseImmersiveStatusBar allows it, and then only when
        // statusBarMode is 1, 2 or 3.
        if (canUseImmersiveStatusBar(activity)) {
            switch (statusBarMode) {
                // Branch 1 uses the platform light-status-bar flag: mode 0 sets it for dark icons,
                // mode 1 clears it, and other modes keep it as is. In every case the bit
                // 0x80000000 is added and the bar color is made transparent.
                case 1:
                    int oldUi1 = activity.getWindow().getDecorView().getSystemUiVisibility();
                    oldUi1 |= 0x80000000;

                    if (mode == 0) {
                        // 深色图标
                        oldUi1 |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                    } else if (mode == 1) {
                        // 浅色图标
                        oldUi1 &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    activity.getWindow().getDecorView().setSystemUiVisibility(oldUi1);
                    activity.getWindow().setStatusBarColor(activity.getResources().getColor(AppResources.ColorRes.transparent));
                    break;
                case 2:
                    // Branch 2 reaches a vendor window class by reflection and passes darkModeFlag
                    // to setExtraFlags as the mask, so mode 0 sets the flag and every other mode
                    // clears it.
                    try {
                        Class<? extends Window> clazz = activity.getWindow().getClass();
                        int oldUi2 = activity.getWindow().getDecorView().getSystemUiVisibility();
                        oldUi2 |= 0x80000000;

                        activity.getWindow().getDecorView().setSystemUiVisibility(oldUi2);

                        activity.getWindow().setStatusBarColor(activity.getResources().getColor(AppResources.ColorRes.transparent));

                        Class<?> layoutParam = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                        Field dark = layoutParam.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                        int darkModeFlag = dark.getInt(layoutParam);
                        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                        // 状态栏黑色文字
                        extraFlagField.invoke(activity.getWindow(), mode == 0 ? darkModeFlag : 0, darkModeFlag);
                    } catch (ClassNotFoundException e) {
                        // Each reflection failure is printed and ignored, and the system UI bits
                        // and transparent color set above stay applied.
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Branch 3 reads a vendor bit and a flags field from the window attributes by
                    // reflection, setting the bit for mode 0 and clearing it for mode 1.
                    WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
                    int oldUi3 = activity.getWindow().getDecorView().getSystemUiVisibility();
                    oldUi3 |= 0x80000000;
                    activity.getWindow().getDecorView().setSystemUiVisibility(oldUi3);
                    activity.getWindow().setStatusBarColor(activity.getResources().getColor(AppResources.ColorRes.transparent));
                    try {
                        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                        darkFlag.setAccessible(true);
                        meizuFlags.setAccessible(true);
                        int bit = darkFlag.getInt(null);
                        int value = meizuFlags.getInt(wlp);
                        if (mode == 0) {
                            value |= bit;
                        } else if (mode == 1) {
                            value &= ~bit;
                        }
                        meizuFlags.setInt(wlp, value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    // Placed after the try so the attributes are written back even when the
                    // reflected fields are missing.
                    activity.getWindow().setAttributes(wlp);
                    break;
            }
        }
    }

    /**
     * Passing 0 shows the default back icon on standard bars while setting the listener.
     */
    public void setLeftButtonListener(final View.OnClickListener onClickListener) {
        setLeftButton(0, onClickListener);
    }

    /**
     * 设置左侧按钮
     *
     * @param imgResId 图标资源，-1 隐藏按钮
     * @param listener 点击事件
     */
    public void setLeftButton(int imgResId, final View.OnClickListener listener) {
        // Standard bars delegate to their builder; other bars look up left_title_button in the
        // inflated layout and do nothing when it is absent.
        if (titleBar instanceof StandardTitleBar) {
            StandardTitleBar standardTitleBar = (StandardTitleBar) titleBar;
            standardTitleBar.setLeftButton(imgResId, listener);
        } else if (titleBar.findViewById(AppResources.IdRes.left_title_button) != null) {
            // On this path -1 hides the button without setting the listener, and 0 or another
            // negative keeps the current image.
            if (imgResId == -1) {
                titleBar.findViewById(AppResources.IdRes.left_title_button).setVisibility(View.GONE);
            } else {
                // A value above 0 requires the view to be an ImageView, or the cast throws
                // ClassCastException.
                if (imgResId > 0) {
                    ImageView imageView = (ImageView) titleBar.findViewById(AppResources.IdRes.left_title_button);
                    imageView.setImageResource(imgResId);
                }
                titleBar.findViewById(AppResources.IdRes.left_title_button).setOnClickListener(listener);
            }
        }
    }

    /**
     * Only standard bars are supported; GONE removes the bar from layout instead of leaving blank
     * space.
     */
    public void hideTitleBar() {
        if (titleBar instanceof StandardTitleBar) {
            StandardTitleBar standardTitleBar = (StandardTitleBar) titleBar;
            standardTitleBar.contentView.setVisibility(View.GONE);
        } else {
            throw new RuntimeException("只支持TitleBar类型为TITLE_TYPE_STANDORD");
        }
    }

    /**
     * 添加状态栏空间
     *
     * @param activity 需要设置的activity
     * @param rootView 插入状态栏占位控件的父容器
     * @return rootView
     */
    public static View addStatusBarSpace(final Activity activity, ViewGroup rootView) {
        // When allowed, lets content draw under the status bar, asks for dark icons, then inserts
        // a spacer of status-bar height as the first child so the rest starts below the bar.
        // Otherwise rootView is returned untouched, including when it is null.
        if (canUseImmersiveStatusBar(activity)) {
            int old = activity.getWindow().getDecorView().getSystemUiVisibility();
            old |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            old |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            activity.getWindow().getDecorView().setSystemUiVisibility(old);
            TitleBarHelper.setStatusBarDarkMode(activity, 0);

            // Checking for the status_tv id keeps repeated calls from stacking spacers.
            if (rootView != null && rootView.findViewById(AppResources.IdRes.status_tv) == null) {
                TextView textView = new TextView(activity);
                textView.setBackgroundDrawable(null);
                textView.setId(AppResources.IdRes.status_tv);
                int statusHeight = getStatusBarHeight(activity);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
                rootView.addView(textView, 0);
            }
        }
        return rootView;
    }

    /**
     * Cached pixel height shared by every caller; 0 means it has not been resolved yet.
     */
    private static int statusBarHeight;

    /**
     * Reads the platform dimen status_bar_height once and caches it; when that resource is absent
     * it returns 0 and tries again on the next call.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0)
            return statusBarHeight;

        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            result = statusBarHeight;
        }
        return result;
    }

    /**
     * 添加右侧控件
     *
     * @param v      控件
     * @param gaTag  GA 标记
     * @param action 点击事件
     * @return 控件
     */
    public View addRightView(final View v, final String gaTag, final View.OnClickListener action) {
        // Only standard bars are supported; a null view returns null before any listener is set.
        if (titleBar instanceof StandardTitleBar) {
            StandardTitleBar standardTitleBar = (StandardTitleBar) titleBar;
            if (v == null) {
                return null;
            }

            v.setOnClickListener(action);
            // Without a tag the view is appended at the end and takes no part in the ordering
            // below.
            if (TextUtils.isEmpty(gaTag)) {
                standardTitleBar.titleBarRightContainer.addView(v, standardTitleBar.titleBarRightContainer.getChildCount());
            } else {
                // GA tag
                try {
                    // Reflection lets any view class with setGAString(String) receive the tag; for
                    // views without it the exception is swallowed.
                    Method m = v.getClass().getMethod("setGAString", new Class[]{String.class});
                    m.invoke(v, gaTag);
                } catch (Exception e) {
                }
                // 自定义标识，tag对应
                v.setTag(Integer.MAX_VALUE, gaTag);
                // 查找是否已存在相同tag的view（相同的GA），相同的则替换即可。如果不存在，则：
                // 找到第一个tag字符串比该tag小的view，插入到它后面；没有找到则插入到最前面
                View old = findRightViewByTag(gaTag);
                // A view with the same tag is replaced in place and keeps its position.
                if (old != null) { // 存在就替换
                    int index = standardTitleBar.titleBarRightContainer.indexOfChild(old);
                    standardTitleBar.titleBarRightContainer.removeView(old);
                    standardTitleBar.titleBarRightContainer.addView(v, index);
                } else {
                    // Inserts just after the first tagged child whose tag sorts below gaTag, or at
                    // index 0 if there is none; untagged children are skipped. Example: with tags
                    // b and d, adding c stops at b (index 0) and lands at 1, giving b, c, d;
                    // adding a finds nothing and goes to 0; adding e also stops at b, giving b, e,
                    // d.
                    int index = 0;
                    for (int i = 0; i < standardTitleBar.titleBarRightContainer.getChildCount(); i++) {
                        View child = standardTitleBar.titleBarRightContainer.getChildAt(i);
                        Object oTag = child.getTag(Integer.MAX_VALUE);
                        if (oTag instanceof String && gaTag.compareTo((String) oTag) > 0) {
                            index = i + 1;
                            break;
                        }
                    }
                    standardTitleBar.titleBarRightContainer.addView(v, index);
                }
            }
            return v;
        } else {
            throw new RuntimeException("只支持TitleBar类型为TITLE_TYPE_STANDORD");
        }
    }

    /**
     * 查找已添加到titleBar的view
     *
     * @param gaTag GA tag
     * @return view
     */
    public View findRightViewByTag(String gaTag) {
        // Returns the first right-side child whose Integer.MAX_VALUE tag equals gaTag; a null or
        // empty tag returns null without scanning.
        if (titleBar instanceof StandardTitleBar) {
            StandardTitleBar standardTitleBar = (StandardTitleBar) titleBar;
            if (TextUtils.isEmpty(gaTag)) {
                return null;
            }
            for (int i = 0; i < standardTitleBar.titleBarRightContainer.getChildCount(); i++) {
                View child = standardTitleBar.titleBarRightContainer.getChildAt(i);
                if (gaTag.equals(child.getTag(Integer.MAX_VALUE))) {
                    return child;
                }
            }
            return null;
        } else {
            throw new RuntimeException("只支持TitleBar类型为TITLE_TYPE_STANDORD");
        }
    }

    /**
     * Shared base for the builders: it holds the activity and the root view that each builder's
     * buildTitleBar inflates.
     */
    private static abstract class TitleBarBase {
        protected Activity activity;
        protected View contentView;

        public TitleBarBase(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns null until contentView has been inflated.
         */
        public View findViewById(int id) {
            if (contentView == null) {
                return null;
            }
            return contentView.findViewById(id);
        }

    }

    /**
     * Gate for every immersive status-bar step in this class; it answers false for any activity,
     * so those steps are skipped.
     */
    public static boolean canUseImmersiveStatusBar(final Activity activity) {
        return false;
    }

    /**
     * Inflates the standard layout and keeps its left, content and right containers for the
     * helper's methods.
     */
    private static class StandardTitleBar extends TitleBarBase {
        ViewGroup titleBarLeftContainer;
        ViewGroup titleBarContentContainer;
        ViewGroup titleBarRightContainer;

        /**
         * Looked up inside the left container; if the layout lacks it the field stays null and
         * setLeftButton does nothing.
         */
        private ImageButton leftButton;

        private TextView titleView;
        private TextView subtitleView;

        public StandardTitleBar(Activity activity) {
            super(activity);
        }

        /**
         * The helper is created before inflating, but it only holds a reference to this builder,
         * so it sees contentView once that is set.
         */
        public TitleBarHelper buildTitleBar() {
            TitleBarHelper titleBar = new TitleBarHelper(this);
            contentView = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.standard_title_bar, null);
            if (TitleBarHelper.canUseImmersiveStatusBar(activity)) {
                addStatusBarSpace(activity, (ViewGroup) contentView);
                // TitleBar 高度减去2dp
                contentView.findViewById(AppResources.IdRes.title_bar).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(AppResources.DimenRes.kmm_44dp) - activity.getResources().getDimensionPixelSize(AppResources.DimenRes.kmm_2dp)));
                // The 2dp taken off title_bar's 44dp height is added back here as extra bottom
                // padding on the root.
                contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentView.getPaddingBottom() + activity.getResources().getDimensionPixelSize(AppResources.DimenRes.kmm_2dp));
            }

            // Later casts and addRightView rely on these containers; a layout missing one of them
            // leaves the field null.
            titleBarLeftContainer = (ViewGroup) contentView.findViewById(AppResources.IdRes.title_bar_left_view_container);
            leftButton = (ImageButton) titleBarLeftContainer.findViewById(AppResources.IdRes.left_title_button);

            titleBarContentContainer = (ViewGroup) contentView.findViewById(AppResources.IdRes.title_bar_content_container);
            titleView = (TextView) titleBarContentContainer.findViewById(AppResources.IdRes.title_bar_title);
            subtitleView = (TextView) titleBarContentContainer.findViewById(AppResources.IdRes.title_bar_subtitle);

            titleBarRightContainer = (ViewGroup) contentView.findViewById(AppResources.IdRes.title_bar_right_view_container);
            return titleBar;
        }

        /**
         * -1 hides the button, a value above 0 sets that image, 0 shows the default back icon, and
         * other negatives keep the current image and visibility; the listener is set in every
         * case, even when the button is hidden.
         */
        public void setLeftButton(int imgResId, final View.OnClickListener listener) {
            if (leftButton != null) {
                if (imgResId == -1) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    if (imgResId > 0) {
                        leftButton.setImageResource(imgResId);
                        leftButton.setVisibility(View.VISIBLE);
                    } else if (imgResId == 0) {
                        leftButton.setImageResource(AppResources.DrawableRes.base_icon_back);
                        leftButton.setVisibility(View.VISIBLE);
                    }
                }
                leftButton.setOnClickListener(listener);
            }
        }
    }

    /**
     * Standard bar plus two hidden right-side views.
     */
    private static class RightButtonTitleBar extends StandardTitleBar {

        public RightButtonTitleBar(Activity activity) {
            super(activity);
        }

        @Override
        public TitleBarHelper buildTitleBar() {
            TitleBarHelper titleBar = super.buildTitleBar();
            // Both right-side views share this params object: width wraps content and height fills
            // the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            CustomImageButton rightButton = new CustomImageButton(activity);
            // INVISIBLE still takes part in layout, unlike the GONE text view added below.
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setId(AppResources.IdRes.right_btn);
            rightButton.setBackgroundDrawable(null);
            rightButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rightButton.setLayoutParams(params);
            // Added without a tag, so it is appended after any existing right views, and the text
            // view follows it.
            titleBar.addRightView(rightButton, null, null);

            TextView rightText = new TextView(activity);
            rightText.setGravity(Gravity.CENTER_VERTICAL);
            rightText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.kmm_red_main));
            // The size is given in pixels, read from text_size_15.
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(AppResources.DimenRes.text_size_15));
            rightText.setLayoutParams(params);
            rightText.setVisibility(View.GONE);
            titleBar.addRightView(rightText, null, null);
            return titleBar;
        }
    }
}
