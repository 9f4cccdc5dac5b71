package com.dianping.kmm.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.kmm.KmmApplication;
import com.dianping.kmm.cashier.bean.EmployeeBean;
import com.dianping.kmm.cashier.manager.CashierManager;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.entity.cashier.vip.Coupons;
import com.dianping.kmm.entity.cashier.vip.TrolleyBean;
import com.dianping.kmm.entity.cashier.vip.VipInfo;
import com.dianping.kmm.entity.cashier.vip.VipInfoSimple;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cashier's cart. The item selection marks items of the shop's item tree as chosen (with a
 * count); confirming turns the chosen items into the checkout list, which the checkout edits,
 * prices (with the signed-in member's prices and coupon) and saves on the device, and which the
 * recharge web page reads back. It also holds the order being paid (order and payment ids, note,
 * service counts) and the signed-in member.
 */
public class CartManager {

    private static final String PREFS = "kmm_cart";
    private static final String KEY_CART = "cart";

    private static CartManager sInstance;

    private List<Item> items = new ArrayList<>();
    private final List<Item> itemList = new ArrayList<>();
    private boolean rechargeMode;
    private boolean confirmed;
    private boolean updated;
    private long orderId;
    private long payId;
    private String orderNote = "";
    private int manCount;
    private int womenCount;
    private VipInfo vipInfo;
    private VipInfoSimple vipSimple;
    private boolean recordMode;
    private boolean autoPay;
    private Coupons selectedCoupon;

    public static synchronized CartManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartManager();
        }
        return sInstance;
    }

    // ---- the item tree and the selection ----

    /**
     * The shop's items for the selection. Coming from an unpaid order, that order's products are
     * chosen again with their counts, and its order id is kept for the payment.
     */
    public void setItems(List<Item> items, boolean fromOrder) {
        this.items = items;
        updated = true;
        if (fromOrder) {
            CashierManager order = CashierManager.getInstance();
            for (Item item : items) {
                int quantity = order.getQuantity(item.getItemID());
                item.setCheck(quantity > 0);
                item.setCount(quantity > 0 ? quantity : 1);
            }
            orderId = order.getOrderId();
            payId = order.getPayId();
            orderNote = order.getNote();
        } else {
            for (Item item : items) {
                for (Item chosen : itemList) {
                    if (chosen.getItemID() == item.getItemID()) {
                        item.setCheck(true);
                        item.setCount(chosen.getCount());
                    }
                }
            }
        }
    }

    public List<Item> getItems() {
        return items;
    }

    /** Chooses an item (count 1) or takes it out of the selection. */
    public void check(Item item, boolean checked) {
        item.setCheck(checked);
        item.setCount(1);
        updated = true;
    }

    /** Sets the count of a chosen item; 0 takes it out of the selection. */
    public void setCount(Item item, int count) {
        item.setCount(Math.max(count, 1));
        item.setCheck(count > 0);
        updated = true;
    }

    private List<Item> selected() {
        List<Item> list = new ArrayList<>();
        for (Item item : items) {
            if (item.isCheck()) {
                list.add(item);
            }
        }
        return list;
    }

    /** The number of units chosen. */
    public int getSelectedCount() {
        int count = 0;
        for (Item item : selected()) {
            count += item.getCount();
        }
        return count;
    }

    public int getCount() {
        return getSelectedCount();
    }

    public List<TrolleyBean> getSelectedList() {
        List<TrolleyBean> list = new ArrayList<>();
        for (Item item : selected()) {
            list.add(new TrolleyBean(item));
        }
        return list;
    }

    public List<TrolleyBean> getSelectedTrolleyList() {
        return getSelectedList();
    }

    /** The list price of the chosen units, in fen. */
    public long getTotalPrice() {
        long total = 0;
        for (Item item : selected()) {
            total += item.getPrice() * item.getCount();
        }
        return total;
    }

    /** Counts are changed with the +/- buttons, not typed. */
    public boolean isInputMode() {
        return false;
    }

    public boolean isNumberInputMode() {
        return isInputMode();
    }

    public boolean isEditing() {
        return isInputMode();
    }

    public void setRechargeMode(boolean rechargeMode) {
        this.rechargeMode = rechargeMode;
    }

    public boolean isRechargeMode() {
        return rechargeMode;
    }

    /**
     * Makes the chosen items the checkout list (the same items, numbered in order) and keeps it
     * on the device.
     */
    public void confirmSelection() {
        itemList.clear();
        for (Item item : selected()) {
            item.setmIndex(itemList.size());
            itemList.add(item);
        }
        updated = false;
        save();
    }

    public void saveSelected() {
        confirmSelection();
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }

    // ---- the checkout list ----

    /** The checkout list; a selection changed since it was made is confirmed first. */
    public List<Item> getItemList() {
        if (updated) {
            confirmSelection();
        }
        return itemList;
    }

    public int getItemCount() {
        return getItemList().size();
    }

    /** Puts a changed line (count, price) back in its place. */
    public void updateItem(Item item) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getmIndex() == item.getmIndex()) {
                itemList.set(i, item);
            }
        }
    }

    /**
     * Removes a line (and takes its item out of the selection): on the recharge page by the item's
     * id, at the checkout by its position.
     */
    public void removeItem(int key) {
        for (int i = itemList.size() - 1; i >= 0; i--) {
            if (rechargeMode ? itemList.get(i).getItemID() == key : i == key) {
                itemList.remove(i).setCheck(false);
            }
        }
        save();
    }

    /** The employees already chosen for any line. */
    public Set<Integer> getSelectedEmployeeIds() {
        Set<Integer> ids = new HashSet<>();
        for (Item item : getItemList()) {
            if (item.getSelectEmpyList() != null) {
                for (EmployeeBean e : item.getSelectEmpyList()) {
                    ids.add(e.getEmployeeId());
                }
            }
        }
        return ids;
    }

    /** Bills of services (item type 3) need the count of people served. */
    public boolean needServiceCount() {
        if (recordMode) {
            return false;
        }
        for (Item item : getItemList()) {
            if (item.getItemType() == 3) {
                return true;
            }
        }
        return false;
    }

    public boolean hasServiceCount() {
        return manCount + womenCount > 0;
    }

    public int getManCount() {
        return manCount;
    }

    public void setManCount(int manCount) {
        this.manCount = manCount;
    }

    public int getWomenCount() {
        return womenCount;
    }

    public void setWomenCount(int womenCount) {
        this.womenCount = womenCount;
    }

    /** A line's price: a changed price, else the member price for a signed-in member. */
    public long getLinePrice(Item item) {
        if (item.getModifyPirce() > 0) {
            return item.getModifyPirce();
        }
        long unit = isVip() ? item.getVipPrice() : item.getPrice();
        return unit * item.getCount();
    }

    /** The amount to pay, in fen; with the coupon taken off when asked. */
    public long getTotalAmount(boolean withCoupon) {
        long total = 0;
        for (Item item : getItemList()) {
            total += getLinePrice(item);
        }
        if (withCoupon && selectedCoupon != null && isCouponUsable(selectedCoupon)) {
            total -= getCouponDiscount();
        }
        return Math.max(total, 0);
    }

    // ---- the order being paid ----

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getPayId() {
        return payId;
    }

    public void setPayId(long payId) {
        this.payId = payId;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    // ---- the member and coupons ----

    public void selectVip(VipInfoSimple vipSimple) {
        this.vipSimple = vipSimple;
    }

    public VipInfoSimple getVipSimple() {
        return vipSimple;
    }

    /** Signs the member in for this bill (recordMode: a bill recorded afterwards, no service count). */
    public void bindVip(VipInfo vipInfo, boolean recordMode, boolean autoPay) {
        this.vipInfo = vipInfo;
        this.recordMode = recordMode;
        this.autoPay = autoPay;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public boolean isVip() {
        return vipInfo != null;
    }

    public boolean isVipLogin() {
        return isVip();
    }

    public void clearVip() {
        vipInfo = null;
        vipSimple = null;
        selectedCoupon = null;
        autoPay = false;
    }

    public void setAutoPay() {
        autoPay = true;
    }

    public boolean isAutoPay() {
        return autoPay;
    }

    /** Changed prices are dropped, so the lines take the member's prices. */
    public void refreshCart() {
        for (Item item : getItemList()) {
            item.resetModifyPrice();
        }
    }

    public void refreshCartWithVip() {
        refreshCart();
    }

    public void clearCoupons() {
        selectedCoupon = null;
        if (vipInfo != null) {
            vipInfo.setCouponList(new ArrayList<Coupons>());
        }
    }

    public boolean isCouponEnabled() {
        return isVip() && !vipInfo.getCouponList().isEmpty();
    }

    /** The member's coupons that are in their time and usable on this bill. */
    public List<Coupons> getAvailableCoupons() {
        List<Coupons> list = new ArrayList<>();
        if (isVip()) {
            for (Coupons c : vipInfo.getCouponList()) {
                if (isCouponValid(c) && isCouponUsable(c)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    public Coupons getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(Coupons coupon) {
        selectedCoupon = coupon;
    }

    /** Unused (status 0) and within its begin and end time (0: open). */
    public boolean isCouponValid(Coupons c) {
        long now = System.currentTimeMillis();
        return c.getStatus() == 0 && (c.getBeginTime() == 0 || c.getBeginTime() <= now)
                && (c.getEndTime() == 0 || now <= c.getEndTime());
    }

    /** A voucher needs its minimum spend (rule 101, in yuan); a discount coupon always applies. */
    public boolean isCouponUsable(Coupons c) {
        if (c.getType() == Coupons.TYPE_DISCOUNT) {
            return true;
        }
        if (c.getmRulelist() != null && !c.getmRulelist().isEmpty() && c.getmRulelist().get(0).getRuleType() == 101) {
            return getTotalAmount(false) >= (long) (Double.parseDouble(c.getmRulelist().get(0).getRuleCondition()) * 100);
        }
        return c.getType() == Coupons.TYPE_CASHIER;
    }

    /** What the selected coupon takes off: its amount, or the discount's share of the bill. */
    public long getCouponDiscount() {
        if (selectedCoupon == null) {
            return 0;
        }
        long total = getTotalAmount(false);
        if (selectedCoupon.getType() == Coupons.TYPE_DISCOUNT) {
            return Math.round(total * (1 - selectedCoupon.getDiscount()));
        }
        return Math.min(selectedCoupon.getAmount(), total);
    }

    // ---- keeping the cart ----

    private SharedPreferences prefs() {
        return KmmApplication.getInstance2().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the checkout list on the device. */
    public void save() {
        prefs().edit().putString(KEY_CART, new Gson().toJson(itemList)).apply();
    }

    /** Reads the kept checkout list back. */
    public void loadCart() {
        String json = prefs().getString(KEY_CART, null);
        if (json != null) {
            List<Item> kept = new Gson().fromJson(json, new TypeToken<List<Item>>() {
            }.getType());
            itemList.clear();
            if (kept != null) {
                itemList.addAll(kept);
            }
        }
    }

    /** The checkout list as cart lines (the kept cart). */
    public List<TrolleyBean> getItems(boolean kept) {
        List<TrolleyBean> list = new ArrayList<>();
        for (Item item : itemList) {
            list.add(new TrolleyBean(item));
        }
        return list;
    }

    /** Empties the selection, the checkout list, the member and the order. */
    public void clear() {
        for (Item item : items) {
            item.setCheck(false);
            item.setCount(1);
        }
        itemList.clear();
        orderId = 0;
        payId = 0;
        orderNote = "";
        manCount = 0;
        womenCount = 0;
        confirmed = false;
        updated = true;
        clearVip();
        prefs().edit().remove(KEY_CART).apply();
    }

    public void clearCart() {
        clear();
    }
}
