package com.dianping.kmm.base.lib.mapi;

import android.content.Context;

import com.dianping.dataservice.g;
import com.dianping.dataservice.mapi.h;

import org.json.JSONObject;

/**
 * 注意避免将不必要的功能写到MApiConfigService中，
 * 尽量保证MApiConfigService足够简单
 */

public class MApiConfigService extends com.dianping.configservice.impl.a {

    protected Context context;

    public static final String TAG = MApiConfigService.class.getSimpleName();

    /**
     * service is passed straight to the superclass.
     */
    public MApiConfigService(Context context, h service) {
        super(context, service);
        this.context = context;
    }

    @Override
    public void onRequestFinish(com.dianping.dataservice.e request, g response) {
        // Requests must be com.dianping.dataservice.mapi.f and responses
        // com.dianping.dataservice.mapi.g, or the casts throw.
        a((com.dianping.dataservice.mapi.f) request, (com.dianping.dataservice.mapi.g) response);
    }

    @Override
    public void a(com.dianping.dataservice.mapi.f req, com.dianping.dataservice.mapi.g resp) {
        super.a(req, resp);
    }

    @Override
    public void a(JSONObject p1) {
        // b() runs before the superclass handles the new JSON.
        b();
        super.a(p1);
    }
}
