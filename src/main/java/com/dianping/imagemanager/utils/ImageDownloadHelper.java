package com.dianping.imagemanager.utils;

import android.content.Context;

import com.dianping.app.DPApplication;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadResult;
import com.dianping.monitor.MonitorService;

/**
 * Picture monitoring: each network picture's result goes to the app's monitor service (the
 * address as the command, the status, the time taken and the view's size).
 */
public class ImageDownloadHelper {

    private ImageDownloadHelper() {
    }

    /**
     * Returns whether the result was reported (false when the app has no monitor service).
     */
    public static boolean reportPicMonitor(Context context, int viewId, int width, int height, String url,
                                           ImageDownloadResult result, String extra, String key, String value) {
        Object service = DPApplication.instance().getService("monitor");
        if (!(service instanceof MonitorService) || url == null || result == null) {
            return false;
        }
        int query = url.indexOf('?');
        StringBuilder extend = new StringBuilder("width=").append(width).append("&height=").append(height)
                .append("&view=").append(viewId);
        if (key != null) {
            extend.append('&').append(key).append('=').append(value);
        }
        if (extra != null) {
            extend.append('&').append(extra);
        }
        int bytes = result.bitmap == null ? 0 : result.bitmap.getByteCount();
        ((MonitorService) service).pv4(System.currentTimeMillis(), query < 0 ? url : url.substring(0, query), 0, 0,
                result.statusCode, 0, bytes, (int) result.costTime, null, extend.toString());
        return true;
    }
}
