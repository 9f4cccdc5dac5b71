/*
 * Drives a screen that either adds a member (type "1") or opens a card (type "2"), chosen from the
 * launching intent in initVariables. The form widgets live in an inflated header view placed at
 * the top of a RecyclerView, and the card list below it is loaded page by page from MemberService
 * as the user scrolls. Picking a card sets cardId and payAmount, and the text watchers call
 * addTextWatch to enable the OK button. On OK, startAddMemberRequest picks an endpoint and either
 * sends getParam at once or first asks for a payment type. Success broadcasts a RefreshEvent,
 * opens PayResultActivity and finishes; member data handed in by bundle fills the form and locks
 * the prefilled fields.
 */
package com.dianping.kmm.member.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dianping.archive.DPObject;
import com.dianping.kmm.R;
import com.dianping.kmm.dialog.ChannelDialog;
import com.dianping.kmm.dialog.EditMoneyDialog;
import com.dianping.kmm.activities.cashier.PayResultActivity;
import com.dianping.kmm.listener.DateSelectCallback;
import com.dianping.kmm.event.RefreshEvent;
import com.dianping.kmm.base.common.presenter.BasePresenter;
import com.dianping.kmm.base_module.app.KmmBaseActivity;
import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.kmm.base_module.config.KeyboardUtil;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.base_module.config.PriceFormatter;
import com.dianping.kmm.base_module.widget.KmmTitleBar;
import com.dianping.kmm.member.adapter.AddMemberAdapter;
import com.dianping.kmm.member.callback.AppointmentCallback;
import com.dianping.kmm.member.service.MemberService;
import com.dianping.kmm.member.dialog.PaymentDialog;
import com.dianping.kmm.member.entity.MemberSourceEnum;
import com.dianping.kmm.member.entity.MemberFromItem;
import com.dianping.kmm.member.entity.SalePersonBean;
import com.dianping.kmm.utils.DateUtil;
import com.dianping.kmm.utils.DatePickerUtils;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.kmm.base.common.widget.ToastUtils;
import com.dianping.kmm.utils.UriParamUtils;
import com.dianping.kmm.utils.widget.SafeClickListener;
import com.dianping.kmm.base.common.widget.MultipleStatusView;
import com.dianping.widget.view.GAUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增会员页面
 */
public class AddMemberActivity extends KmmBaseActivity implements View.OnClickListener {

