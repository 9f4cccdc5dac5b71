/*
 * Binds AppointListFragment's views by id and forwards clicks on four of them to its handler
 * methods, using ButterKnife helpers. The constructor looks up each required view, casts it where
 * the field is not a plain View, and keeps the clicked views so unbind can detach their listeners.
 * unbind is meant to run once after construction: it clears the target, nulls every bound field
 * and removes the click listeners, and a second call throws.
 */
package com.dianping.kmm.appoint.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dianping.kmm.appoint.widget.AppointRecyclerContentView;
import com.dianping.kmm.base.AppResources.IdRes;

public class AppointListFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here means the bindings were already
     * released.
     */
    private AppointListFragment target;

    /**
     * The four stored views exist only so unbind can remove the click listeners attached to them.
     */
    private View backView;
    private View addBtnView;
    private View changeBtnView;
    private View selectDateLayoutView;

    public AppointListFragment_ViewBinding(final AppointListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the quoted text names the
        // field and method in that error.
        view = Utils.findRequiredView(source, IdRes.back, "field 'mBackBtn' and method 'onBackClicked'");
        target.mBackBtn = Utils.castView(view, IdRes.back, "field 'mBackBtn'", ImageView.class);
        backView = view;
        // ButterKnife's debouncing listener ignores a click arriving right after another, so a
        // quick double tap calls onBackClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
        view = Utils.findRequiredView(source, IdRes.add_btn, "field 'mAddBtn' and method 'onAddBtnClicked'");
        target.mAddBtn = Utils.castView(view, IdRes.add_btn, "field 'mAddBtn'", ImageView.class);
        addBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, IdRes.change_btn, "field 'mChangeVersionBtn' and method 'onChangeVersionBtnClicked'");
        // mChangeVersionBtn is declared as a plain View, so no cast is needed; mSelectedDateLayout
        // below is handled the same way.
        target.mChangeVersionBtn = view;
        changeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeVersionBtnClicked();
            }
        });
        // Views without click handlers are found and cast in one call and need no stored
        // reference.
        target.mTodayBtn = Utils.findRequiredViewAsType(source, IdRes.today_btn, "field 'mTodayBtn'", RadioButton.class);
        target.mTomorrowBtn = Utils.findRequiredViewAsType(source, IdRes.tomorrow_btn, "field 'mTomorrowBtn'", RadioButton.class);
        target.mDayAfterTomorrowBtn = Utils.findRequiredViewAsType(source, IdRes.day_after_tomorrow_btn, "field 'mDayAfterTomorrowBtn'", RadioButton.class);
        view = Utils.findRequiredView(source, IdRes.select_date_layout, "field 'mSelectedDateLayout' and method 'onChooseDateClicked'");
        target.mSelectedDateLayout = view;
        selectDateLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChooseDateClicked();
            }
        });
        target.mSelectedDateTextView = Utils.findRequiredViewAsType(source, IdRes.select_date_btn, "field 'mSelectedDateTextView'", TextView.class);
        target.mTodayFlag = Utils.findRequiredViewAsType(source, IdRes.today_flag, "field 'mTodayFlag'", RadioButton.class);
        target.mTomorrowFlag = Utils.findRequiredViewAsType(source, IdRes.tomorrow_flag, "field 'mTomorrowFlag'", RadioButton.class);
        target.mDayAfterTomorrowFlag = Utils.findRequiredViewAsType(source, IdRes.day_after_tomorrow_flag, "field 'mDayAfterTomorrowFlag'", RadioButton.class);
        target.mSelectedDateFlag = Utils.findRequiredViewAsType(source, IdRes.select_date_flag, "field 'mSelectedDateFlag'", RadioButton.class);
        target.mContentView = Utils.findRequiredViewAsType(source, IdRes.appoint_content_view, "field 'mContentView'", AppointRecyclerContentView.class);
    }

    @Override
    public void unbind() {
        AppointListFragment target = this.target;
        // Guards against a second unbind: target is read into a local, checked and cleared before
        // any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackBtn = null;
        target.mAddBtn = null;
        target.mChangeVersionBtn = null;
        target.mTodayBtn = null;
        target.mTomorrowBtn = null;
        target.mDayAfterTomorrowBtn = null;
        target.mSelectedDateLayout = null;
        target.mSelectedDateTextView = null;
        target.mTodayFlag = null;
        target.mTomorrowFlag = null;
        target.mDayAfterTomorrowFlag = null;
        target.mSelectedDateFlag = null;
        target.mContentView = null;
        // Listeners are removed from the stored views before those references are dropped, so the
        // view tree no longer reaches the fragment's handlers.
        backView.setOnClickListener(null);
        backView = null;
        addBtnView.setOnClickListener(null);
        addBtnView = null;
        changeBtnView.setOnClickListener(null);
        changeBtnView = null;
        selectDateLayoutView.setOnClickListener(null);
        selectDateLayoutView = null;
    }
}
