/*
 * Defines the callback that receives the timestamp of the date the user confirmed in the date
 * picker.
 */
package com.dianping.kmm.base.common.widget.timepicker;

public interface TimeConfirmListener {

    /**
     * @param time 选中的日期对应的时间戳
     */
    void confirm(long time);
}
