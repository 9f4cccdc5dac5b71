// Stand-in for the web container SDK (not available): the JS bridge handlers by method name. A
// handler class registered here wins; otherwise the bridge performer given to KNBWebManager.init
// answers its methods, and "subscribe"/"unsubscribe" let a caller receive what publish() sends
// under an action.
package com.dianping.titans.js;

import android.util.Log;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.jshandler.PerformerJsHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsHandlerFactory {

    private static final String TAG = "JsHandlerFactory";

    private static final Map<String, Class<? extends BaseJsHandler>> HANDLERS = new HashMap<>();
    private static final List<Subscription> SUBSCRIPTIONS = new ArrayList<>();

    private JsHandlerFactory() {
    }

    public static synchronized void registerJsHandler(String method, Class<? extends BaseJsHandler> handlerClass) {
        if (method != null && handlerClass != null) {
            HANDLERS.put(method, handlerClass);
        }
    }

    /**
     * signature: the key that allows the handler on the container's pages; this stand-in allows
     * every registered handler.
     */
    public static void registerJsHandler(String method, String signature, Class<? extends BaseJsHandler> handlerClass) {
        registerJsHandler(method, handlerClass);
    }

    /**
     * A new handler for one call, or null when no handler answers the method.
     */
    public static BaseJsHandler createJsHandler(String method) {
        if (method == null) {
            return null;
        }
        Class<? extends BaseJsHandler> handlerClass;
        synchronized (JsHandlerFactory.class) {
            handlerClass = HANDLERS.get(method);
        }
        if (handlerClass != null) {
            try {
                return handlerClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create handler for " + method, e);
                return null;
            }
        }
        if (PerformerJsHandler.handles(method)) {
            return new PerformerJsHandler();
        }
        if ("subscribe".equals(method)) {
            return new SubscribeJsHandler();
        }
        if ("unsubscribe".equals(method)) {
            return new UnsubscribeJsHandler();
        }
        return null;
    }

    /**
     * Sends data to every caller subscribed to data's "action".
     */
    public static void publish(JSONObject data) {
        if (data == null) {
            return;
        }
        String action = data.optString("action");
        List<Subscription> targets = new ArrayList<>();
        synchronized (SUBSCRIPTIONS) {
            for (Subscription subscription : SUBSCRIPTIONS) {
                if (subscription.action.equals(action)) {
                    targets.add(subscription);
                }
            }
        }
        for (Subscription subscription : targets) {
            subscription.handler.jsCallback(data);
        }
    }

    static void unsubscribe(BaseJsHandler handler) {
        synchronized (SUBSCRIPTIONS) {
            for (int i = SUBSCRIPTIONS.size() - 1; i >= 0; i--) {
                if (SUBSCRIPTIONS.get(i).handler == handler) {
                    SUBSCRIPTIONS.remove(i);
                }
            }
        }
    }

    private static final class Subscription {
        final String action;
        final BaseJsHandler handler;

        Subscription(String action, BaseJsHandler handler) {
            this.action = action;
            this.handler = handler;
        }
    }

    /** Args {action}: every later publish with that action is sent to this call's callback. */
    static final class SubscribeJsHandler extends BaseJsHandler {
        @Override
        public void exec() {
            String action = getArgs().optString("action");
            if (action.isEmpty()) {
                jsCallbackErrorMsg("action is empty");
                return;
            }
            synchronized (SUBSCRIPTIONS) {
                SUBSCRIPTIONS.add(new Subscription(action, this));
            }
        }
    }

    /** Args {action}: ends the subscriptions to that action made from the same host. */
    static final class UnsubscribeJsHandler extends BaseJsHandler {
        @Override
        public void exec() {
            String action = getArgs().optString("action");
            synchronized (SUBSCRIPTIONS) {
                for (int i = SUBSCRIPTIONS.size() - 1; i >= 0; i--) {
                    Subscription subscription = SUBSCRIPTIONS.get(i);
                    if (subscription.action.equals(action) && subscription.handler.jsHost() == jsHost()) {
                        SUBSCRIPTIONS.remove(i);
                    }
                }
            }
            jsCallback(new JSONObject());
        }
    }
}
