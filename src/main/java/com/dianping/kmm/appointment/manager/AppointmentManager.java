package com.dianping.kmm.appointment.manager;

import android.content.Context;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.Request;
import com.dianping.dataservice.Response;
import com.dianping.kmm.appointment.entity.AppointmentItem;
import com.dianping.kmm.base_module.callback.RequestCallback;
import com.dianping.kmm.base_module.mapi.ApiClient;
import com.dianping.kmm.member.callback.AppointmentCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The appointment being made: its service items with their technicians, kept while the add
 * screen and the item and technician screens it opens are in use, and the request that creates
 * it.
 */
public class AppointmentManager {

    private static AppointmentManager sInstance;

    private final List<AppointmentItem> items = new ArrayList<>();

    public static synchronized AppointmentManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppointmentManager();
        }
        return sInstance;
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
