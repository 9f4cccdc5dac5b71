package com.dianping.kmm.contract.cashier;

import com.dianping.kmm.entity.cashier.vip.VipInfo;
import com.dianping.kmm.entity.cashier.vip.VipInfoSimple;

import java.util.List;

/**
 * Outcome of the member lookups and the member login at the checkout.
 */
public interface VipLoginListener {

    /** A search for the typed text started. */
    void onVipSearchStart(String text);

    /** The members found for the typed text. */
    void onVipListResult(List<VipInfoSimple> list, String text);

    /** The member signed in (auto: taken over from an order; autoPay: pay right after). */
    void onVipLoginSuccess(VipInfo vipInfo, boolean auto, boolean autoPay);

    /** The member was signed in from a card or appointment. */
    void onVipBound(VipInfo vipInfo);

    void onLoginFailed(String msg);

    /** The member can no longer be used (e.g. removed). */
    void onVipUnbound(String msg);
}
