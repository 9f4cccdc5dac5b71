package com.dianping.kmm.contract.cashier;

/**
 * The checkout as its presenters and the member login see it.
 */
public interface CashierView {

    void refreshItemListView();

    void updateCouponTxt();

    void updateTotal();

    void hideCouponsLayout();

    void showLoadingDialog(String msg, boolean cancelable);

    void hideLoadingDialog();

    /** The order was made (or saved). */
    void showCreateSuccess(long orderId, long payId);

    void showCreateFaild(int code, int type);

    void showPaySuccess();

    void showPayFaild(String msg);
}