    /**
     * Header inflated in initView and given to the adapter as its head view; every form widget
     * found in findHeadView lives inside it, so it must be inflated before those lookups.
     */
    View mHeadView = null;
    @BindView(R.id.mMultipleStatusView)
    MultipleStatusView mMultipleStatusView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ok_button)
    Button okButton;
    @BindView(R.id.kmmTitleBar)
    KmmTitleBar kmmTitleBar;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Page cursor for getMemberCard: 1 for the first request, then replaced after each page by the
     * server's nextStartIndex.
     */
    private int nextStartIndex = 1; // 请求数据的开始页
    /**
     * Taken from each page response; once true, the scroll listener stops asking for more pages.
     */
    private boolean isEnd = false;
    private AddMemberAdapter mAdapter;
    private LinearLayout titleLl;
    private TextView titleTv;
    /**
     * Compared only through ADD_MEMBER.equals(type), so any value other than "1", including null,
     * takes the open-card branches of initTopBar, initType and getPageName.
     */
    private String type = "";
    LinearLayout head_ll;
    LinearLayout head_empty_view;
    EditText etName; // 姓名
    EditText etPhone; // 联系电话
    TextView sex_tv;
    RadioButton rbMan; // 男
    RadioButton rbMoman; // 女
    RadioGroup radioGroup; // 性别 rg
    RelativeLayout birthdayRl; // 生日
    TextView birthdayTv; // 生日时间 和选择提示语
    ImageView birthday_arr_img; // 生日右面箭头图标
    RelativeLayout customerFromRl; // 会员来源
    TextView customerFromTv; // 会员来源 和选择提示语
    ImageView customer_from_arr_img; // 会员来源右面箭头图标
    RelativeLayout salePersonRl; // 销售人员
    TextView salePerson; // 销售人员 姓名
    ImageView addMember; // 关联会员

    private String clientName = "";
    private String mobilePhone = "";
    /**
     * 1 for the male radio and 2 for the female one; setResultData may replace it with a value
     * from a bundle.
     */
    private int sex = 1;
    /**
     * Timestamp from the date picker; zero or below means none chosen, which also makes
     * showTimeChoose open the picker at its fixed default.
     */
    private long birthday;
    /**
     * Holds a MemberSourceEnum source id; the channel dialog only accepts picks above 0, and
     * setResultData clamps anything above 4 down to 4.
     */
    private int source = 1;
    /**
     * 0 when no salesperson is chosen or the choice was cleared in onActivityResult.
     */
    private int salesPersonId;
    /**
     * Above 0 means an existing member is linked. It is set from a linked-member bundle and
     * overwritten by the server reply in sendRequest, and it decides both the endpoint and the
     * shape of getParam.
     */
    private int clientId;
    /**
     * 0 means no card is selected; the adapter callback stores the chosen card's id here.
     */
    private long cardId = 0;

    /**
     * Set from the selected card's price or from the edit-money dialog; a value of 0 with a card
     * selected lets startAddMemberRequest skip the payment dialog.
     */
    private long payAmount;
    /**
     * Overwritten by the PaymentDialog choice; requests sent without the dialog carry the default
     * 1.
     */
    private int amountType = 1; // 支付方式
    /**
     * Mode values compared against type; the same strings arrive in the "type" extra or bundle
     * key.
     */
    public static String ADD_MEMBER = "1";
    public static String OPEN_CARD = "2";
    TextView memberTopTxt;
    @BindView(R.id.edit_image)
    ImageView editImage;
    @BindView(R.id.tvMoney)
    TextView tvMoney;

    /**
     * The "setData" bundle. When present it supplies the mode and, through fromH5, the prefilled
     * member data.
     */
    private Bundle mBundle;
    // 底部总金额
    @BindView(R.id.bottomTotalMoneyLl)
    LinearLayout bottomTotalMoneyLl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it relies on the bound title bar and on type already being
        // set by then; the title reads type.
        initTopBar();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_add_member_layout;
    }

    private void initTopBar() {
        titleLl = kmmTitleBar.getTitleLl();
        titleTv = kmmTitleBar.getTitleTv();
        // The title becomes "新增会员" only for add-member mode; every other type gets "开卡".
        titleTv.setText(ADD_MEMBER.equals(type) ? "新增会员" : "开卡");
        kmmTitleBar.getRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

        // Inflated without a parent because the adapter, not this activity, attaches the header to
        // the list.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.add_member_head_item, null);
        // Used only to pick the default gender radio below.
        int businessType = UserLoginHelp.getInstance().getCurrentUseInfo().getBusinessType();
        findHeadView(mHeadView);
        // Must follow findHeadView, because it changes addMember and memberTopTxt, which are found
        // in the header.
        initType();

        // Business type 2 starts the form on male (sex 1); any other type starts on female (sex
        // 2). The radios and the field are set together so they stay in step.
        if (2 == businessType) {
            rbMan.setChecked(true);
            rbMoman.setChecked(false);
            sex = 1; // 性别初始化为男
        } else {
            rbMan.setChecked(false);
            rbMoman.setChecked(true);
            sex = 2; // 性别初始化为女
        }
        // Runs last so that bundle data replaces the gender default above and hides the radio
        // group when a member is prefilled.
        fromH5();
    }

    @Override
    public String getPageName() {
        // Index 1 of the page array is the page name reported for this screen; onNewGAPager reads
        // the other slots.
        return ADD_MEMBER.equals(type) ? GAPageHelper.addMemberPage[1] : GAPageHelper.openCardPage[1];
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUseInfo) {
        // Fills the analytics info from the mode's array: slot 3 is moduleId, 4 moduleName, 0
        // pageId and 2 pageName.
        gaUseInfo = new GAPageHelper().fillPage(gaUseInfo);
        String[] page = ADD_MEMBER.equals(type) ? GAPageHelper.addMemberPage : GAPageHelper.openCardPage;
        gaUseInfo.params.put("moduleId", page[3]);
        gaUseInfo.params.put("moduleName", page[4]);
        gaUseInfo.params.put("pageId", page[0]);
        gaUseInfo.params.put("pageName", page[2]);
        super.onNewGAPager(gaUseInfo);
    }

    /**
     * Looks up every form widget inside the header view. All later form code reads these fields,
     * so this must run before initType, fromH5 and setListener.
     */
    private void findHeadView(View view) {
        head_ll = view.findViewById(R.id.head_ll);
        head_empty_view = view.findViewById(R.id.head_empty_view);
        addMember = view.findViewById(R.id.add_member); // 关联会员

        etName = view.findViewById(R.id.et_name); // 姓名
        etPhone = view.findViewById(R.id.et_phone); // 联系电话
        sex_tv = view.findViewById(R.id.sex_tv); // 性别
        rbMan = view.findViewById(R.id.rb_man); // 男
        rbMoman = view.findViewById(R.id.rb_moman); // 女
        radioGroup = view.findViewById(R.id.radioGroup); // 性别 rg
        birthdayRl = view.findViewById(R.id.birthday_rl); // 生日
        birthdayTv = view.findViewById(R.id.birthday_tv); // 生日时间 和选择提示语
        birthday_arr_img = view.findViewById(R.id.birthday_arr_img); // 生日右面箭头图标
        customerFromRl = view.findViewById(R.id.customer_from_rl); // 会员来源
        customerFromTv = view.findViewById(R.id.customer_from_tv); // 会员来源 和选择提示语
        customer_from_arr_img = view.findViewById(R.id.customer_from_arr_img); // 会员来源右面箭头图标
        // Shown before any pick; the source field keeps its own initial value until the channel
        // dialog or a bundle changes it.
        customerFromTv.setText(MemberSourceEnum.FROM_MTDP.getSources()); // 默认来源
        salePersonRl = view.findViewById(R.id.sale_person_rl); // 销售人员
        salePerson = view.findViewById(R.id.sale_person); // 销售人员 姓名
        memberTopTxt = view.findViewById(R.id.member_top_txt);

    }

    @Override
    protected void initVariables() {
        // Three entry routes: a "setData" bundle gives the mode directly; a data URI containing
        // "edit_member_page" gives the phone number and forces add-member mode; otherwise the
        // plain "type" string extra is used.
        mBundle = getIntent().getBundleExtra("setData");
        Uri uri = getIntent().getData();
        if (mBundle != null) {
            // 是h5跳转过来的
            type = mBundle.getString("type");
        } else {
            if (uri != null && uri.toString().contains("edit_member_page")) {
                mobilePhone = UriParamUtils.getParam(uri, "mobilePhone");
                // This route always adds a member, whatever the rest of the URI says.
                type = ADD_MEMBER;
            } else {
                // 是手机直接过来的添加会员
                type = getIntent().getStringExtra("type");
            }
        }
    }

    private void fromH5() {
        // Prefills the phone from the URI route. If a bundle is also present, setResultData runs
        // next and overwrites it.
        if (!PriceFormatter.isEmpty(mobilePhone)) {
            etPhone.setText(mobilePhone);
        }

        if (mBundle != null) {
            setResultData(mBundle);
        }
    }

    /**
     * Shows or hides the linked-member button and the total bar, and sets the header hint and
     * button text for the mode. In add-member mode the card is optional, so the total bar stays
     * hidden until a card is picked.
     */
    private void initType() {
        if (ADD_MEMBER.equals(type)) { // 新增会员
            bottomTotalMoneyLl.setVisibility(View.GONE);
            addMember.setVisibility(View.GONE);
            memberTopTxt.setText("选择要购买的会员卡(选填)");
            okButton.setText("确定");
        } else { // 开卡
            addMember.setVisibility(View.VISIBLE);
            bottomTotalMoneyLl.setVisibility(View.VISIBLE);
            memberTopTxt.setText("选择要购买的会员卡");
            okButton.setText("收款");
        }
    }

    @Override
    protected void initData() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // FOCUS_BEFORE_DESCENDANTS gives the RecyclerView focus before any of its child views,
        // including the header's edit fields.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mAdapter = new AddMemberAdapter(this);
        mAdapter.addHeadView(mHeadView);
        mRecyclerView.setAdapter(mAdapter);

        // The loading state stays until the first page returns; both getMemberCard callbacks
        // switch it to content or empty.
        mMultipleStatusView.showLoading();
        getMemberCard(nextStartIndex);
    }

    @Override
    protected void setListener() {
        addMember.setOnClickListener(this);
        salePersonRl.setOnClickListener(this);
        birthdayRl.setOnClickListener(this);
        customerFromRl.setOnClickListener(this);
        editImage.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id back to the sex code; any other id leaves sex
                // unchanged.
                if (checkedId == rbMan.getId()) {
                    sex = 1;
                } else if (checkedId == rbMoman.getId()) {
                    sex = 2;
                }
            }
        });
        // The button's enabled state is kept by addTextWatch; a click starts the endpoint routing
        // in startAddMemberRequest.
        okButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                startAddMemberRequest();
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the last adapter position
                // is fully visible and isEnd is false. For example, with 10 items and position 9
                // fully visible, it requests nextStartIndex.
                int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == (itemCount - 1) && !isEnd) {
                    getMemberCard(nextStartIndex);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        mAdapter.setListener(new AddMemberAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(DPObject obj) {

                // A null object means the selection was cleared, which resets the amount and
                // cardId to 0.
                if (null != obj) {
                    cardId = obj.getLong("cardId");
                    payAmount = obj.getLong("price");
                    tvMoney.setText(PriceFormatter.format(payAmount));

                } else {
                    payAmount = 0;
                    tvMoney.setText("0");
                    cardId = 0;
                }
                // Re-checks the button state, since open-card mode needs cardId above 0 before OK
                // is enabled.
                addTextWatch();

                // Only add-member mode switches between "收款" with a visible total and "确定" with a
                // hidden total; open-card mode keeps what initType set.
                if (ADD_MEMBER.equals(type) && cardId > 0) {
                    okButton.setText("收款");
                    bottomTotalMoneyLl.setVisibility(View.VISIBLE);
                } else if (ADD_MEMBER.equals(type) && cardId <= 0) {
                    okButton.setText("确定");
                    bottomTotalMoneyLl.setVisibility(View.GONE);
                }

            }
        });

        // Both watchers run addTextWatch after every edit, which copies the text into clientName
        // and mobilePhone and re-checks the button.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addTextWatch();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addTextWatch();
            }
        });
    }

    /**
     * Shows the payment type picker for payAmount. A pick stores amountType, sends to the endpoint
     * that fits clientId, then closes the dialog.
     */
    private void showPayDialog() {
        final PaymentDialog dialog = new PaymentDialog(this);
        dialog.setAmount(payAmount);
        dialog.setOnAmountTypeListener(new PaymentDialog.OnAmountTypeListener() {
            @Override
            public void onAmountTypeSelected(int paymentType) {
                amountType = paymentType;
                // A linked member (clientId above 0) orders the card by client id; otherwise the
                // card order also creates the member.
                if (clientId > 0) {
                    sendRequest("cardorder/addbyclient");
                } else {
                    sendRequest("cardorder/add");
                }
                dialog.dismiss();
            }
        });
        dialog.show(okButton);
    }

    private void sendRequest(String url) {
        // getParam is built again for the request itself, so the logged JSON and the sent JSON
        // come from the same field values.
        KmmLog.debug("TAG", "param----" + getParam() + "\n" + url);
        showLoadingDialog("", false);
        MemberService.getInstance().postParam(this, getParam(), url, new AppointmentCallback() {
            @Override
            public void onSuccess(DPObject obj) {
                // The server's clientId replaces the field before requestSuccess passes it on to
                // PayResultActivity.
                clientId = obj.getInt("clientId");
                hideLoadingDialog();
                requestSuccess();
            }

            @Override
            public void onFailure(int failCode, String failMsg) {
                hideLoadingDialog();
                // Only the loading dialog is closed, so the form keeps its input and the user can
                // send again.
                ToastUtils.show(AddMemberActivity.this, failMsg);
            }
        });
    }

    private void requestSuccess() {

        // Broadcasts a refresh to other subscribers before this screen navigates away and
        // finishes.
        EventBus.getDefault().post(new RefreshEvent(""));

        // Add-member mode with no card shows the "创建成功" result; every other success shows the
        // formatted amount as the result value.
        if (ADD_MEMBER.equals(type) && cardId <= 0) { // 新增会员不选会员卡
            Intent intent = new Intent(AddMemberActivity.this,
                    PayResultActivity.class);
            intent.putExtra("moneyValue", "创建成功");
            intent.putExtra("clientId", clientId);
            intent.putExtra("type", PayResultActivity.ADD_MEMBER_NOCARD);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(AddMemberActivity.this,
                    PayResultActivity.class);
            intent.putExtra("moneyValue", PriceFormatter.format(payAmount)); // 创建成功总金额
            intent.putExtra("clientId", clientId);
            intent.putExtra("type", PayResultActivity.ADD_MEMBER);
            startActivity(intent);
            finish();
        }

    }

    // 收款
    private void startAddMemberRequest() {
        // Endpoint routing. Add-member with no card goes to "client/add". A card priced 0 goes
        // straight to "cardorder/add", or to "cardorder/addbyclient" when an open-card order has a
        // linked member. Anything else, for example a card with payAmount 1250, first opens the
        // payment dialog.
        String url;
        if (ADD_MEMBER.equals(type) && cardId <= 0) { // 新增会员不选会员卡
            url = "client/add";
            sendRequest(url);
        } else if (ADD_MEMBER.equals(type) && payAmount == 0 && cardId > 0) { // 新增会员选会员卡，金额为0
            url = "cardorder/add";
            sendRequest(url);
        } else if (OPEN_CARD.equals(type) && payAmount == 0 && cardId > 0 && clientId > 0) { // 开卡金额为0，且老会员
            url = "cardorder/addbyclient";
            sendRequest(url);
        } else if (OPEN_CARD.equals(type) && payAmount == 0 && cardId > 0 && clientId <= 0) { // 开卡金额为0，且不是老会员
            url = "cardorder/add";
            sendRequest(url);
        } else { // 需要收款
            showPayDialog();
        }
    }

    public JSONObject getParam() {

        // Base member fields are always sent. Card fields are added only in the two cases below,
        // so add-member without a card sends the base fields alone.
        JSONObject addMemberParam = new JSONObject();
        try {
            addMemberParam.put("clientName", clientName);
            addMemberParam.put("mobilePhone", mobilePhone);
            addMemberParam.put("sex", sex); // 性别
            addMemberParam.put("birthday", birthday); // 生日
            addMemberParam.put("source", source); // 会员来源
            addMemberParam.put("salesPersonId", salesPersonId); // 销售人员
            // && binds tighter than ||: this covers add-member with a card, and open-card with no
            // linked member.
            if (ADD_MEMBER.equals(type) && cardId > 0 || OPEN_CARD.equals(type) && clientId <= 0) {
                // 新增会员或开卡非老会员
                addMemberParam.put("amountType", amountType); // 支付方式
                addMemberParam.put("cardId", cardId); // 会员卡id
                addMemberParam.put("payAmount", payAmount); // 支付总金额
            } else if (OPEN_CARD.equals(type) && clientId > 0) {
                // 开卡并且是老会员
                addMemberParam.put("bizType", UserLoginHelp.getInstance().getCurrentUseInfo().getBusinessType());
                addMemberParam.put("amountType", amountType); // 支付方式
                addMemberParam.put("cardId", cardId); // 会员卡id
                addMemberParam.put("payAmount", payAmount); // 支付总金额
                addMemberParam.put("clientId", clientId);   // 会员id
            }

        } catch (JSONException e) {
            // A JSON failure is only printed, and the object is returned with whatever fields were
            // put before it.
            e.printStackTrace();
        }
        return addMemberParam;
    }


    /**
     * Copies the edit texts into clientName and mobilePhone, which getParam reads, then re-checks
     * the button.
     */
    private void addTextWatch() {
        clientName = etName.getText().toString();
        mobilePhone = etPhone.getText().toString();
        // Requires a non-empty name and a phone of exactly 11 characters; length is the only
        // check. For example, a 10-character phone keeps OK disabled, and open-card mode also
        // needs a selected card.
        if (ADD_MEMBER.equals(type) && !"".equals(clientName) && mobilePhone.length() == 11) {
            // 新增会员时，不需要选择卡
            okButton.setEnabled(true);
        } else if (OPEN_CARD.equals(type) && !"".equals(clientName) && mobilePhone.length() == 11
                && cardId > 0) {
            // 开卡时需要选择卡
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    public void getMemberCard(int startIndex) {
        // Fetches one page of cards from startIndex. On failure it shows the content and a toast,
        // and nextStartIndex is unchanged, so the next idle scroll at the bottom asks for the same
        // page again.
        MemberService.getInstance().getMemberCards(this, startIndex, new AppointmentCallback() {
            @Override
            public void onSuccess(DPObject obj) {
                setUiDate(obj);
            }

            @Override
            public void onFailure(int failCode, String failMsg) {
                mMultipleStatusView.showContent();
                ToastUtils.show(AddMemberActivity.this, failMsg);
            }
        });
    }

    /**
     * Advances the paging state from the response, appends each card of "data" to the adapter,
     * then refreshes the screen state.
     */
    public void setUiDate(DPObject obj) {

        nextStartIndex = obj.getInt("nextStartIndex");
        isEnd = obj.getBoolean("isEnd");


        DPObject[] cards = obj.getArray("data");
        for (int i = 0; i < cards.length; i++) {
            DPObject dpObject = cards[i];
            mAdapter.addItem(dpObject);
        }
        // 99 is the only case notifyWindowUpdata handles; any other code does nothing.
        notifyWindowUpdata(99);
    }

    private void notifyWindowUpdata(int errorCode) {
        switch (errorCode) {
            case 99: {
                // An empty list blocks open-card mode with the empty state. Add-member mode keeps
                // the form and shows the header's empty view instead, since a card is optional
                // there.
                if (mAdapter.getDataCount() == 0 && OPEN_CARD.equals(type)) {
                    mMultipleStatusView.showEmpty("请到电脑端设置会员卡");
                } else if (mAdapter.getDataCount() == 0 && ADD_MEMBER.equals(type)) {
                    mMultipleStatusView.showContent();
                    head_empty_view.setVisibility(View.VISIBLE);
                } else {
                    mMultipleStatusView.showContent();
                    head_empty_view.setVisibility(View.GONE);
                }
                // The adapter's end flag is set only when at least one card exists.
                if (mAdapter.getDataCount() > 0) {
                    mAdapter.setEnd(isEnd);
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Request code 100 opens the salesperson chooser with the current id, and 101 opens the
        // member chooser; their results come back through onActivityResult.
        switch (view.getId()) {
            case R.id.edit_image:
                // 编辑金额
                showEditMoney();
                break;
            case R.id.sale_person_rl: // 销售人员
                Intent intent = new Intent(AddMemberActivity.this, ChooseSaleActivity.class);
                intent.putExtra("employeeId", salesPersonId);
                startActivityForResult(intent, 100);
                break;
            case R.id.add_member: // 关联会员
                startActivityForResult(new Intent(this, OpenCardChooseMemberActivity.class), 101);
                break;
            case R.id.birthday_rl:
                showTimeChoose();
                break;
            case R.id.customer_from_rl:
                showChannelChoose();
                break;
        }
    }


    private void showTimeChoose() {

        // Hides the keyboard first so the picker is not covered by an open edit field.
        KeyboardUtil.hideKeyboard(this, birthdayRl);

        // With no birthday chosen, the picker opens at a fixed default timestamp; otherwise it
        // opens at the current value.
        DatePickerUtils.show(this, (birthday <= 0) ? 631123200000L : birthday, new DateSelectCallback() {
            @Override
            public void onDateSelected(long currentTimeStamp) {
                birthday = currentTimeStamp;
                birthdayTv.setText(DateUtil.format(birthday, "yyyy-MM-dd"));
            }
        });
    }

    private void showChannelChoose() {
        KeyboardUtil.hideKeyboard(this, customerFromRl);
        // Rebuilds the choice list from every MemberSourceEnum value on each open, using the label
        // as key and the source id as value.
        List<MemberFromItem> items = new ArrayList<>();
        for (MemberSourceEnum memfer : MemberSourceEnum.values()) {
            MemberFromItem item = new MemberFromItem();
            item.setKey(memfer.getSources());
            item.setValue(memfer.getSourceId());
            items.add(item);
        }
        final ChannelDialog channelDialog = new ChannelDialog(this);
        channelDialog.setSelected(source);
        channelDialog.setItems(items);
        channelDialog.setOnSelectListener(new ChannelDialog.OnSelectListener() {
            @Override
            public void onSelect(int selected) {
                // A pick of 0 or below is ignored; otherwise the label is found by matching the
                // source id against the enum.
                if (selected > 0) {
                    source = selected;
                    for (MemberSourceEnum memfer : MemberSourceEnum.values()) {
                        if (source == memfer.getSourceId()) { // 选择的值和 来源中的值对应
                            customerFromTv.setText(memfer.getSources());
                        }
                    }
                }
            }
        });
        channelDialog.show();
    }

    private void showEditMoney() {
        final EditMoneyDialog checkCodeDialog = new EditMoneyDialog(this);
        // The dialog is prefilled only when an amount already exists; an amount of 0 opens it
        // empty.
        if (payAmount > 0) {
            checkCodeDialog.setText(PriceFormatter.format(payAmount));
        }
        checkCodeDialog.setOnConfirmListener(new EditMoneyDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String money) { // 确认按钮后，修改金额
                double moneyD = PriceFormatter.parse(money);
                // The dialog takes yuan, but payAmount is kept in fen. For example, "12.5" gives
                // 12.5 * 100 = 1250. The value is rounded to the nearest fen.
                payAmount = Math.round(moneyD * 100);
                tvMoney.setText("¥" + PriceFormatter.format(payAmount));
                checkCodeDialog.dismiss();
            }
        });
        checkCodeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode: 100 carries the chosen salesperson and 101 the
        // linked-member bundle.
        if (resultCode == 100) {
            SalePersonBean salePersonBean = (SalePersonBean) data.getSerializableExtra("choose");
            // A missing salesperson in the result clears both the id and the shown name.
            if (salePersonBean != null) {
                String name = salePersonBean.getEmployeeName();
                salesPersonId = salePersonBean.getEmployeeId();
                salePerson.setText(name);
            } else {
                salesPersonId = 0;
                salePerson.setText("");
            }
        } else if (resultCode == 101) { // 关联会员回传的数据
            if (data != null) {
                Bundle bu = data.getBundleExtra("data");
                setResultData(bu);
            }
        }
    }

    /**
     * 关联会员回传的数据，h5跳转的数据
     */
    private void setResultData(Bundle bundle) {
        // Fills the form from a member bundle and locks the name, phone, gender, birthday and
        // source fields. A missing clientId counts as 0, which means no linked member.
        clientId = bundle.getInt("clientId", 0);
        clientName = bundle.getString("clientName");// 姓名
        etName.setText(clientName);
        etName.setEnabled(false);
        mobilePhone = bundle.getString("mobilePhone");// 电话
        etPhone.setText("" + mobilePhone);
        etPhone.setEnabled(false);
        sex = bundle.getInt("sex"); // 性别
        // Gender is shown as text in place of the radios: 1 shows "男" and any other value shows
        // "女".
        sex_tv.setText((1 == sex) ? "男" : "女");
        radioGroup.setVisibility(View.GONE); // 隐藏性别的 rg
        sex_tv.setVisibility(View.VISIBLE); // 显示性别的 tv
        birthday = bundle.getLong("birthday");// 生日
        birthday_arr_img.setVisibility(View.GONE); // 隐藏生日箭头
        // A birthday above 0 is shown as yyyy-MM-dd; otherwise the field shows the "未填写" hint.
        if (birthday > 0) {
            birthdayTv.setText(DateUtil.format(birthday, "yyyy-MM-dd"));
        } else {
            birthdayTv.setHint("未填写");
        }
        birthdayRl.setEnabled(false);

        source = bundle.getInt("source");// 会员来源
        // 选择的值和 来源中的值对应
        for (MemberSourceEnum memfer : MemberSourceEnum.values()) {
            if (source == memfer.getSourceId()) {
                customerFromTv.setText(memfer.getSources());
            }
        }
        if (source > 4) {
            source = 4; // 来源大于4，就为其他
            customerFromTv.setText(MemberSourceEnum.FROM_OTHER.getSources());
        }
        // The row is disabled so the prefilled source cannot be changed from here.
        customerFromRl.setEnabled(false);
        customer_from_arr_img.setVisibility(View.GONE); // 隐藏来源箭头
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * No presenter is created for this screen; its requests go straight through MemberService.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
