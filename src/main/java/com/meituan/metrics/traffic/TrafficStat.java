/*
 * Aggregates traffic for one URL: total bytes, bytes on wifi, request count, and bytes per page
 * and per process, serialized by Gson under the annotated names. The constructor records the first
 * request and accumulate adds later ones. addPage and addProcess update the breakdowns and are
 * called separately. Sorting puts larger totals first.
 */
package com.meituan.metrics.traffic;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TrafficStat implements Comparable {

    /**
     * Stored inside pages alongside the page names; it counts distinct non-empty pages.
     */
    private static String PAGE_COUNT_KEY = "pageCount";

    /**
     * 请求的url信息
     */
    @SerializedName("url")
    private String url;


    /**
     * 流量大小信息
     */
    @SerializedName("total")
    private long total;


    /**
     * wifi 状态下, 流量大小信息
     */
    @SerializedName("wifi")
    private long wifi;


    /**
     * 请求次数
     */
    @SerializedName("count")
    private int count;


    /**
     * 各页面的流量，另含页面数量计数
     */
    @SerializedName("pages")
    private HashMap<String, Long> pages = new HashMap<String, Long>();


    /**
     * 进程信息
     */
    @SerializedName("process")
    private HashMap<String, Long> processes = new HashMap<String, Long>();


    TrafficStat(String url, long total, String page, String processName, boolean isWifi) {
        this.url = url;
        this.total = total;
        if (isWifi) {
            this.wifi = total;
        }
        // A first request without a page starts the page count at 0.
        if (!TextUtils.isEmpty(page)) {
            pages.put(page, total);
            pages.put(PAGE_COUNT_KEY, 1L);
        } else {
            pages.put(PAGE_COUNT_KEY, 0L);
        }
        processes.put(processName, total);
        count = 1;
    }

    /**
     * 累计结果。如果目标网络是wifi的话，自动加在wifi专用的计数器上
     */
    public void accumulate(long total, boolean wifi) {
        // Only the totals and count change here; the page and process maps need addPage and
        // addProcess.
        this.total += total;
        if (wifi) {
            this.wifi += total;
        }
        count += 1;
    }

    public void addPage(String page, long bytes) {
        if (TextUtils.isEmpty(page)) {
            return;
        }
        // Example: with pages {A:100, pageCount:1}, addPage("A", 50) gives A:150, then
        // addPage("B", 20) adds B:20 and sets pageCount to 2.
        if (pages.containsKey(page)) {
            bytes += pages.get(page);
        } else {
            // 增加页面统计的数量
            long pageCount = pages.get(PAGE_COUNT_KEY);
            pages.put(PAGE_COUNT_KEY, pageCount + 1);
        }
        pages.put(page, bytes);
    }

    public void addProcess(String name, long bytes) {
        if (processes.containsKey(name)) {
            bytes += processes.get(name);
        }
        processes.put(name, bytes);
    }

    @Override
    public int compareTo(Object another) {
        return compareTotal((TrafficStat) another);
    }

    public int compareTotal(TrafficStat top) {
        // Reversed comparison: a stat with total 100 compared against one with 300 returns 1, so
        // sorting places the larger total first.
        if (top.total > this.total) {
            return 1;
        } else if (top.total < this.total) {
            return -1;
        } else {
            return 0;
        }
    }

    public String getUrl() {
        return url;
    }

    public long getTotal() {
        return total;
    }

}
