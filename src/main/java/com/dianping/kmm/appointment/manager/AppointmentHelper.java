package com.dianping.kmm.appointment.manager;

import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The member of an appointment being billed (opened from the appointment board): phone and id,
 * kept until the checkout closes.
 */
public class AppointmentHelper {

    private static AppointmentHelper sInstance;

    private String phone = "";
    private int type;

    public static synchronized AppointmentHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppointmentHelper();
        }
        return sInstance;
    }

    public void setMember(String phone, int memberId) {
        this.phone = phone;
        this.type = memberId;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes the order of an appointment that a Picasso page hands over for billing (JSON: the
     * member's "mobilePhone" and "memberId", and "items", each with the item's itemID, itemName,
     * price, vipPrice, itemType and count): the items become the cart's checkout list and the member
     * is kept for the checkout. False, and nothing changed, when the info holds no item.
     */
    public boolean parseOrderInfo(String info) {
        if (info == null) {
            return false;
        }
        List<Item> items;
        JSONObject order;
        try {
            order = new JSONObject(info);
            items = new Gson().fromJson(order.getJSONArray("items").toString(), new TypeToken<List<Item>>() {
            }.getType());
        } catch (JSONException | JsonParseException e) {
            return false;
        }
        if (items == null || items.isEmpty()) {
            return false;
        }
        CartManager cart = CartManager.getInstance();
        cart.setItems(items, false);
        for (Item item : items) {
            cart.setCount(item, item.getCount());
        }
        cart.confirmSelection();
        setMember(order.optString("mobilePhone"), order.optInt("memberId"));
        return true;
    }

    public void reset() {
        phone = "";
        type = 0;
    }
}
