package com.dianping.kmm.appointment.manager;

import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's consumption handed over by the member page: the member (phone and id) and the items
 * to bill, which become the cart's checkout list.
 */
public class AppointmentManager {

    private static AppointmentManager sInstance;

    private String phone = "";
    private int type;

    public static synchronized AppointmentManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppointmentManager();
        }
        return sInstance;
    }

    /**
     * Reads the page's data ({"clientId", "mobilePhone", "items": [{"itemID", "itemName",
     * "itemCode", "price", "count"}]}) into the cart; false when it holds nothing to bill.
     */
    public boolean prepareOrder(String data) {
        try {
            JSONObject order = new JSONObject(data);
            phone = order.optString("mobilePhone");
            type = order.optInt("clientId");
            JSONArray lines = order.optJSONArray("items");
            List<Item> items = new ArrayList<>();
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                Item item = new Item();
                item.setItemID(line.getLong("itemID"));
                item.setItemName(line.optString("itemName"));
                item.setItemCode(line.optString("itemCode"));
                item.setPrice(line.optLong("price"));
                item.setVipPrice(line.optLong("price"));
                item.setEnable(true);
                item.setCheck(true);
                item.setCount(Math.max(1, line.optInt("count", 1)));
                items.add(item);
            }
            CartManager cart = CartManager.getInstance();
            cart.clear();
            cart.setItems(items, false);
            cart.confirmSelection();
            return !items.isEmpty();
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public String getPhone() {
        return phone;
    }

    /** The member's id. */
    public int getType() {
        return type;
    }
}
