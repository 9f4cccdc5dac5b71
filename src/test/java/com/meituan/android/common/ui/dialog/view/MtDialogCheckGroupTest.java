/*
 * Tests that `MtDialogCheckGroup`, a `ListView`, keeps exactly one option checked. This holds when
 * the checked row has scrolled out of view and after a new `OptionWrapper` replaces the old one.
 * Checked state is read from the model's `OptionItem`s rather than from row views. Clicks go
 * through `performItemClick` on the row's current child view, after the main looper has run
 * layout.
 */
package com.meituan.android.common.ui.dialog.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.meituan.android.common.ui.dialog.model.OptionItem;
import com.meituan.android.common.ui.dialog.model.OptionWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The option list of a dialog: single choice. */
@RunWith(RobolectricTestRunner.class)
public class MtDialogCheckGroupTest {

    /**
     * Returns the indices of checked items in list order, read from the model, so rows that are
     * scrolled off still count.
     */
    private static List<Integer> checked(OptionWrapper options) {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < options.getItems().size(); i++) {
            if (options.getItem(i).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    /**
     * Builds a wrapper holding `count` default `OptionItem`s.
     */
    private static OptionWrapper options(int count) {
        OptionWrapper options = new OptionWrapper();
        for (int i = 0; i < count; i++) {
            options.getItems().add(new OptionItem());
        }
        return options;
    }

    /**
     * Children are numbered from the first visible row, so with rows 6 to 11 on screen, position 8
     * is child 2. The row must be on screen at the time of the click.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void singleChoiceKeepsOnlyTheLastClickedOptionCheckedAlsoWhenScrolled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MtDialogCheckGroup group = new MtDialogCheckGroup(activity);
        OptionWrapper options = options(12);
        group.setOptionWrapper(options);
        activity.setContentView(group);
        // Runs pending layout so the list has child views to click.
        ShadowLooper.idleMainLooper();

        click(group, 0);
        click(group, 1);
        assertEquals(List.of(1), checked(options));
        // the checked option is scrolled out of view before another is picked
        group.setSelection(11);
        ShadowLooper.idleMainLooper();
        // Confirms that option 1's row is off screen, so unchecking it cannot rely on its view.
        assertTrue(group.getFirstVisiblePosition() > 1);
        click(group, 11);
        assertEquals(List.of(11), checked(options));

        OptionWrapper more = options(12);
        // After the swap, only the new wrapper's items are checked against.
        group.setOptionWrapper(more);
        // Positions 7 and 8 are clicked after scrolling to 6, which again tests the offset
        // arithmetic in `click`.
        group.setSelection(6);
        ShadowLooper.idleMainLooper();
        click(group, 7);
        click(group, 8);
        assertEquals(List.of(8), checked(more));
    }
}
