/*
 * Lets Picasso scripts cover the page with a loading or error mask. showLoading and showError move
 * onto the host's UI thread, find the Picasso view's parent, and keep at most one mask child
 * there, identified by the tag TAG_MASK. Mask views come from the static maskViewFactory through
 * loadingView and errorView, which set the tag so later calls can find and remove them. After each
 * change the nav bar is brought to the front so it stays above the mask.
 */
package com.dianping.kmm.picasso.controller;

import android.content.Context;
import androidx.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.kmm.R;
import com.dianping.kmm.picasso.commonbridge.KmmMaskViewFactory;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.annotation.JsArgument;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.PicassoHost;
import com.dianping.picassocontroller.widget.NavBar;

/**
 * VC 控制图层 Module
 **/
@JsModule
@Keep
public class VCMaskModule {

    /**
     * Masks are matched by tag equality through findViewWithTag, so any view carrying this tag
     * counts as the mask.
     */
    public final static String TAG_MASK = "PicassoBoxMask";

    /**
     * This field is static, so one factory is shared by every instance. setMaskViewFactory
     * replaces it only for masks created afterwards.
     */
    private static com.dianping.picassobox.MaskViewFactory maskViewFactory = new KmmMaskViewFactory();

    @JsArgument
    @Keep
    public static class LoadingArgument {
        public boolean show;
    }

    @JsMethod("showLoading")
    @Keep
    public void showLoading(final PicassoController controller, final com.dianping.picassobox.VCMaskModule.LoadingArgument argument) {

        // The call is ignored if the controller isn't a PicassoHost, if the Picasso view is null,
        // or if its parent isn't a ViewGroup.
        if (controller instanceof PicassoHost) {
            ((PicassoHost) controller).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (((PicassoHost) controller).getPicassoView() != null
                            && ((PicassoHost) controller).getPicassoView().getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) ((PicassoHost) controller).getPicassoView().getParent();
                        // Removing any existing mask first keeps a single mask; with show false
                        // the call only removes it.
                        View mask = parent.findViewWithTag(TAG_MASK);
                        if (mask != null) {
                            parent.removeView(mask);
                        }
                        if (argument.show) {
                            // addView appends, so the mask is drawn above the Picasso view.
                            // Bringing the nav bar to the front afterwards keeps it, and its back
                            // button, above the mask.
                            parent.addView(loadingView(controller.getContext()));
                        }
                        final NavBar titleBar = ((PicassoHost) controller).getNavBar();
                        if (titleBar instanceof View) {
                            ((View) titleBar).bringToFront();
                        }
                    }
                }
            });
        }
    }

    @JsMethod("showError")
    @Keep
    public void showError(final PicassoController controller, final com.dianping.picassobox.VCMaskModule.LoadingArgument argument, final JsCallback callback) {

        if (controller instanceof PicassoHost) {

            ((PicassoHost) controller).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (((PicassoHost) controller).getPicassoView() != null
                            && ((PicassoHost) controller).getPicassoView().getParent() instanceof ViewGroup) {
                        final ViewGroup parent = (ViewGroup) ((PicassoHost) controller).getPicassoView().getParent();
                        View mask = parent.findViewWithTag(TAG_MASK);
                        if (mask != null) {
                            parent.removeView(mask);
                        }
                        // Pressing reload removes whatever mask is present at click time, then
                        // reports success to the script with a null result.
                        parent.addView(errorView(controller.getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                View removeMask = parent.findViewWithTag(TAG_MASK);
                                if (removeMask != null) {
                                    parent.removeView(removeMask);
                                }
                                callback.onSuccess(null);
                            }
                        }));
                        final NavBar titleBar = ((PicassoHost) controller).getNavBar();
                        if (titleBar instanceof View) {
                            ((View) titleBar).bringToFront();
                        }
                    }
                }
            });
        }
    }

    public static View loadingView(Context context) {
        View view = maskViewFactory.createLoadingView(context);
        view.setTag(TAG_MASK);
        return view;
    }

    public static View errorView(Context context, View.OnClickListener onClickListener) {
        View view = maskViewFactory.createErrorView(context);
        // The factory's error view must contain a view with id reload_btn, because the listener is
        // attached without a null check.
        view.findViewById(R.id.reload_btn).setOnClickListener(onClickListener);
        view.setTag(TAG_MASK);
        return view;
    }

    static void setMaskViewFactory(com.dianping.picassobox.MaskViewFactory maskViewFactory) {
        VCMaskModule.maskViewFactory = maskViewFactory;
    }
}
