/*
 * Converts times to horizontal pixel offsets and slot counts to widths for the appointment layout,
 * using dp sizes fixed when the class loads.
 */
package com.dianping.kmm.appoint.utils;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.util.DisplayUtils;

public final class AppointLayoutUtils {
    public static int cardWidth = DisplayUtils.dpToPx(BasicApplication.getInstance(), 104.0f);
    public static int gapWidth = DisplayUtils.dpToPx(BasicApplication.getInstance(), 1.0f);

    // Each full 30-minute slot takes 64dp; the remaining minutes are scaled by slotWidth.
    public static int timeToOffset(long baseTime, long time, double slotWidth) {
        // Integer division drops seconds, so offsets move in whole minutes.
        long totalMinutes = (time - baseTime) / 60000;
        long slots = totalMinutes / 30;
        long remainderMinutes = totalMinutes % 30;
        return DisplayUtils.dpToPx(BasicApplication.getInstance(), slots * 64) + ((int) Math.floor(((double) remainderMinutes) * slotWidth));
    }

    public static int widthForSlots(int slotCount) {
        // Example: 3 slots give three card widths plus two gaps.
        return (slotCount * cardWidth) + ((slotCount - 1) * gapWidth);
    }
}
