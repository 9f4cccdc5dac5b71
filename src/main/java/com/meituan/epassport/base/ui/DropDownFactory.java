package com.meituan.epassport.base.ui;

import android.app.Activity;

import com.meituan.epassport.base.widgets.dropdown.EPassportDropDown;

import java.util.List;

/**
 * Builds the code drop-down of a phone field: it shows the label and opens its list when tapped.
 */
public final class DropDownFactory {

    private DropDownFactory() {
    }

    public static EPassportDropDown create(Activity activity, List<?> items, String label,
            EPassportDropDown.OnItemClickListener listener) {
        EPassportDropDown dropDown = new EPassportDropDown(activity);
        dropDown.setText(label);
        dropDown.setData(items);
        dropDown.setOnItemClickListener(listener);
        dropDown.setOnClickListener(v -> dropDown.showDropDown());
        return dropDown;
    }
}
