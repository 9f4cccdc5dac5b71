/*
 * Shows a Picasso child view as a popover over the activity's decor view, placed against an anchor
 * view found by tag. show renders child vcId into a PicassoView wrapped in a FrameLayout tagged
 * TAG_POPOVER_CONTAINER, and once rendering finishes adds it at the margins from
 * createLayoutParams. hide removes the popover, and isPopoverShow reports whether the tagged
 * container exists with children. The module keeps the last shown vcId in mVcId so that hide can
 * address the same child, and it calls the child's onLoad, onAppear and onDisappear around these
 * steps. View changes go through the host's runOnUiThread and are skipped when the activity is
 * null or finishing.
 */
package com.dianping.kmm.picasso.commonbridge;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.picasso.PicassoView;
import com.dianping.picassocontroller.annotation.JsArgument;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.callback.JsCallback;
import com.dianping.picassocontroller.vc.PicassoController;
import com.dianping.picassocontroller.vc.PicassoHost;

import org.json.JSONException;
import org.json.JSONObject;

@JsModule(name = "popover")
@Keep
public class PopoverModule {

    /**
     * Position codes from argument.position. createLayoutParams places the popover on the named
     * side of the anchor, and codes it does not list leave both margins at zero.
     */
    private static final int TYPE_TOPFULLSCREEN = 13;
    private static final int TYPE_TOPCENTER = 2;
    private static final int TYPE_TOPLEFT = 1;
    private static final int TYPE_TOPRIGHT = 3;
    private static final int TYPE_RIGHTTOP = 10;
    private static final int TYPE_RIGHTCENTER = 11;
    private static final int TYPE_RIGHTBOTTOM = 12;
    private static final int TYPE_BOTTOMFULLSCREEN = 14;
    private static final int TYPE_BOTTOMCENTER = 5;
    private static final int TYPE_BOTTOMLEFT = 4;
    private static final int TYPE_BOTTOMRIGHT = 6;
    private static final int TYPE_LEFTTOP = 7;
    private static final int TYPE_LEFTCENTER = 8;
    private static final int TYPE_LEFTBOTTOM = 9;


    /**
     * Marks the one popover container in the decor view; every lookup, removal and shown check
     * goes through this tag.
     */
    private static final String TAG_POPOVER_CONTAINER = "tag_popover_container";

    /**
     * vcId of the last argument passed to show, read by hide. It stays -1 until the first show,
     * and a negative value makes hide clear the container directly.
     */
    private int mVcId = -1;

