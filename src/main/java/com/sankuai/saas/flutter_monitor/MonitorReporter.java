/*
 * Static helpers that send log lines through CodeLog under this class, and that convert
 * Flutter-supplied metric maps before handing them to the objects from com.dianping.monitor.impl.
 */
package com.sankuai.saas.flutter_monitor;

import android.content.Context;

import com.dianping.monitor.impl.c;
import com.dianping.monitor.impl.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Monitor维度上传
 */
public class MonitorReporter {
    /**
     * 日志
     */
    public static void logInfo(String tag, String str){
        com.dianping.codelog.CodeLog.info(MonitorReporter.class, tag, str);
    }

    /**
     * 错误日志
     */
    public static void logError(String tag, String str) {
        com.dianping.codelog.CodeLog.error(MonitorReporter.class, tag, str);
    }

    /**
     * 上传Monitor
     */
    public static void reportMonitorData(final Context context, int dataId, Map<String, String> tagMap, Map<String, List<Float>> valueMap) {
        c.a(false);
        m monitor = new m(dataId, context);
        if(valueMap != null) {
            for (Map.Entry<String, List<Float>> entry : valueMap.entrySet()) {
                List<Float> list = new ArrayList<>();
                // Dart numbers arrive boxed as Integer or Double, and both become Float, e.g. 3
                // gives 3.0f and 0.25 gives 0.25f. Any other element is cast straight to Float, so
                // a null element is kept as null and another type throws ClassCastException.
                for (Object val : entry.getValue()) {
                    if (val instanceof Integer) {
                        list.add(new Float(0 + (Integer) val));
                    } else if (val instanceof Double) {
                        // Flutter 传来的小数为 Double
                        list.add(((Double) val).floatValue());
                    } else {
                        list.add((Float) val);
                    }
                }
                // Value entries are passed first, each key with its whole converted list, then the
                // tag entries, then the final no-argument call; a null map skips its loop.
                monitor.a(entry.getKey(), list);
            }
        }
        if(tagMap != null) {
            for (Map.Entry<String, String> entry : tagMap.entrySet()) {
                monitor.a(entry.getKey(), entry.getValue());
            }
        }
        monitor.a();
    }
}
