/*
 * Covers the script host's view with a loading mask or an error mask and removes it again. Both
 * script methods run on the UI thread and look in the host view's parent for a view tagged
 * TAG_MASK. They remove that view and then add a new mask built by the shared static factory. The
 * tag is what lets the next call, or a click on the error view, find and remove the mask. After a
 * mask is added, the tip widget is brought to the front so it stays visible above the mask.
 */
package com.dianping.picassobox;

import android.content.Context;
import androidx.annotation.Keep;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picassocontroller.annotation.JsArgument;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.widget.TipWidget;

@JsModule
@Keep
public class VCMaskModule {

    public static final String TAG_MASK = "PicassoBoxMask";
    /**
     * Shared by every instance and replaced through setMaskViewFactory, so a custom factory
     * affects every mask created after it is set.
     */
    private static MaskViewFactory maskViewFactory = new MaskViewFactory() {
        @Override
        public View createLoadingView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.loading_item_fullscreen, null);
        }

        @Override
        public View createErrorView(Context context) {
            LinearLayout bgLayout = new LinearLayout(context);
            bgLayout.setBackgroundColor(0xfff0f0f0);
            bgLayout.setOrientation(LinearLayout.VERTICAL);
            bgLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.picassobox_loading_big);
            // The bottom padding is 40 dp converted to pixels and spaces the image from the
            // message below it.
            imageView.setPadding(0, 0, 0, (int) PicassoUtils.dip2px(context, 40));
            bgLayout.addView(imageView);

            TextView tw = new TextView(context);
            tw.setText("网络出错啦，请点击按钮重新加载");
            tw.setTextColor(0xff878787);
            tw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            bgLayout.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return bgLayout;
        }
    };

    @Keep
    @JsMethod(name = "showLoading")
    public void showLoading(final PicassoController controller, final LoadingArgument argument) {
        // A controller that is not a PicassoHost is ignored, and no callback is made.
        if (controller instanceof PicassoHost) {
            ((PicassoHost) controller).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens until the host view is attached to a ViewGroup parent,
                    // because the mask is added as the host view's sibling.
                    if (((PicassoHost) controller).getHostView() != null &&
                            ((PicassoHost) controller).getHostView().getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) ((PicassoHost) controller).getHostView().getParent();
                        View lastMask = parent.findViewWithTag(TAG_MASK);
                        if (lastMask != null) {
                            parent.removeView(lastMask);
                        }
                        // With show false the call only removes the current mask, so showLoading
                        // with false hides either a loading mask or an error mask.
                        if (argument.show) {
                            parent.addView(loadingView(controller.getContext()));
                        }
                        // The mask is added last and would cover the tip widget, so the tip is
                        // raised above it.
                        TipWidget tip = ((PicassoHost) controller).getTipWidget();
                        if (tip instanceof View) {
                            ((View) tip).bringToFront();
                        }
                    }
                }
            });
        }
    }

    @Keep
    @JsMethod(name = "showError")
    public void showError(final PicassoController controller, final LoadingArgument argument, final JsCallback callback) {
        if (controller instanceof PicassoHost) {
            ((PicassoHost) controller).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (((PicassoHost) controller).getHostView() != null &&
                            ((PicassoHost) controller).getHostView().getParent() instanceof ViewGroup) {
                        final ViewGroup parent = (ViewGroup) ((PicassoHost) controller).getHostView().getParent();
                        View lastMask = parent.findViewWithTag(TAG_MASK);
                        if (lastMask != null) {
                            parent.removeView(lastMask);
                        }
                        lastMask = errorView(controller.getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The mask is looked up again by tag rather than captured. If a
                                // later call has already swapped it, the click removes whatever
                                // mask is current before it reports success.
                                View maskView = parent.findViewWithTag(TAG_MASK);
                                if (maskView != null) {
                                    parent.removeView(maskView);
                                }
                                callback.onSuccess(null);
                            }
                        });
                        parent.addView(lastMask);
                        TipWidget tip = ((PicassoHost) controller).getTipWidget();
                        if (tip instanceof View) {
                            ((View) tip).bringToFront();
                        }
                    }
                }
            });
        }
    }

    @JsArgument
    @Keep
    public static class LoadingArgument {
        public boolean show;
    }

    /**
     * 默认的loadingView
     */
    public static View loadingView(Context context) {
        // Tags the factory's view so showLoading and showError can find it and replace it.
        View view = maskViewFactory.createLoadingView(context);
        view.setTag(TAG_MASK);
        return view;
    }

    /**
     * 默认的errorview
     */
    public static View errorView(Context context, View.OnClickListener listener) {
        View view = maskViewFactory.createErrorView(context);
        // The listener is set on the whole error view, so a tap anywhere on it fires the callback.
        view.setOnClickListener(listener);
        view.setTag(TAG_MASK);
        return view;
    }

    /**
     * 设置自定义的View
     */
    static void setMaskViewFactory(MaskViewFactory factory) {
        // Takes effect on the next loadingView or errorView call, and views already shown keep
        // their content.
        maskViewFactory = factory;
    }
}
