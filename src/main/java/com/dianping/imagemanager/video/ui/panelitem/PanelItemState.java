package com.dianping.imagemanager.video.ui.panelitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dianping.imagemanager.video.ui.SimpleControlPanel;
import com.dianping.imagemanager.videoview.R;

/**
 * What a panel item keeps: its type, its panel, and in which panel status it shows, while playing
 * and while paused (one entry per PanelStatus; by default shown while the panel is idle or shown,
 * hidden when the panel hides).
 */
public class PanelItemState {

    public int type = -1;
    public SimpleControlPanel controlPanel;
    public boolean[] visibleWhenPlaying = {true, true, false};
    public boolean[] visibleWhenPaused = {true, true, false};

    public PanelItemState() {
    }

    public PanelItemState(int type) {
        this.type = type;
    }

    /** Reads the rules visibleWhenPlaying / visibleWhenPaused of the item's attributes. */
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PanelItemState);
        setVisibilityRule(a.getString(R.styleable.PanelItemState_visibleWhenPlaying),
                a.getString(R.styleable.PanelItemState_visibleWhenPaused));
        a.recycle();
    }

    /**
     * A rule is one digit per panel status in PanelStatus order, 1 shown and 0 hidden (e.g. "110");
     * a null or short rule leaves the table as it is.
     */
    public void setVisibilityRule(String playingRule, String pausedRule) {
        apply(playingRule, visibleWhenPlaying);
        apply(pausedRule, visibleWhenPaused);
    }

    private static void apply(String rule, boolean[] table) {
        if (rule == null || rule.length() < table.length) {
            return;
        }
        for (int i = 0; i < table.length; i++) {
            table[i] = rule.charAt(i) == '1';
        }
    }
}
