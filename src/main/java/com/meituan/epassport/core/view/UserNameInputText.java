/*
 * Input field whose popup list holds user names from ActivityUtils.getUserNameHistory. initView
 * shows the right drawable and fills the list only when a history exists. loadHistory re-reads the
 * history and sets the whole list again.
 */
package com.meituan.epassport.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.epassport.core.view.basis.PopWindowInputText;
import com.meituan.epassport.utils.ActivityUtils;

import java.util.List;

public class UserNameInputText extends PopWindowInputText {

    public UserNameInputText(Context context) {
        super(context);
    }

    public UserNameInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserNameInputText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        final List<String> users = ActivityUtils.getUserNameHistory(getContext());
        // A null list and an empty list both count as no history.
        boolean hasHistory = !(users == null || users.isEmpty());
        // Visibility is decided before super.initView runs, so the base is set up with the
        // drawable already shown or hidden.
        setRightCompoundDrawableVisibility(hasHistory);
        super.initView();
        if (hasHistory) {
            setItems(users);
        }
    }

    @Override
    protected void loadHistory() {
        // Unlike initView, this passes the list on even when it is null or empty.
        final List<String> userList = ActivityUtils.getUserNameHistory(getContext());
        setItems(userList);
    }

}
