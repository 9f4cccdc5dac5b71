/*
 * Hosts a web page whose URL, taken from the "url" extra or from a kemanman deep link, turns on
 * recharge mode, member-detail mode or both. In recharge mode it registers the deleteCartItem JS
 * handler and publishes the cart through JsHandlerFactory on every resume. It also clears the cart
 * when the page finishes without a RechargeSuccess event. In member-detail mode it registers the
 * registerCard JS handler and two broadcast receivers, and it unregisters them in onDestroy. The
 * static handler classes reach the app through KmmApplication.getInstance2() rather than through
 * this activity.
 */
package com.dianping.kmm.tiansx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dianping.kmm.activities.cashier.ItemSelectActivity;
import com.dianping.kmm.activities.cashier.OrderCreateActivity;
import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.appointment.manager.AppointmentManager;
import com.dianping.kmm.base.tiansx.activity.KNBActivity;
import com.dianping.kmm.base_module.config.KmmLog;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.entity.cashier.MemData;
import com.dianping.kmm.entity.cashier.RechargeSuccess;
import com.dianping.kmm.entity.cashier.vip.TrolleyBean;
import com.dianping.kmm.event.RefreshEvent;
import com.dianping.kmm.member.activities.AddMemberActivity;
import com.dianping.kmm.utils.GAPageHelper;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.widget.view.GAUserInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承载充值页与会员详情页的网页Activity
 */
public class ActivityBridge extends KNBActivity{

    /**
     * Log tag shared by this activity and DeleteCartItemJsHandler.
     */
    private static final String TAG = "kmm_ActivityRecharge";

    /**
     * Substring searched for in the URL; a match turns on recharge mode.
     */
    private static final String RECHAREGE = "recharge";

    /**
     * Substring that turns on member-detail mode; it is only checked in the "url" extra, never in
     * deep-link data.
     */
    private static final String MEMDETAIL = "member-detail";

    public static final int CODE_RECHAREGE = 1;

    TextView tv;

    /**
     * 是否为充值页面
     **/
    boolean mIsRecharege;

    /**
     * 是否为会员详情页面
     **/
    boolean mMberDetail;

    /**
     * Set by onEvent when a RechargeSuccess event arrives; while it is true, onStop keeps the
     * cart.
     */
    private boolean mRechareSuccess = false;

    /**
     * Time in milliseconds of the last accepted "continue ordering" request; it is static, so
     * every DeleteCartItemJsHandler call shares it, across activity instances too.
     */
    private static long sSelectItme = 0;

