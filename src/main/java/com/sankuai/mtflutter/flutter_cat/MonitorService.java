package com.sankuai.mtflutter.flutter_cat;

import android.content.Context;
import android.os.SystemClock;

import com.dianping.kmm.base.lib.DpIdManager;
import com.dianping.monitor.e;
import com.dianping.monitor.impl.BaseMonitorService;
import com.dianping.monitor.impl.m;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The monitoring of one app id for the Flutter pages: request records (pv4, sampled by their rate)
 * and page speed events. A page's event starts with startEvent, collects step durations with
 * addEvent (a step without a duration lasts from the start until now) and is sent by sendEvent as
 * one metric batch ("speed_step_<step>" values, tagged with the page), after which it is gone.
 */
public class MonitorService {

    private final Context context;
    private final int appId;
    private final BaseMonitorService service;
    private final Random random = new Random();
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> steps = new HashMap<>();

    public MonitorService(Context context, int appId) {
        this.context = context;
        this.appId = appId;
        this.service = new BaseMonitorService(appId);
    }

    public int getAppId() {
        return appId;
    }

    public String getUnionid() {
        return DpIdManager.getInstance().getDpid();
    }

    public void pv4(e record) {
        if (record.k < 100 && random.nextInt(100) >= record.k) {
            return;
        }
        long time = record.a > 0 ? record.a : System.currentTimeMillis();
        service.pv4(time, record.b, record.c, record.d, record.e, record.f, record.g, record.h, record.i, record.j);
    }

    public void startEvent(String page) {
        startEvent(page, SystemClock.elapsedRealtime());
    }

    public synchronized void startEvent(String page, long startTime) {
        starts.put(page, startTime);
        steps.put(page, new LinkedHashMap<>());
    }

    public synchronized void addEvent(String page, int step) {
        Long start = starts.get(page);
        if (start != null) {
            addEvent(page, step, (int) (SystemClock.elapsedRealtime() - start));
        }
    }

    public synchronized void addEvent(String page, int step, int duration) {
        Map<Integer, Integer> pageSteps = steps.get(page);
        if (pageSteps != null) {
            pageSteps.put(step, duration);
        }
    }

    public synchronized void sendEvent(String page) {
        starts.remove(page);
        Map<Integer, Integer> pageSteps = steps.remove(page);
        if (pageSteps == null || pageSteps.isEmpty()) {
            return;
        }
        m batch = new m(appId, context, getUnionid());
        for (Map.Entry<Integer, Integer> step : pageSteps.entrySet()) {
            batch.a("speed_step_" + step.getKey(), Collections.singletonList(step.getValue().floatValue()));
        }
        batch.a("page", page);
        batch.a();
    }
}
