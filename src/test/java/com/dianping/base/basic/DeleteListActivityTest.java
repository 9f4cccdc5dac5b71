/*
 * Tests the delete-list base activity. It finds the title-bar button by its label, clicks it to
 * show and hide the delete bar, and checks how setButtonView writes the selection count into the
 * delete button.
 */
package com.dianping.base.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dianping.base.widget.RightTitleButton;
import com.dianping.kmm.TestSupport;
import com.dianping.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The edit/delete list base: the title button switches the delete bar, which counts the picks. */
@RunWith(RobolectricTestRunner.class)
public class DeleteListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void editButtonShowsTheDeleteBarWithTheCount() {
        DeleteListActivity activity = Robolectric.buildActivity(DeleteListActivity.class).setup().get();
        View deleteBar = activity.findViewById(R.id.delete_layout);
        TextView deleteButton = activity.findViewById(R.id.delete_btn);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches the inner text view, so its parent is the RightTitleButton.
        // Exactly one match is required so that the cast hits the right view.
        activity.getWindow().getDecorView().findViewsWithText(found, "编辑", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        RightTitleButton edit = (RightTitleButton) found.get(0).getParent();
        assertTrue(edit.isShown());
        assertEquals("编辑", edit.getTextView().getText().toString());
        assertEquals(View.GONE, deleteBar.getVisibility());

        edit.performClick();
        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        assertEquals("取消", edit.getTextView().getText().toString());
        // A count of 3 is shown in parentheses after the label. A count of 0 leaves the bare label
        // with no number.
        activity.setButtonView(3);
        assertEquals("删除(3)", deleteButton.getText().toString());
        activity.setButtonView(0);
        assertEquals("删除", deleteButton.getText().toString());

        // A second click must undo both changes: the bar is gone again and the button shows its
        // first label.
        edit.performClick();
        assertEquals(View.GONE, deleteBar.getVisibility());
        assertEquals("编辑", edit.getTextView().getText().toString());
    }
}