    /**
     * URL from the "url" extra, reloaded by memberUpdate; it stays empty when the extra is absent.
     */
    String mUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks run independently, so a URL containing both substrings sets both flags.
        mUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.contains(RECHAREGE)) {
                mIsRecharege = true;
            }

            if (mUrl.contains(MEMDETAIL)) {
                mMberDetail = true;
            }
        }

        // Deep-link data can only add recharge mode, and it loads the decoded page itself; for
        // example, the prefix followed by a%2Frecharge decodes to a/recharge, which sets the
        // recharge flag.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String urlBig = uri.toString();
            // replace removes every occurrence of the prefix; a URI without it is decoded whole.
            String url = urlBig.replace("kemanman://web?url=", "");
            try {
                url = URLDecoder.decode(url, "UTF-8");
                if (url.contains(RECHAREGE)) {
                    mIsRecharege = true;
                }
                webCompat.loadUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Each JS handler is registered only for its own mode, so a page in neither mode gets
        // neither handler.
        if (mIsRecharege) {
            JsHandlerFactory.registerJsHandler("kemanman.deleteCartItem",
                    "ninWroZOwu7TvM9DuTRyMaSXUaCfYWTi/gp5OamVQUTT9pG14EyZq566uz3IpflZ5aEO6Bi44J+YB6E2Ihpq9A==",
                    DeleteCartItemJsHandler.class);
        }

        if (mMberDetail) {
            JsHandlerFactory.registerJsHandler("kemanman.registerCard",
                    "OZVrIxC6YMkVwD6ttfveuY5EAOgKkoyHpkelw3Rew6Jz59H3dbzNX1nOxTgeIOS0tJHLH9nYpSKlLhWOBLdYXw==",
                    RegisterCardJsHandler.class);

            IntentFilter intentFilterMem = new IntentFilter("kemanman:userInfoUpdated");
            IntentFilter intentFilterOrder = new IntentFilter("kemanman:memberCardConsume");
            // On API 33 and up the receivers are registered with RECEIVER_NOT_EXPORTED; older
            // versions use the overload that has no flag argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(memberUpdate, intentFilterMem, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(order, intentFilterOrder, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(memberUpdate, intentFilterMem);
                registerReceiver(order, intentFilterOrder);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        KmmLog.log(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Only records the success so that onStop can tell a completed recharge from an abandoned one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RechargeSuccess rechargeSuccess) {
        //充值成功
        mRechareSuccess = true;
    }

    @Override
    public void onResume() {
        KmmLog.log(TAG, "onResume");
        // The cart is reloaded and published before the base class resumes.
        if (mIsRecharege) {
            refreshSelecgItem();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // The cart is cleared only when all three hold: the activity is finishing rather than just
        // hidden, it is a recharge page, and no RechargeSuccess has arrived.
        if (this.isFinishing() && mIsRecharege && !mRechareSuccess) {
            CartManager.getInstance().clearCart();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Uses the same flag that guarded registration; mMberDetail only changes in onCreate, so
        // registration and unregistration stay paired.
        if (mMberDetail) {
            unregisterReceiver(memberUpdate);
            unregisterReceiver(order);
        }
        super.onDestroy();
    }

    /**
     * Reloads the cart and builds one JSON object per item, then publishes {"data": ..., "action":
     * "selectItem"}, where "data" is the array serialized as a string rather than a nested array;
     * a null or empty cart still publishes "[]".
     */
    private void refreshSelecgItem() {
        CartManager.getInstance().loadCart();
        JSONArray jsonArray = new JSONArray();
        List<TrolleyBean> data = CartManager.getInstance().getItems(true);
        try {
            if (data != null) {
                if (data.size() > 0) {
                    for (TrolleyBean item : data) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", item.getItemId());
                        jsonObject.put("title", item.getItemName());
                        jsonObject.put("code", item.getItemCode());
                        jsonObject.put("count", item.getCount());
                        // Line total, for example price 30 and count 2 give 60.
                        jsonObject.put("totalPrice", item.getPrice() * item.getCount());
                        jsonArray.put(jsonObject);
                    }
                }
            }

            KmmLog.log(TAG, "onResume : " + jsonArray.toString());
            JSONObject data1 = new JSONObject();

            data1.put("data", jsonArray.toString());
            data1.put("action", "selectItem");
            JsHandlerFactory.publish(data1);
        } catch (Exception e) {

        }
        // Runs even when building or publishing failed, because the exception is caught above.
        CartManager.getInstance().setUpdated(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KmmLog.log(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageName() {
        // Only recharge pages report a page name; all others return an empty string.
        return mIsRecharege ? GAPageHelper.RECHARGE_PAGE[1] : "";
    }

    @Override
    protected void onNewGAPager(GAUserInfo gaUserInfo) {
        // RECHARGE_PAGE indices map as 0 to pageId, 2 to pageName, 3 to moduleId and 4 to
        // moduleName; for other pages super is not called, so no page info is passed on.
        if (mIsRecharege) {
            GAUserInfo gaUserInfo1 = new GAPageHelper().createUserInfo(gaUserInfo);
            String[] parm = GAPageHelper.RECHARGE_PAGE;
            gaUserInfo1.extras.put("moduleId", parm[3]);
            gaUserInfo1.extras.put("moduleName", parm[4]);
            gaUserInfo1.extras.put("pageId", parm[0]);
            gaUserInfo1.extras.put("pageName", parm[2]);
            super.onNewGAPager(gaUserInfo1);
        }
    }

    /**
     * Handler for kemanman.deleteCartItem: an id of -1 opens item selection, -2 clears the cart,
     * and any other id removes that item.
     */
    public static class DeleteCartItemJsHandler extends BaseJsHandler {
        @Override
        public void exec() {
            KmmLog.log(TAG, "DelJsHandler exec");
            try {
                JSONObject jsonObject = new JSONObject(getArgs().toString());
                //-1:继续点单 -2:清空购物车 其他:删除对应项目
                int id = jsonObject.getInt("id");
                if (id == -1) {
                    // Requests arriving within 1000 ms of the last accepted one are dropped; with
                    // calls at 0 ms and 400 ms only the first opens the screen, and a call at 1000
                    // ms opens it again.
                    if (System.currentTimeMillis() - sSelectItme >= 1000) {
                        sSelectItme = System.currentTimeMillis();
                        Context activity = KmmApplication.getInstance2();
                        Intent intentSelector = new Intent(activity, ItemSelectActivity.class);
                        intentSelector.putExtra("record_ordre", 2);
                        // NEW_TASK is required because the start comes from the application
                        // context, not from an activity.
                        intentSelector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intentSelector);
                    }
                } else if (id == -2) {
                    CartManager.getInstance().clearCart();
                } else {
                    CartManager.getInstance().removeItem(id);
                }
            } catch (JSONException e) {
                // A missing or non-integer "id" makes getInt throw, so nothing happens beyond the
                // stack trace.
                e.printStackTrace();
            }

        }
    }

    /**
     * Handler for kemanman.registerCard: it parses the arguments into MemData with Gson and opens
     * AddMemberActivity with the member fields packed in a Bundle under "setData", with type "2".
     */
    public static class RegisterCardJsHandler extends BaseJsHandler {
        @Override
        public void exec() {
            Log.d("kmm_ComDetailW", "MemberJsHandler exec " + getArgs().toString());
            Context activity = KmmApplication.getInstance2();
            Intent intentSelector = new Intent(activity, AddMemberActivity.class);
            Bundle bundleType = new Bundle();
            bundleType.putString("type", "2");
            Gson gson = new Gson();
            MemData memData = gson.fromJson(getArgs().toString(), MemData.class);
            bundleType.putString("clientName", memData.getData().getClientName());
            bundleType.putString("mobilePhone", memData.getData().getMobilephone());
            bundleType.putInt("sex", memData.getData().getSex());
            bundleType.putLong("birthday", memData.getData().getBirthday());
            bundleType.putInt("source", memData.getData().getSource());
            bundleType.putInt("clientId", memData.getData().getId());
            bundleType.putBoolean("setData", true);
            intentSelector.putExtra("setData", bundleType);
            intentSelector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intentSelector);
        }
    }


    /**
     * Handles kemanman:userInfoUpdated by reloading mUrl and posting a RefreshEvent with an empty
     * string to EventBus.
     */
    BroadcastReceiver memberUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            webCompat.loadUrl(mUrl);
            EventBus.getDefault().post(new RefreshEvent(""));
        }
    };

    /**
     * Handles kemanman:memberCardConsume: the "data" extra holds an order id, and the order screen
     * opens only when prepareOrder returns true for it.
     */
    BroadcastReceiver order = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                String orderId = intent.getStringExtra("data");
                if (AppointmentManager.getInstance().prepareOrder(orderId)) {
                    Intent intentSettle = new Intent(context, OrderCreateActivity.class);
                    intentSettle.putExtra("vip_detail", true);
                    context.startActivity(intentSettle);
                }
            }
        }
    };
}
