/*
 * Drives a day-by-day appointment board: the user picks today, tomorrow, the day after, or any
 * date from a picker, and each choice becomes period and is loaded through AppointBoardPresenter.
 * The timeline result arrives in showTimeline, which then asks the presenter for day counts and
 * the board; showBoard or the error callbacks finish the load. The isLoading flag keeps
 * loadAppointment from starting a second load, and onRefresh sets needLoad so onResume reloads the
 * current day. Slot taps open an occupy sheet or a cancel confirmation, and their presenter
 * results patch the content view in place. Other actions log statistics events and open routed
 * pages.
 */
package com.dianping.kmm.appoint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dianping.kmm.appoint.activites.AppointIndexActivity;
import com.dianping.kmm.appoint.babel.AppointBoardResultVO;
import com.dianping.kmm.appoint.entity.AppointTimeRange;
import com.dianping.kmm.appoint.mvpview.AppointBoardView;
import com.dianping.kmm.appoint.presenter.AppointBoardPresenter;
import com.dianping.kmm.appoint.utils.AppointRowUtils;
import com.dianping.kmm.appoint.widget.AppointActionListener;
import com.dianping.kmm.appoint.widget.AppointRecyclerContentView;
import com.dianping.kmm.appoint.widget.AppointRetryListener;
import com.dianping.kmm.appoint.widget.AppointTimeListener;
import com.dianping.kmm.appoint.widget.OnAppointClickListener;
import com.dianping.kmm.appoint.widget.OnRefreshListener;
import com.dianping.kmm.base.common.dialog.MessageDialog;
import com.dianping.kmm.base.common.fragment.BaseFragment;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base.common.route.KmmRouter;
import com.dianping.kmm.base.common.widget.timepicker.TimePickerHelper;
import com.dianping.kmm.base.utils.DateUtils;
import com.dianping.kmm.base.AppResources.IdRes;
import com.dianping.kmm.base.AppResources.LayoutRes;
import com.dianping.kmm.base.AppResources.StringRes;
import com.meituan.android.common.statistics.Statistics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the presenter's view and as every listener of the content view, so all results and taps
 * come back to this fragment.
 */
