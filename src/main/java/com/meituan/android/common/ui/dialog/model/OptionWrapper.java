/*
 * Groups the option items with an enabled flag and a single-or-multiple mode; copyFrom refills the
 * same list object, so whoever holds getItems() sees the new items.
 */
package com.meituan.android.common.ui.dialog.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项包装类
 *
 */
public class OptionWrapper {
    private List<OptionItem> items = new ArrayList<>();
    private boolean enabled = true;
    private boolean multiple;

    public OptionItem getItem(int index) {
        return items.get(index);
    }

    public List<OptionItem> getItems() {
        return items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only the item references are copied, so checking an item here also checks it in the source
     * wrapper.
     */
    public void copyFrom(OptionWrapper option) {
        items.clear();
        items.addAll(option.getItems());
        enabled = option.isEnabled();
        this.multiple = option.multiple;
    }

    public boolean isMultiple() {
        return multiple;
    }

}