    @Keep
    @JsMethod(name = "show")
    public void show(final PicassoController controller, PopoverArgument argument,
                     JsCallback jsCallback) {
        // A second show while a popover is visible is ignored. The check only sees containers
        // already added in onLoaded, so a show that arrives while the first popover is still
        // rendering goes ahead.
        boolean isShown = isShown(controller);
        if (!isShown) {
            try {
                // Stored before rendering, so it is set even when vcId is negative or
                // showPopoverView throws.
                mVcId = argument.vcId;
                showPopoverView(controller, argument);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Keep
    @JsMethod(name = "hide")
    public void hide(final PicassoController controller) {
        try {
            if (isShown(controller)) {
                // A negative mVcId only clears the container; otherwise the child is removed
                // through the host and then told onDisappear.
                reset(controller, mVcId);
                if (controller instanceof PicassoHost) {
                    ((PicassoHost) controller).callChildMethod(mVcId, "onDisappear", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    @JsMethod(name = "isPopoverShow")
    public void isPopoverShow(final PicassoController controller, PopoverArgument argument,
                              JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            boolean shown = isShown(controller);
            result.put("isShown", shown);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always answers, with isShown false when no activity or container is available.
        jsCallback.onSuccess(result);
    }

    private void showPopoverView(final PicassoController controller, final PopoverArgument argument) {
        final int vcId = argument.vcId;
        // A negative id renders nothing, and show then has only recorded mVcId.
        if (vcId >= 0) {
            // Clears any earlier container before a new one is built.
            resetContainer(controller);
            if (controller instanceof PicassoHost) {
                ((PicassoHost) controller).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext(controller);
                        // The activity may have finished between posting and running this task, so
                        // the task stops without touching views.
                        if (!valid(controller)) {
                            return;
                        }
                        final PicassoView view = new PicassoView(context);
                        final FrameLayout container = new FrameLayout(context);
                        container.setTag(TAG_POPOVER_CONTAINER);
                        // Wrapping the view lets the whole popover be found, removed and checked
                        // for children through one tagged container.
                        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final FrameLayout decorView = findDecorView(controller);
                        if (decorView != null) {
                            ((PicassoHost) controller).callChildMethod(vcId, "onLoad", null);
                            ((PicassoHost) controller).renderChild(view, vcId, new PicassoHost.LoadListener() {
                                @Override
                                public void onLoaded() {
                                    ((PicassoHost) controller).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Built after rendering, so createLayoutParams reads
                                            // the view's layout size as it stands once the child
                                            // has been rendered.
                                            FrameLayout.LayoutParams params = createLayoutParams((PicassoHost) controller, argument, view);
                                            // Guards against a second container, for example from
                                            // two overlapping shows, since findViewWithTag returns
                                            // only the first match.
                                            View stale = decorView.findViewWithTag(TAG_POPOVER_CONTAINER);
                                            if (stale != null) {
                                                decorView.removeView(stale);
                                            }
                                            decorView.addView(container, params);
                                            ((PicassoHost) controller).callChildMethod(vcId, "onAppear", null);
                                        }
                                    });
                                }
                            });
                            ((PicassoHost) controller).setChildDismissListener(vcId, new PicassoHost.DismissListener()
                            {
                                @Override
                                public void onDismiss(PicassoView paramPicassoView) {//此处是每次view消失都会执行
                                    resetContainer(controller);
                                }
                            });
                            // Clickable, so touches on the popover are consumed by the container
                            // and do not reach views underneath.
                            container.setClickable(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Checked before each view change; a null or finishing activity means there is no decor view
     * and no popover.
     */
    private boolean valid(PicassoController controller) {
        Activity activity = getActivity(controller);
        return activity != null && !activity.isFinishing();
    }

    private Activity getActivity(PicassoController controller) {
        // The cast assumes that the controller's context is an Activity.
        return (Activity) getContext(controller);
    }

    private Context getContext(PicassoController controller) {
        return controller != null ? controller.getContext() : null;
    }

    private FrameLayout.LayoutParams createLayoutParams(PicassoHost host, PopoverArgument argument, PicassoView view) {
        int childWidth;
        int childHeight;

        // These layout-param values, not a measured size, feed the margin arithmetic below.
        childHeight = view.getLayoutParams().height;
        childWidth = view.getLayoutParams().width;

        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(childWidth, childHeight);
        // With no tag, or no view carrying it, the margins stay zero and the popover sits at the
        // decor view's top-left corner.
        if (!TextUtils.isEmpty(argument.anchorViewTag)) {
            View anchorView = host.getHostView().findViewWithTag(argument.anchorViewTag);
            if (anchorView != null) {
                int anchorLeft;
                int anchorTop;
                int anchorWidth;
                int anchorHeight;

                int[] location = new int[2];
                // The anchor's screen coordinates are used directly as margins inside the decor
                // view.
                anchorView.getLocationOnScreen(location);
                anchorLeft = location[0];
                anchorTop = location[1];
                anchorWidth = anchorView.getWidth();
                anchorHeight = anchorView.getHeight();

                switch (argument.position) {
                    case TYPE_TOPFULLSCREEN:
                        mParams.topMargin = 0;
                        mParams.leftMargin = 0;
                        break;
                    // Centred above the anchor. For example, anchor x 100 and width 50 with child
                    // width 150 give leftMargin 100 - (150 - 50) / 2 = 50, and anchor top 400 with
                    // child height 80 gives topMargin 320.
                    case TYPE_TOPCENTER:
                        mParams.topMargin = (anchorTop - childHeight);
                        mParams.leftMargin = (anchorLeft - ((childWidth - anchorWidth) / 2));
                        break;
                    case TYPE_TOPLEFT:
                        mParams.topMargin = (anchorTop - childHeight);
                        mParams.leftMargin = anchorLeft;
                        break;
                    case TYPE_TOPRIGHT:
                        mParams.topMargin = (anchorTop - childHeight);
                        mParams.leftMargin = ((anchorLeft + anchorWidth) - childWidth);
                        break;
                    // The right-side cases put the child's left edge at the anchor's right edge
                    // and align the child's top, middle or bottom with the anchor's.
                    case TYPE_RIGHTTOP:
                        mParams.topMargin = anchorTop;
                        mParams.leftMargin = (anchorLeft + anchorWidth);
                        break;
                    case TYPE_RIGHTCENTER:
                        mParams.topMargin = (anchorTop - ((childHeight - anchorHeight) / 2));
                        mParams.leftMargin = (anchorLeft + anchorWidth);
                        break;
                    case TYPE_RIGHTBOTTOM:
                        mParams.topMargin = ((anchorTop + anchorHeight) - childHeight);
                        mParams.leftMargin = (anchorLeft + anchorWidth);
                        break;
                    // Starts just below the anchor at the left edge, whereas the top fullscreen
                    // case pins the popover to 0, 0.
                    case TYPE_BOTTOMFULLSCREEN:
                        mParams.topMargin = anchorTop + anchorHeight;
                        mParams.leftMargin = 0;
                        break;
                    case TYPE_BOTTOMCENTER:
                        mParams.topMargin = anchorTop + anchorHeight;
                        mParams.leftMargin = anchorLeft - ((childWidth - anchorWidth) / 2);
                        break;
                    case TYPE_BOTTOMLEFT:
                        mParams.topMargin = anchorTop + anchorHeight;
                        mParams.leftMargin = anchorLeft;
                        break;
                    case TYPE_BOTTOMRIGHT:
                        mParams.topMargin = anchorTop + anchorHeight;
                        mParams.leftMargin = (anchorLeft + anchorWidth) - childWidth;
                        break;
                    // The left-side cases mirror the right ones, with the child ending at the
                    // anchor's left edge; for example, anchor x 100 and child width 60 give
                    // leftMargin 40.
                    case TYPE_LEFTTOP:
                        mParams.topMargin = anchorTop;
                        mParams.leftMargin = anchorLeft - childWidth;
                        break;
                    case TYPE_LEFTCENTER:
                        mParams.topMargin = (anchorTop - ((childHeight - anchorHeight) / 2));
                        mParams.leftMargin = anchorLeft - childWidth;
                        break;
                    case TYPE_LEFTBOTTOM:
                        mParams.topMargin = ((anchorTop + anchorHeight) - childHeight);
                        mParams.leftMargin = anchorLeft - childWidth;
                        break;
                    // Unknown codes keep zero margins.
                    default:
                        break;
                }
            }
        }
        return mParams;
    }

    private void reset(PicassoController controller, int vcId) {
        // A negative id names no child for the host to remove, so only the container is taken off.
        if (vcId < 0) {
            resetContainer(controller);
        } else {
            ((PicassoHost) controller).removeChild(vcId);
        }
    }

    /**
     * Removes the tagged container from the decor view on the UI thread, doing nothing when the
     * controller is not a PicassoHost or the activity is gone. It is used before a new popover is
     * built, by the dismiss listener and by reset.
     */
    private void resetContainer(final PicassoController controller) {
        if (controller instanceof PicassoHost) {
            ((PicassoHost) controller).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout decorView = findDecorView(controller);
                    if (decorView != null) {
                        FrameLayout container = (FrameLayout) decorView.findViewWithTag(TAG_POPOVER_CONTAINER);
                        if (container != null) {
                            if (container.getChildCount() != 0) {
                                container.removeAllViews();
                            }
                            decorView.removeView(container);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when the activity is null or finishing. The cast assumes the window's decor
     * view is a FrameLayout.
     */
    private FrameLayout findDecorView(PicassoController controller) {
        return valid(controller) ? (FrameLayout) getActivity(controller).getWindow().getDecorView() : null;
    }

    /**
     * Counts as shown only when the container holds a child, so an emptied container left in place
     * reads as not shown.
     */
    private boolean isShown(PicassoController controller) {
        FrameLayout decorView = findDecorView(controller);
        FrameLayout container = decorView != null ? (FrameLayout) decorView.findViewWithTag(TAG_POPOVER_CONTAINER) : null;
        return container != null && container.getChildCount() > 0;
    }


    /**
     * JS argument for show: the tag looked up in the host view for the anchor, the child id to
     * render, and one of the position codes.
     */
    @JsArgument
    @Keep
    public static class PopoverArgument {

        public String anchorViewTag;
        public int vcId;
        public int position;

    }

}
