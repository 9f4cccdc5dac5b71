/*
 * Every request goes through ApiClient and answers a VipLoginListener. All sign-in paths share
 * login(), which sends a single key, clientId or mobilePhone, to client/vipinfo. vipInfo() turns
 * the reply's data into a VipInfo and is also called from outside this class.
 */
package com.dianping.kmm.presenter.cashier;

import android.app.Activity;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.contract.cashier.VipLoginListener;
import com.dianping.kmm.entity.cashier.vip.CouponRules;
import com.dianping.kmm.entity.cashier.vip.Coupons;
import com.dianping.kmm.entity.cashier.vip.VipCardInfo;
import com.dianping.kmm.entity.cashier.vip.VipInfo;
import com.dianping.kmm.entity.cashier.vip.VipInfoSimple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The member login at the checkout: finds members while the phone is typed (client/search) and
 * signs one in by id, phone, card or keyword (client/vipinfo: the member with its cards and
 * coupons).
 */
public class LoginPresenter {

    public void searchVip(Activity activity, final VipLoginListener listener, final String text) {
        // Called before the request, and the text comes back with the results, so the listener can
        // pair each result with the text that started it.
        listener.onVipSearchStart(text);
        Map<String, String> params = new HashMap<>();
        // Asks for the first page only.
        params.put("startIndex", "1");
        params.put("keyword", text);
        ApiClient.getInstance().request(activity, "client/search", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                List<VipInfoSimple> list = new ArrayList<>();
                for (DPObject m : ((DPObject) response.result()).getArray("data")) {
                    VipInfoSimple simple = new VipInfoSimple();
                    simple.setClientId(m.getInt("clientId"));
                    simple.setName(m.getString("clientName"));
                    simple.setPhnum(m.getString("mobilePhone"));
                    list.add(simple);
                }
                listener.onVipListResult(list, text);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                // A failed search reports an empty list rather than an error.
                listener.onVipListResult(Collections.<VipInfoSimple>emptyList(), text);
            }
        });
    }

    public void loginByMemberId(int memberId, VipLoginListener listener, Activity activity) {
        // Only this path sets bound, so the listener gets onVipBound instead of onVipLoginSuccess.
        login(activity, "clientId", String.valueOf(memberId), listener, true);
    }

    public void loginByPhone(Activity activity, VipLoginListener listener, String phone) {
        login(activity, "mobilePhone", phone, listener, false);
    }

    public void loginByCardNumber(int memberId, VipLoginListener listener, Activity activity) {
        login(activity, "clientId", String.valueOf(memberId), listener, false);
    }

    public void loginByKeyword(String keyword, VipLoginListener listener, Activity activity) {
        login(activity, "mobilePhone", keyword, listener, false);
    }

    /**
     * bound chooses which callback runs on success; any failure goes to onLoginFailed with the
     * server's message.
     */
    private void login(Activity activity, String key, String value, final VipLoginListener listener, final boolean bound) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        ApiClient.getInstance().request(activity, "client/vipinfo", params, new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                VipInfo vip = vipInfo(((DPObject) response.result()).getObject("data"));
                if (bound) {
                    listener.onVipBound(vip);
                } else {
                    listener.onVipLoginSuccess(vip, true, false);
                }
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                listener.onLoginFailed(msg);
            }
        });
    }

    /**
     * data must hold cards and coupons arrays. Every card is marked effective (1). Each coupon's
     * flat ruleType and ruleCondition become one CouponRules, so every coupon's rule list holds
     * exactly one rule.
     */
    public static VipInfo vipInfo(DPObject data) {
        VipInfo vip = new VipInfo();
        vip.setClientId(data.getInt("clientId"));
        vip.setClientName(data.getString("clientName"));
        vip.setMobilePhone(data.getString("mobilePhone"));
        List<VipCardInfo> cards = new ArrayList<>();
        for (DPObject c : data.getArray("cards")) {
            VipCardInfo card = new VipCardInfo();
            card.setCardId(c.getInt("cardId"));
            card.setCardName(c.getString("cardName"));
            card.setBalance(c.getLong("balance"));
            card.setDiscount(c.getDouble("discount"));
            card.setIsEffective(1);
            cards.add(card);
        }
        vip.setmCardList(cards);
        List<Coupons> coupons = new ArrayList<>();
        for (DPObject c : data.getArray("coupons")) {
            Coupons coupon = new Coupons();
            coupon.setCouponReceiveID(c.getLong("couponReceiveID"));
            coupon.setName(c.getString("name"));
            coupon.setType(c.getInt("type"));
            coupon.setAmount(c.getLong("amount"));
            coupon.setDiscount(c.getDouble("discount"));
            coupon.setStatus(c.getInt("status"));
            CouponRules rule = new CouponRules();
            rule.setRuleType(c.getInt("ruleType"));
            rule.setRuleCondition(c.getString("ruleCondition"));
            coupon.setmRulelist(Collections.singletonList(rule));
            coupons.add(coupon);
        }
        vip.setCouponList(coupons);
        return vip;
    }
}
