// Stand-in for the Picasso engine (not available): one Picasso page. No JavaScript runs: the host
// keeps the page's script and, once started, shows a plain view naming the page under its
// navigation bar. The page's script end is open to callers: callModule calls a native module as
// the script would (the engine registers the app's @JsModule classes, listed in MODULES, as the
// engine's generated registry does) and gives the record of what the module answered. Child pages
// (popovers), timers, activity results and the lifecycle (created, started, resumed, paused,
// destroyed) are kept as the engine keeps them.
package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.annotation.JsArgument;
import com.dianping.picassocontroller.annotation.JsMethod;
import com.dianping.picassocontroller.annotation.JsModule;
import com.dianping.picassocontroller.event.PerfListener;
import com.dianping.picassocontroller.widget.BaseNavBar;
import com.dianping.picassocontroller.widget.NavBar;
import com.dianping.picassocontroller.widget.TipWidget;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PicassoHost extends PicassoController implements TimerHost {

    /** The native modules the app declares. */
    private static final String[] MODULES = {
            "com.dianping.kmm.picasso.commonbridge.LoadingModule",
            "com.dianping.kmm.picasso.commonbridge.MapiModule",
            "com.dianping.kmm.picasso.commonbridge.PopoverModule",
            "com.dianping.kmm.picasso.commonbridge.TimePick",
            "com.dianping.kmm.picasso.controller.VCMaskModule",
            "com.dianping.picassobox.VCIntentModule",
            "com.dianping.picassobox.VCMaskModule",
            "com.dianping.picassocontroller.module.StatusBarModule",
            "com.dianping.picassocontroller.module.TimerModule",
    };
    private static Map<String, Class<?>> modules;
    private static final Map<Class<?>, Object> statelessModules = new HashMap<>();
    private static final AtomicInteger callIds = new AtomicInteger();

    /** One answer of a module: kind "success", "fail" or "error", with its value. */
    public static final class Answer {
        public final String kind;
        public final Object value;

        Answer(String kind, Object value) {
            this.kind = kind;
            this.value = value;
        }
    }

    /** What the script receives for one call: the method's return value and each answer. */
    public static final class ModuleCall {
        public final String callbackId;
        public volatile Object returned;
        public final List<Answer> answers = new CopyOnWriteArrayList<>();

        ModuleCall(String callbackId) {
            this.callbackId = callbackId;
        }

        public void answer(String kind, Object value) {
            answers.add(new Answer(kind, value));
        }
    }

    public interface LoadListener {
        void onLoaded();
    }

    public interface DismissListener {
        void onDismiss(PicassoView view);
    }

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Reports how long the page took to start, and how long it waited before. */
    public static final class PerfMonitor {
        private PerfListener listener;

        public void setPerfListener(PerfListener listener) {
            this.listener = listener;
        }
    }

    private static final class TipView extends TextView implements TipWidget {
        TipView(Context context) {
            super(context);
        }
    }

    public String tag;
    public PicassoModel picassoModel = new PicassoModel();

    private final Context context;
    private final String script;
    private final JSONObject params;
    private final long createdAt = SystemClock.uptimeMillis();
    private final PerfMonitor perfMonitor = new PerfMonitor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Class<?>, Object> pageModules = new HashMap<>();
    private final FrameLayout hostView;
    private final PicassoView picassoView;
    private final BaseNavBar navBar;
    private final TipView tipWidget;
    private final Map<Integer, PicassoView> children = new HashMap<>();
    private final Map<Integer, DismissListener> dismissListeners = new HashMap<>();
    private final List<String> childCalls = new CopyOnWriteArrayList<>();
    private final Map<String, Runnable> timers = new HashMap<>();
    private ActivityResultListener activityResultListener;
    private String state = "created";

    public PicassoHost(Context context, String js, Point size, JSONObject params) {
        this.context = context;
        this.script = js;
        this.params = params;
        picassoModel.hostId = UUID.randomUUID().toString();
        hostView = new FrameLayout(context);
        picassoView = new PicassoView(context);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pageParams.topMargin = PicassoUtils.dip2px(context, 44);
        hostView.addView(picassoView, pageParams);
        navBar = new BaseNavBar(context);
        hostView.addView(navBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PicassoUtils.dip2px(context, 44)));
        tipWidget = new TipView(context);
        tipWidget.setVisibility(View.GONE);
        hostView.addView(tipWidget);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public PerfMonitor getPerfMonitor() {
        return perfMonitor;
    }

    /** Shows the page in the container, on a layer of its own that also takes the masks laid over it. */
    public void setContainer(ViewGroup container) {
        FrameLayout layer = new FrameLayout(context);
        layer.addView(hostView);
        container.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Loads the page: shows its name and the first line of its script. */
    public void start() {
        long begin = SystemClock.uptimeMillis();
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        String firstLine = script == null ? "" : script.trim().split("\n", 2)[0];
        page.setText("Picasso 页面：" + (tag == null ? "" : tag) + "\n" + firstLine);
        picassoView.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        HostRegistry.registeredHostIds.add(picassoModel.hostId);
        state = "started";
        if (perfMonitor.listener != null) {
            perfMonitor.listener.onCost("load", (int) (SystemClock.uptimeMillis() - begin), begin - createdAt);
        }
    }

    public void resume() {
        state = "resumed";
    }

    public void pause() {
        state = "paused";
    }

    public void destroy() {
        for (Runnable timer : timers.values()) {
            handler.removeCallbacks(timer);
        }
        timers.clear();
        HostRegistry.registeredHostIds.remove(picassoModel.hostId);
        state = "destroyed";
    }

    /** created, started, resumed, paused or destroyed. */
    public String getState() {
        return state;
    }

    /** The arguments the page was opened with. */
    public JSONObject getParams() {
        return params;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    /** Runs at once on the main thread, else posts to it. */
    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    public PicassoView getPicassoView() {
        return picassoView;
    }

    public View getHostView() {
        return hostView;
    }

    public NavBar getNavBar() {
        return navBar;
    }

    public TipWidget getTipWidget() {
        return tipWidget;
    }

    // ---- child pages ----

    /** The child page's script would run the method; the call is kept as "vcId:method". */
    public void callChildMethod(int vcId, String method, JSONObject args) {
        childCalls.add(vcId + ":" + method);
    }

    public List<String> getChildCalls() {
        return childCalls;
    }

    /** Renders child page vcId into the view at its own size; the listener hears when it is laid out. */
    public void renderChild(PicassoView view, int vcId, final LoadListener listener) {
        view.removeAllViews();
        TextView child = new TextView(context);
        child.setText("Picasso 子页面 " + vcId);
        view.addView(child);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = view.getMeasuredWidth();
        params.height = view.getMeasuredHeight();
        view.setLayoutParams(params);
        children.put(vcId, view);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded();
            }
        });
    }

    public void setChildDismissListener(int vcId, DismissListener listener) {
        dismissListeners.put(vcId, listener);
    }

    /** Takes the child page away; its dismiss listener hears of it. */
    public void removeChild(int vcId) {
        PicassoView view = children.remove(vcId);
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        DismissListener listener = dismissListeners.get(vcId);
        if (listener != null) {
            listener.onDismiss(view);
        }
    }

    // ---- timers ----

    @Override
    public void addTimer(final long delayMillis, final com.dianping.picassocontroller.bridge.JsCallback callback,
                         final boolean repeat) {
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                if (!repeat) {
                    timers.remove(callback.getCallbackId());
                }
                callback.success(null);
                if (repeat && timers.get(callback.getCallbackId()) == this) {
                    handler.postDelayed(this, delayMillis);
                }
            }
        };
        timers.put(callback.getCallbackId(), timer);
        handler.postDelayed(timer, delayMillis);
    }

    @Override
    public void clearTimer(String handleId) {
        Runnable timer = timers.remove(handleId);
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
    }

    // ---- the script end ----

    /**
     * Calls method of the named module as the page's script does, with args as the script's
     * argument object.
     */
    public ModuleCall callModule(String module, String method, JSONObject args) {
        Class<?> type = modules().get(module);
        if (type == null) {
            throw new IllegalArgumentException("no module " + module);
        }
        for (Method m : type.getMethods()) {
            JsMethod mark = m.getAnnotation(JsMethod.class);
            String name = mark == null ? null : !mark.name().isEmpty() ? mark.name()
                    : !mark.value().isEmpty() ? mark.value() : m.getName();
            if (!method.equals(name)) {
                continue;
            }
            ModuleCall call = new ModuleCall("cb" + callIds.incrementAndGet());
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = argument(types[i], args, call);
            }
            try {
                call.returned = m.invoke(instance(type), values);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return call;
        }
        throw new IllegalArgumentException("no method " + module + "." + method);
    }

    private Object argument(Class<?> type, JSONObject args, ModuleCall call) {
        if (type.isInstance(this)) {
            return this;
        } else if (type == JSONObject.class) {
            return args;
        } else if (type == com.dianping.picassocontroller.callback.JsCallback.class) {
            return new com.dianping.picassocontroller.callback.JsCallback(call);
        } else if (type == com.dianping.picassocontroller.bridge.JsCallback.class) {
            return new com.dianping.picassocontroller.bridge.JsCallback(call);
        } else if (type.isAnnotationPresent(JsArgument.class)) {
            return new Gson().fromJson(args == null ? "{}" : args.toString(), type);
        }
        return null;
    }

    private Object instance(Class<?> type) throws IllegalAccessException {
        JsModule mark = type.getAnnotation(JsModule.class);
        Map<Class<?>, Object> instances = mark.stateless() ? statelessModules : pageModules;
        synchronized (instances) {
            Object module = instances.get(type);
            if (module == null) {
                try {
                    module = type.newInstance();
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                }
                instances.put(type, module);
            }
            return module;
        }
    }

    private static synchronized Map<String, Class<?>> modules() {
        if (modules == null) {
            modules = new HashMap<>();
            for (String name : MODULES) {
                try {
                    Class<?> type = Class.forName(name);
                    JsModule mark = type.getAnnotation(JsModule.class);
                    modules.put(mark.name().isEmpty() ? name : mark.name(), type);
                } catch (ClassNotFoundException notBuilt) {
                    // a module whose file is not in the build is not offered to pages
                }
            }
        }
        return modules;
    }
}
