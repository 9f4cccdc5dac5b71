package com.dianping.kmm.appointment.manager;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.appointment.entity.AppointmentItem;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.entity.cashier.Item;
import com.dianping.kmm.manager.CartManager;
import com.dianping.kmm.member.callback.AppointmentCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The appointment being made (its service items with their technicians, kept while the add screen
 * and the item and technician screens it opens are in use, and the request that creates it), and a
 * member's consumption handed over by the member page: the member (phone and id) and the items to
 * bill, which become the cart's checkout list.
 */
public class AppointmentManager {

    private static AppointmentManager sInstance;

    private String phone = "";
    private int type;

    private final List<AppointmentItem> items = new ArrayList<>();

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

    public List<AppointmentItem> getItems() {
        return items;
    }

    public void addItem(AppointmentItem item) {
        items.add(item);
    }

    /** Whether a service item was chosen in at least one row. */
    public boolean hasService() {
        for (AppointmentItem item : items) {
            if (item.getItemId() > 0) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        items.clear();
    }

    /**
     * Creates the appointment: each member of the body is posted as a form field (arrays and
     * objects as their JSON text). The callback gets the reply's data or the refusal.
     */
    public void addAppointment(Context context, JSONObject body, final AppointmentCallback callback) {
        List<String> params = new ArrayList<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.add(key);
            params.add(String.valueOf(body.opt(key)));
        }
        ApiClient.getInstance().sendRequest(context, "appoint/add", params.toArray(new String[0]), new RequestCallback() {
            @Override
            public void onRequestFinish(Request request, Response response) {
                DPObject data = ((DPObject) response.result()).getObject("data");
                callback.onSuccess(data);
            }

            @Override
            public void onResuestFaild(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
