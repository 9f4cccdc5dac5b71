/*
 * Provides an edit text that shows no text-selection action bar, cannot be long-pressed and offers
 * no suggestions. Each constructor stores the context and then calls init, which installs a
 * selection callback that refuses to start an action mode and turns off long-click and selectable
 * text.
 */
package com.dianping.kmm.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

public class NullMenuEditText extends AppCompatEditText {

    private final Context context;

    public NullMenuEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setCustomSelectionActionModeCallback(new SelectionCallback());
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    /**
     * Reporting suggestions as disabled keeps TextView from offering its suggestion replacements
     * for this field.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /**
     * onCreateActionMode returns false, which aborts the selection action mode before any menu is
     * built, so the cut/copy/paste bar does not appear.
     */
    private class SelectionCallback implements ActionMode.Callback {

        private final String callbackTag = NullMenuEditText.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
