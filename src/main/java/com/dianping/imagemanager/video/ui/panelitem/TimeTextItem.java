/*
 * A text panel item that shows playback time as minutes and seconds, choosing elapsed (410, the
 * default), total (411) or remaining (412) time by its type. updateTime formats from position and
 * duration in milliseconds. Going IDLE resets every type except total to 00:00.
 */
package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

import java.util.Locale;

public class TimeTextItem extends PanelTextItem {

    public TimeTextItem(Context context) {
        this(context, null);
    }

    public TimeTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTextItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TimeTextItem);
        // 410 elapsed, 411 total, 412 remaining time
        state.type = a.getInt(R.styleable.TimeTextItem_timeTextType,
                410);
        a.recycle();
    }

    @Override
    public void onPanelStatusChanged(SimpleControlPanel.PanelStatus status, SimpleControlPanel.PanelStatus oldStatus) {
        super.onPanelStatusChanged(status, oldStatus);

        if (status == SimpleControlPanel.PanelStatus.IDLE
                && state.type != 411) {
            setText("00:00");
        }
    }

    private static String formatTime(long time) {
        if (time < 0) {
            time = 0;
        }
        // Adding 500 rounds to the nearest second: 59,600 ms becomes 60,100 and prints 01:00,
        // while negative input has already been clamped to 00:00.
        long absMillis = time + 500;
        long seconds = absMillis / 1000;
        long elapsedSeconds = seconds % 60;
        // Minutes are not wrapped into hours, so 3,725,000 ms prints 62:05.
        long minutes = seconds / 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, elapsedSeconds);
    }

    public void updateTime(int pos, int duration) {
        String timeString = "";
        if (state.type == 410) {
            timeString = formatTime(pos);
        } else if (state.type == 412) {
            // Remaining time gets a minus sign; a position past the duration gives a negative
            // value, which prints -00:00.
            timeString = "-" + formatTime(duration - pos);
        } else if (state.type == 411) {
            timeString = formatTime(duration);
        }
        // Any other type leaves the string empty, which clears the text.
        this.setText(timeString);
    }
}
