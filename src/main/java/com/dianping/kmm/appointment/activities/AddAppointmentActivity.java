/*
 * Screen for creating an appointment. The user picks an arrival time, a head count or a sex, a
 * name, a phone number, a remark, and one or more service items with technicians, then saves.
 * initData adds one empty item to the shared AppointmentManager, and onDestroy clears it. EventBus
 * events and onActivityResult pass chosen items and technicians to the adapter. Saving checks the
 * inputs in a fixed order and builds a JSON body from the fields and the manager's items. On
 * success it posts AppointChangedEvent, sends a local broadcast and closes; on failure it only
 * shows the message.
 */
package com.dianping.kmm.appointment.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.appointment.adapter.AppointmentItemAdapter;
import com.dianping.kmm.appointment.manager.AppointmentManager;
import com.dianping.kmm.appointment.entity.AppointChangedEvent;
import com.dianping.kmm.appointment.entity.AppointmentItem;
import com.dianping.kmm.appointment.entity.AppointmentTimeEvent;
import com.dianping.kmm.appointment.entity.TechnicianBean;
import com.dianping.kmm.listener.DateSelectCallback;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.base_module.widget.NumberButton;
import com.dianping.kmm.member.callback.AppointmentCallback;
import com.dianping.kmm.utils.DatePickerUtils;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.widget.SafeClickListener;
import com.dianping.widget.view.GAUserInfo;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointmentActivity extends KmmBaseActivity {
    @BindView(R.id.kmm_title_bar)
    KmmTitleBar kmmTitleBar;

    @BindView(R.id.appoint_time_rl)
    RelativeLayout appointTimeRl;

    @BindView(R.id.appoint_time_tv)
    TextView appointTimeTv;

    @BindView(R.id.ll_boss)
    LinearLayout llBoss;

    @BindView(R.id.man_number_button)
    NumberButton manNumberButton;

    @BindView(R.id.woman_number_button)
    NumberButton womanNumberButton;

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.rb_man)
    RadioButton rbMan;

    @BindView(R.id.rb_moman)
    RadioButton rbMoman;

    @BindView(R.id.et_phone)
    EditText etPhone;

    @BindView(R.id.id_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.add_service_tv)
    TextView AddServiceTv;

    @BindView(R.id.remark_et)
    EditText remarkEt;

    @BindView(R.id.remark_tv)
    TextView remarkTv;
      private AppointmentItemAdapter mAdapter;

    /**
     * Epoch milliseconds from the date picker; 0 means nothing chosen or a past time rejected, and
     * saving is refused while it is 0.
     */
    private long arrivalTime;
    /**
     * Read from the number buttons only when saving, and sent only for boss accounts.
     */
    private int appointManNum;
    private int appointWomanNum;
    /**
     * 1 when the man button is checked, 2 when the woman button is; initView sets it and the radio
     * listener keeps it current.
     */
    private int sex = 0;
    private String clientName;
    private String mobilephone;
    private String remark;
    /**
     * True only for account type 1; it controls whether head counts are shown, checked and sent.
     */
    private boolean isBoss = false;
    /**
     * Action of the local broadcast sent after a successful save.
     */
    private static final String UPDAE_APPLIST_BROADCAST = "updateTechnicianReservedListMessage";

    /**
     * Passes a chosen service item to the adapter. Events that arrive before initData creates the
     * adapter are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(AppointmentTimeEvent event) {
        if (mAdapter != null) {
            mAdapter.setItem(event.getItemId(), event.getItemName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTopBar();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_add_appoint_layout;
    }

    @Override
    protected void initVariables() {
        // Account type 1 gives true; any other value gives false.
        isBoss = 1==UserLoginHelp.getInstance().getCurrentUseInfo()
                .getUserAccountType();
    }

    @Override
    public String getPageName() {
        // Index 1 of the page descriptor array; onNewGAPager uses indices 0, 2, 3 and 4 of the
        // same array.
        return GAPageHelper.ADD_APPOINTMENT_PAGE[1];
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUserInfo) {
        // Copies the incoming info through GAPageHelper, then adds page and module ids and names
        // before passing it to the base class.
        GAUserInfo newGaUser = new GAPageHelper().build(gaUserInfo);
        newGaUser.customInfo.put("moduleId", GAPageHelper.ADD_APPOINTMENT_PAGE[3]);
        newGaUser.customInfo.put("moduleName", GAPageHelper.ADD_APPOINTMENT_PAGE[4]);
        newGaUser.customInfo.put("pageId", GAPageHelper.ADD_APPOINTMENT_PAGE[0]);
        newGaUser.customInfo.put("pageName", GAPageHelper.ADD_APPOINTMENT_PAGE[2]);
        super.onNewGAPager(newGaUser);
    }

    private void initTopBar() {
        kmmTitleBar.getTitleTv().setText("新增预约");
        kmmTitleBar.getRightBtn().setVisibility(View.GONE);
        TextView tv = kmmTitleBar.getRightBtn();
        tv.setText("保存");
        // A save click validates the inputs before any request is sent.
        tv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                sumbitAppoint();
            }
        });
    }

    /**
     * Copies every input into its field first, then checks them in order and shows only the first
     * failure: time, head count (boss only, fails when both counts are 0), name, phone format, at
     * least one service. For example, a boss with a valid time but 0 men and 0 women sees only the
     * head-count message.
     */
    private void sumbitAppoint() {
        appointManNum = manNumberButton.getCurrentNumber();
        appointWomanNum = womanNumberButton.getCurrentNumber();
        clientName = etName.getText().toString();
        mobilephone = etPhone.getText().toString();
        remark = remarkEt.getText().toString();
        if (arrivalTime <= 0) {
            ToastUtils.show(this, "请选择预约时间");
        } else if (isBoss&&appointManNum==0&&appointWomanNum==0) {
            ToastUtils.show(this, "请选择顾客人数");
        } else if (PriceFormatter.isEmpty(clientName)) {
            ToastUtils.show(this, "请输入预约人姓名");
        } else if (!PriceFormatter.isPhoneNumber(mobilephone)) {
            ToastUtils.show(this, "请输入正确的手机号");
        } else if (!AppointmentManager.getInstance().hasService()) {
            ToastUtils.show(this, "请选择服务项目");
        } else {
            sendRequest();
        }
    }

    private void sendRequest() {
        // The loading dialog cannot be cancelled; both callbacks below hide it.
        showLoadingDialog("",false);
        KmmLog.debug("TAG", "param----" + getParam());
        // getParam reads the fields just filled by sumbitAppoint, so it must run after them.
        AppointmentManager.getInstance().addAppointment(this, getParam(), new AppointmentCallback() {


            @Override
            public void onSuccess(DPObject error) {
                hideLoadingDialog();
                // Posts the change event with code 1 and sends the local broadcast so that other
                // screens hear about the new appointment before this one closes.
                EventBus.getDefault().post(new AppointChangedEvent(1));
                ToastUtils.show(AddAppointmentActivity.this, "预约成功");
                LocalBroadcastManager.getInstance(AddAppointmentActivity.this)
                        .sendBroadcast(new Intent(UPDAE_APPLIST_BROADCAST));
                // finish leads to onDestroy, which unregisters from EventBus and clears the
                // manager's items.
                finish();
            }

            @Override
            public void onFailure(int status, String msg) {
                hideLoadingDialog();
                // The screen stays open with its inputs, so the user can correct them and save
                // again.
                ToastUtils.show(AddAppointmentActivity.this, msg);
            }
        });
    }

    /**
     * Builds the request body. A boss sends both counts; anyone else sends a count of 1 under a
     * key picked by the man button. For example, with woman checked, the body has appointWomanNum
     * 1 and no appointManNum. Each manager item becomes itemId plus employees, and each technician
     * becomes employeeId plus isClientAppoint "1" or "0". If a JSONException occurs, it is printed
     * and the partly filled object is still returned.
     */
    public JSONObject getParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("arrivalTime", arrivalTime);
            if (isBoss) {
                jsonObject.put("appointManNum", appointManNum);
                jsonObject.put("appointWomanNum", appointWomanNum);
            } else {
                jsonObject.put("" + (rbMan.isChecked() ? "appointManNum" : "appointWomanNum"), 1);
            }
            jsonObject.put("mobilephone", mobilephone);
            jsonObject.put("clientName", clientName);
            jsonObject.put("sex", sex);
            jsonObject.put("remark", remark);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < AppointmentManager.getInstance().getItems().size(); i++) {
               JSONObject itemJson = new JSONObject();
                AppointmentItem item = AppointmentManager.getInstance().getItems().get(i);
                itemJson.put("itemId", item.getItemId());
                JSONArray technicianJson = new JSONArray();
                for (int j = 0; j < item.getTechnicians().size(); j++) {
                    JSONObject obj = new JSONObject();
                    obj.put("employeeId", item.getTechnicians().get(j).getEmployeeId());
                    obj.put("isClientAppoint", item.getTechnicians().get(j).getIsAppoint() ? "1" : "0");
                    technicianJson.put(obj);
                }
                itemJson.put("employees", technicianJson);
                jsonArray.put(itemJson);
            }
            jsonObject.put("appointItems", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerView);
        // Head-count controls are shown only to boss accounts.
        if (!isBoss) {
            llBoss.setVisibility(View.GONE);
        }
        // Business type 2 preselects man with sex 1; any other type preselects woman with sex 2,
        // so sex has a value even if the user never touches the group.
        if (2 ==
                UserLoginHelp.getInstance().getCurrentUseInfo().getBusinessType()) {
            rbMan.setChecked(true);
            rbMoman.setChecked(false);
            sex = 1;
        } else {
            rbMan.setChecked(false);
            rbMoman.setChecked(true);
            sex = 2;
        }
    }

    @Override
    protected void setListener() {
        // Keeps sex in step with the checked button; any other id leaves it unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbMan.getId()) {
                    sex = 1;
                } else if (checkedId == rbMoman.getId()) {
                    sex = 2;
                }
            }
        });
        AddServiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mAdapter, which initData creates.
                mAdapter.addItem(new AppointmentItem());
            }
        });
        appointTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(AddAppointmentActivity.this, v);
                // The picker opens at the current arrivalTime, which is 0 before any choice.
                DatePickerUtils.showDateTimePicker(AddAppointmentActivity.this, arrivalTime,
                        new DateSelectCallback() {
                            @Override
                            public void onDateSelected(long selectTime) {
                                arrivalTime = selectTime;
                                // A choice that DateUtil.isBefore reports as earlier than 10 000
                                // ms before now is rejected. arrivalTime goes back to 0 so that
                                // saving fails the time check, and the label keeps its old text.
                                if (DateUtil.isBefore(Long.valueOf(arrivalTime),
                                        Long.valueOf(new Date().getTime() - 10 * 1000))) {
                                    arrivalTime = 0;
                                    ToastUtils.show(AddAppointmentActivity.this, "不能小于当前时间");
                                } else {
                                    appointTimeTv.setText(DateUtil.format(arrivalTime, "MM月dd日 HH:mm"));
                                }
                            }
                        });
            }
        });
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length out of 200, so leading and trailing spaces
                // are not counted; the limit is not enforced here.
                String remarStr = remarkEt.getText().toString().trim();
                remarkTv.setText(remarStr.length() + "/200");
            }
        });
    }

    @Override
    protected void initData() {
        // Sets up a vertical list inside the scrolling form, then adds one empty item to
        // AppointmentManager and refreshes the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new AppointmentItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        AppointmentItem item = new AppointmentItem();
        AppointmentManager.getInstance().addItem(item);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null; this screen makes its requests through AppointmentManager.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 103 with a non-null intent is handled; its Serializable extra "list"
        // holds the chosen technicians, and other results are ignored.
        if(data!=null&&resultCode==103) {
            List<TechnicianBean> techList = (List<TechnicianBean>) data.getSerializableExtra("list");
            mAdapter.setTechnicians(techList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared manager also runs when the screen closes without saving, so the next
        // screen starts with no items.
        EventBus.getDefault().unregister(this);
        AppointmentManager.getInstance().clear();
    }
}
