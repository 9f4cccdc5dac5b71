/*
 * Each public method tags its event with a type word ("click", "pv", "create", "start", "stop",
 * "event" or "exposure") and passes it to the private log method. That method joins the type, cid,
 * page info, bid and lab into one line for LogUtils2.log, which writes it only in debug mode.
 */
package com.meituan.epassport.base.track;

import com.meituan.epassport.base.utils.LogUtils2;

import java.util.Map;

/**
 * Page and click events of the account screens. This build has no analytics service to send them
 * to: each event is written to the debug log.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackClick(String cid, String pageInfo, String bid) {
        log("click", cid, pageInfo, bid, null);
    }

    public static void trackClick(String cid, String pageInfo, String bid, Map<String, Object> lab) {
        log("click", cid, pageInfo, bid, lab);
    }

    public static void trackPageView(String cid, String pageInfo) {
        log("pv", cid, pageInfo, null, null);
    }

    public static void trackPageView(String cid, String pageInfo, Map<String, Object> lab) {
        log("pv", cid, pageInfo, null, lab);
    }

    public static void trackPageCreate(String cid) {
        log("create", cid, null, null, null);
    }

    public static void trackPageStart(String cid, String pageInfo) {
        log("start", cid, pageInfo, null, null);
    }

    public static void trackPageStop(String cid, String pageInfo) {
        log("stop", cid, pageInfo, null, null);
    }

    public static void logEvent(String category, String cid, String bid, Map<String, Object> lab) {
        // The category is folded into the cid slot, so logEvent("login", "c1", "b1", null) logs
        // "event login/c1 null b1 null".
        log("event", category + "/" + cid, null, bid, lab);
    }

    public static void logExposure(String category, String cid, String bid, Map<String, Object> lab) {
        log("exposure", category + "/" + cid, null, bid, lab);
    }

    public static void logSimpleEvent(String category, String cid, Map<String, Object> lab) {
        log("event", category + "/" + cid, null, null, lab);
    }

    private static void log(String type, String cid, String pageInfo, String bid, Map<String, Object> lab) {
        // String concatenation prints null fields as "null" and lab as its map text, so no
        // argument needs checking first.
        LogUtils2.log("AnalyticsTracker", type + " " + cid + " " + pageInfo + " " + bid + " " + lab);
    }
}
