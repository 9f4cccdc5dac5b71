/*
 * Adapts the base popup list window to the old screens' API: their three callback names are
 * forwarded from the base window's show, selection and dismiss events, and their PopupItems lists
 * are handed to the base window's bind.
 */
package com.meituan.epassport.widgets.popup;

import android.app.Activity;
import android.view.View;

import com.meituan.epassport.base.widgets.PopupList;

import java.util.ArrayList;
import java.util.List;

/**
 * The account component's popup list ({@link com.meituan.epassport.base.widgets.PopupListWindow})
 * under the old screens' names.
 */
public class PopupListWindow extends com.meituan.epassport.base.widgets.PopupListWindow<String> {

    public interface Callback {
        void onWindowOpened();

        void onItemSelected(PopupItems.Item item);

        void onWindowClosed();
    }

    public PopupListWindow(Activity activity) {
        super(activity);
    }

    public void setCallback(final Callback callback) {
        super.setCallback(new com.meituan.epassport.base.widgets.PopupListWindow.Callback<String>() {
            @Override
            public void onShow() {
                callback.onWindowOpened();
            }

            @Override
            public void onItemSelected(PopupList.Item<String> item) {
                // The cast holds for items bound through init, because init accepts only
                // PopupItems.Item entries.
                callback.onItemSelected((PopupItems.Item) item);
            }

            @Override
            public void onDismiss() {
                callback.onWindowClosed();
            }
        });
    }

    public void init(View anchor, List<? extends PopupItems.Item> items, int itemLayout) {
        // A list of a subtype is not a list of the base item type in Java generics, so the items
        // are copied into a new list of that type.
        bind(anchor, new ArrayList<PopupList.Item<String>>(items), itemLayout);
    }

    /**
     * True opens the list (an open list stays open); false leaves it as it is.
     */
    public void setShowing(boolean showing) {
        if (showing) {
            toggle(false);
        }
    }
}
