/*
 * Lists AppointIndexActivity's EventBus subscriber methods ahead of time, so the default bus built
 * in KmmApplication can find them without scanning the class by reflection. The map is filled once
 * in the static initializer and only read afterwards.
 */
package com.dianping.kmm;

import com.dianping.kmm.appoint.activites.AppointIndexActivity;
import com.dianping.kmm.appoint.entity.AppointPlaceholder;
import com.dianping.kmm.appoint.entity.AppointCounter;
import com.dianping.kmm.appoint.entity.AppointStub;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class KmmEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // The true flag tells EventBus to check the superclass too; each entry names an onEvent
        // method by its event type, delivered on the main thread, and must match a real method or
        // EventBus throws when the activity registers.
        register(new SimpleSubscriberInfo(AppointIndexActivity.class,
                true
                , new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", AppointCounter.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AppointPlaceholder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", AppointStub.class, ThreadMode.MAIN)
        }));

    }

    private static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> clazz) {
        // A null result for any other class makes EventBus fall back to finding that class's
        // subscribers by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(clazz);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