public class AppointListFragment extends BaseFragment implements
        AppointBoardView, OnAppointClickListener, OnRefreshListener, AppointTimeListener, AppointActionListener, AppointRetryListener {
    // views
    @BindView(IdRes.today_btn)
    RadioButton mTodayBtn;
    @BindView(IdRes.tomorrow_btn)
    RadioButton mTomorrowBtn;
    @BindView(IdRes.day_after_tomorrow_btn)
    RadioButton mDayAfterTomorrowBtn;
    @BindView(IdRes.select_date_btn)
    TextView mSelectedDateTextView;
    @BindView(IdRes.change_btn)
    View mChangeVersionBtn;
    /**
     * The flag buttons are kept in step with their day buttons by the checked-change listeners in
     * initDate and by the date-picker callback.
     */
    @BindView(IdRes.today_flag)
    RadioButton mTodayFlag;
    @BindView(IdRes.tomorrow_flag)
    RadioButton mTomorrowFlag;
    @BindView(IdRes.day_after_tomorrow_flag)
    RadioButton mDayAfterTomorrowFlag;
    @BindView(IdRes.select_date_flag)
    RadioButton mSelectedDateFlag;

    @BindView(IdRes.add_btn)
    ImageView mAddBtn;

    @BindView(IdRes.back)
    ImageView mBackBtn;

    @BindView(IdRes.select_date_layout)
    View mSelectedDateLayout;

    @BindView(IdRes.appoint_content_view)
    AppointRecyclerContentView mContentView;

    /**
     * Start-of-day millis of the day on screen; the day listeners and the picker write it, and
     * onResume, onConfirm and the picker's initial date read it.
     */
    private long period;
    /**
     * Reused by showDatePicker only to build the picker's earliest date; only year, month and day
     * are reset there, so its time-of-day fields stay as they were when the fragment was created.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Start-of-day millis for today, tomorrow and the day after, in that order; indexes 0 to 2
     * match the three day buttons, and the list is filled once in initDate.
     */
    private List<Long> dateSet = new ArrayList<>();
    /**
     * Set by onRefresh; while true, each onResume reloads period.
     */
    private boolean needLoad = false;

    // 加载状态标志
    private boolean isLoading = false;

    /**
     * Empty because clicks are wired by the ButterKnife binding and the content-view listeners are
     * attached in initView.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected factory so a subclass can supply a different
        // AppointBoardPresenter; every presenter call in this class casts to that type.
        return this.createPresenter2();
    }

    @Override
    protected void initView(View view) {
        // Binding must come first, since every mContentView and radio-button call below would hit
        // null fields otherwise.
        ButterKnife.bind(this, view);

        mContentView.setOnReloadClickedListener(this);

        mContentView.setOnAppointClickListener(this);
        mContentView.setOnOccupyClickedListener(this);
        mContentView.setOnToHandleClickedListener(this);

        mContentView.setOnAppointLayoutFinishedListener(this);

        // initDate checks the today button before attaching its listeners, so no load starts from
        // initDate itself.
        initDate();
    }

    @Override
    protected void initData() {
        // This first load shows the loading dialog directly instead of going through
        // loadAppointment, so isLoading stays false during it.
        this.showLoadingDialog((String) null, false);
        ((AppointBoardPresenter) presenter).loadTimeline(period);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.appoint_fragment_appoint_list;
    }

    /**
     * Protected factory used by createPresenter; passes this fragment as the view together with
     * the host activity.
     */
    protected AppointBoardPresenter createPresenter2() {
        return new AppointBoardPresenter(this, getActivity());
    }


    @Override
    public void onResume() {
        // Logs a page view on every resume, before the base class resume runs.
        Statistics.getChannel("cbg").writePageView(pageKey, "c_cbg_3sy44of8", AppointRowUtils.getCommonParams());
        super.onResume();

        // Once onRefresh has set needLoad, returning to this screen reloads the selected day
        // through the isLoading guard.
        if (needLoad) {
            loadAppointment(period);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reloads the current period by calling the presenter directly, so unlike loadAppointment it
     * neither checks nor sets isLoading and shows no loading dialog.
     */
    @Override
    public void onConfirm() {
        ((AppointBoardPresenter) presenter).loadTimeline(period);
    }

    @Override
    public void onAppointClick(long appointId) {
        // The id is appended to the route as a parameter; for example, id 42 yields
        // appointment_detail&appointid=42.
        KmmRouter.openFlutterPage(getActivity(), "appointment_detail&appointid=" + appointId);
    }

    /**
     * Opens the pending appointment list page after logging the click; no data on this screen is
     * reloaded here.
     */
    @Override
    public void onRetry() {
        Statistics.getChannel("cbg").writeModelClick(pageKey, "b_cbg_f91wylqz_mc", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
        KmmRouter.openFlutterPage(getActivity(), "pending_appointment_list");
    }

    /**
     * Logs a view event for the occupy sheet and opens it with the slot's server, time range and
     * price, which the sheet's actions pass on unchanged.
     */
    @Override
    public void onSlotDetailChanged(long serverId, String serverName, long time, long endTime, Double price) {
        Statistics.getChannel("cbg").writeModelView(this.pageKey, "b_cbg_33w5adtq_mv", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
        showOccupyDialog(serverId, serverName, time, endTime, price);
    }

    /**
     * Only confirming the dialog calls cancelOccupy, with the same id and price.
     */
    @Override
    public void onSlotSelected(long appointId, Double price) {
        showCancelOccupyDialog(appointId, price);
    }

    @OnClick(IdRes.back)
    public void onBackClicked() {
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, and the finish is skipped then.
        if (activity != null) {
            activity.finish();
        }

    }

    /**
     * Logs the click, then opens the appointment compose page with no parameters, unlike the
     * prefilled route built in showOccupyDialog.
     */
    @OnClick(IdRes.add_btn)
    public void onAddBtnClicked() {
        Statistics.getChannel("cbg").writeModelClick(pageKey, "b_cbg_4zuoq9r8_mc", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
        KmmRouter.openFlutterPage(getActivity(), "appointment_compose");
    }

    @OnClick(IdRes.change_btn)
    public void onChangeVersionBtnClicked() {
        Statistics.getChannel("cbg").writeModelClick(pageKey, "b_cbg_mp0f1ga6_mc", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
        Activity activity = getActivity();
        if (activity != null) {
            Intent oldVersionRestaurantIntent = new Intent(activity, AppointIndexActivity.class);
            startActivity(oldVersionRestaurantIntent);
            // Finishing after starting AppointIndexActivity means Back does not return to this
            // board.
            activity.finish();
        }
    }

    @OnClick(IdRes.select_date_layout)
    public void onChooseDateClicked() {
        showDatePicker();
    }


    @Override
    public void showTimeline(AppointTimeRange appointTimeRange, long date) {
        // Sets the time rows, then requests counts over the timeline's start to end and the board
        // over the chosen day: 86,400,000 ms is 24 hours, so a day starting at T covers T to
        // T+86,399,999, the last millisecond before the next day.
        mContentView.setTimeView(appointTimeRange);


        ((AppointBoardPresenter) presenter).loadDayCount(appointTimeRange.getStart(), appointTimeRange.getEnd());

        // board covers the whole selected day
        ((AppointBoardPresenter) presenter).loadBoard(date, date + 86400000L - 1, 0, Integer.MAX_VALUE);
    }

    @Override
    public void showTimelineError(String message) {
        // Clears the guard so the next day change or resume can load again, then switches the
        // content view to its failure state with the message.
        isLoading = false;
        dismissLoadingDialog();
        mContentView.showFailed(message);
    }

    @Override
    public void showBoard(AppointBoardResultVO appointListAgentVO) {
        mContentView.showContent();
        mContentView.setAppointListData(appointListAgentVO);
    }

    @Override
    public void showBoardError(String message) {
        // Same recovery as showTimelineError, so a failure at either stage leaves the screen ready
        // for another load.
        isLoading = false;
        dismissLoadingDialog();
        mContentView.showFailed(message);

    }

    @Override
    public void onRefresh() {
        needLoad = true;
        // 数据变更后，onResume会再次调用loadAppointment，此处不再调用
        isLoading = false;
        // Only resets the loading state; the reload itself waits for the next onResume via
        // needLoad.
        dismissLoadingDialog();
    }

    @Override
    public void onOccupySuccess(long serverId, Double price, long time, long endTime) {
        dismissLoadingDialog();
        showToast(getString(StringRes.appoint_occupy_succeed));
        // Adds the newly occupied item to the content view locally instead of reloading the board.
        mContentView.addItem(serverId, price, time, endTime);
    }

    @Override
    public void showOccupyError(String message) {
        dismissLoadingDialog();
        showToast(message);
    }

    @Override
    public void onCancelSuccess(long appointId, Double price) {
        dismissLoadingDialog();
        showToast(getString(StringRes.appoint_cancel_occupy_succeed));
        // Updates the existing item for the cancelled id in place instead of reloading the board.
        mContentView.refreshItem(appointId, price);
    }

    @Override
    public void showCancelError(String message) {
        dismissLoadingDialog();
        showToast(message);
    }


    @Override
    public void showWaitCount(int waitCount) {
        // The view event is logged only when at least one appointment is waiting, but the count,
        // including zero, is always passed to the content view.
        if (waitCount > 0) {
            Statistics.getChannel("cbg").writeModelView(pageKey, "b_cbg_f91wylqz_mv", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
        }
        mContentView.setToHandleCount(waitCount);
    }


    /**
     * Runs from initView: computes the three day starts, selects today, labels the third button
     * with its weekday and attaches the day listeners.
     */
    private void initDate() {
        dateSet.add(DateUtils.getDayStartMillis(0));
        dateSet.add(DateUtils.getDayStartMillis(1));
        dateSet.add(DateUtils.getDayStartMillis(2));
        // period starts at today's start, matching the checked today button.
        period = dateSet.get(0);
        // These setChecked calls run before the listeners below are attached, so they trigger no
        // load.
        mTodayBtn.setChecked(true);
        mTodayFlag.setChecked(true);
        mDayAfterTomorrowBtn.setText(DateUtils.getWeekdayName(dateSet.get(2)));
        mSelectedDateTextView.setText(DateUtils.formatMonthDay(period));
        // Each listener mirrors its flag on any change, but only a checked=true call clears the
        // custom-date selection, sets period to that button's day and loads; a false call only
        // updates the flag.
        mTodayBtn.setOnCheckedChangeListener((compoundButton, checked) -> {
            mTodayFlag.setChecked(checked);
            if (checked) {
                mSelectedDateTextView.setSelected(false);
                mSelectedDateFlag.setChecked(false);
                period = dateSet.get(0);
                loadAppointment(period);
            }
        });
        mTomorrowBtn.setOnCheckedChangeListener((compoundButton, checked) -> {
            mTomorrowFlag.setChecked(checked);
            if (checked) {
                mSelectedDateTextView.setSelected(false);
                mSelectedDateFlag.setChecked(false);
                period = dateSet.get(1);
                loadAppointment(period);
            }
        });
        mDayAfterTomorrowBtn.setOnCheckedChangeListener((compoundButton, checked) -> {
            mDayAfterTomorrowFlag.setChecked(checked);
            if (checked) {
                mSelectedDateTextView.setSelected(false);
                mSelectedDateFlag.setChecked(false);
                period = dateSet.get(2);
                loadAppointment(period);
            }
        });
    }

    /**
     * Opens a picker from 2010-01-01 to 100 years after period, starting on period; picking a date
     * switches the page to custom-date mode.
     */
    private void showDatePicker() {
        // Only year, month and day are reset, so the lower bound keeps the calendar's existing
        // time-of-day fields.
        calendar.set(Calendar.YEAR, 2010);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The upper bound is computed in long because 86400000L is long: 36500 * 86,400,000 =
        // 3,153,600,000,000 ms, far beyond int range.
        long currentDate = period;
        // selectable range: from 2010-01-01 up to 36500 days after the current date
        TimePickerHelper.showTimePicker(getActivity(), calendar.getTimeInMillis(),
                currentDate + (365 * 100) * 86400000L,
                currentDate, date -> {
                    // The custom-date text and flag are marked before the day buttons are
                    // unchecked; each setChecked(false) fires that button's listener with
                    // checked=false, which only clears its flag and starts no load.
                    if (!mSelectedDateTextView.isSelected()) {
                        mSelectedDateTextView.setSelected(true);
                        mSelectedDateFlag.setChecked(true);
                    }
                    if (mTodayBtn.isChecked()) {
                        mTodayBtn.setChecked(false);
                    }
                    if (mTomorrowBtn.isChecked()) {
                        mTomorrowBtn.setChecked(false);
                    }
                    if (mDayAfterTomorrowBtn.isChecked()) {
                        mDayAfterTomorrowBtn.setChecked(false);
                    }
                    // period is updated before loading, so a later onResume or onConfirm reloads
                    // the picked date.
                    period = date;
                    loadAppointment(date);
                }, false);
    }

    /**
     * Entry point for user-driven reloads; the date label and loading dialog change only when the
     * guard lets the request through.
     */
    private void loadAppointment(long appointmentMonth) {
        // While a load is in progress this returns without loading anything.
        if (isLoading) {
            return;
        }
        // Set before the request; the error callbacks and onRefresh clear it again.
        isLoading = true;
        this.showLoadingDialog((String) null, false);
        // The label shows the requested day before the timeline arrives.
        mSelectedDateTextView.setText(DateUtils.formatMonthDay(appointmentMonth));
        ((AppointBoardPresenter) presenter).loadTimeline(appointmentMonth);
    }

    /**
     * Builds the bottom occupy sheet; one action hands the slot to the compose page, the other
     * marks it occupied through the presenter.
     */
    private void showOccupyDialog(long serverId, String serverName, long time, long endTime, Double price) {
        final OccupyDialogFragment dialog = OccupyDialogFragment.newInstance();
        dialog.setListener(new OccupyDialogFragment.OccupyListener() {
            @Override
            public void onNewAppoint() {
                // The sheet dismisses itself only for cancel, so each action closes it here first.
                dialog.dismiss();
                Statistics.getChannel("cbg").writeModelClick(pageKey, "b_cbg_33w5adtq_mc", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
                // URLEncoder.encode declares the checked UnsupportedEncodingException; if it is
                // thrown, the stack trace is printed and no page opens.
                try {
                    // Only the server name is encoded as UTF-8, so spaces or & in it cannot break
                    // the route's parameters; time and server_id are appended as plain numbers.
                    KmmRouter.openFlutterPage(getActivity(), "appointment_compose&type=2&time=" + time + "&server_id=" + serverId + "&server_name=" + URLEncoder.encode(serverName, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOccupy() {
                dialog.dismiss();
                Statistics.getChannel("cbg").writeModelClick(pageKey, "b_cbg_h62wr4vy_mc", AppointRowUtils.getCommonParams(), "c_cbg_3sy44of8");
                // The loading dialog stays up until onOccupySuccess or showOccupyError dismisses
                // it.
                showLoadingDialog();
                ((AppointBoardPresenter) presenter).markOccupied(serverId, time, endTime, price);
            }
        });
        // Shown through the child fragment manager, tagged "occupy".
        dialog.show(getChildFragmentManager(), "occupy");
    }

    private void showCancelOccupyDialog(long appointId, Double price) {
        MessageDialog dialog = MessageDialog.create(getActivity());
        dialog.setMessageRes(StringRes.appoint_confirm_to_cancel_occupy);
        // Confirming dismisses the prompt, shows loading and asks the presenter to cancel;
        // onCancelSuccess or showCancelError closes the loading dialog.
        dialog.setRightClickListener(v -> {
            dialog.dismiss();
            this.showLoadingDialog();
            ((AppointBoardPresenter) presenter).cancelOccupy(appointId, price);
        });
        // The left button only closes the dialog, and no request is made.
        dialog.setLeftClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }


}
