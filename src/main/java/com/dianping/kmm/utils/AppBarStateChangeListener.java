package com.dianping.kmm.utils;

import android.support.design.widget.AppBarLayout;

/**
 * Turns the app bar's offset into its state (expanded, collapsed or in between) and how far it is
 * collapsed (0 expanded to 1 collapsed). onStateChanged hears only changes of state;
 * onOffsetChanged hears every move.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float fraction = range == 0 ? 0f : Math.abs(verticalOffset) / (float) range;
        State state = verticalOffset == 0 ? State.EXPANDED : fraction >= 1f ? State.COLLAPSED : State.IDLE;
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
        onOffsetChanged(state, fraction);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public abstract void onOffsetChanged(State state, float index);
}
