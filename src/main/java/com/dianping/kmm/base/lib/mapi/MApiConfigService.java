/*
 * Extends the inherited config service base by binding it to a context and an MApiService, and
 * routes finished requests into the base's typed request handler.
 */
package com.dianping.kmm.base.lib.mapi;

import android.content.Context;

import com.dianping.dataservice.Response;
import com.dianping.dataservice.mapi.MApiService;

import org.json.JSONObject;

/**
 * 注意避免将不必要的功能写到MApiConfigService中，
 * 尽量保证MApiConfigService足够简单
 */

public class MApiConfigService extends com.dianping.configservice.impl.a {

    protected Context context;

    public static final String TAG = MApiConfigService.class.getSimpleName();

    public MApiConfigService(Context context, MApiService service) {
        super(context, service);
        // Kept in a protected field so that subclasses can reach the context.
        this.context = context;
    }

    @Override
    public void onRequestFinish(com.dianping.dataservice.Request2 request, Response response) {
        // Requests must be com.dianping.dataservice.mapi.MApiRequest and responses
        // com.dianping.dataservice.mapi.MApiResponse, or the casts throw.
        a((com.dianping.dataservice.mapi.MApiRequest) request, (com.dianping.dataservice.mapi.MApiResponse) response);
    }

    @Override
    public void a(com.dianping.dataservice.mapi.MApiRequest req, com.dianping.dataservice.mapi.MApiResponse resp) {
        // Pass-through to the inherited handler; onRequestFinish reaches it through the casts
        // above.
        super.a(req, resp);
    }

    @Override
    public void a(JSONObject p1) {
        // The inherited b() runs before the JSON object is passed on to the inherited
        // a(JSONObject).
        b();
        super.a(p1);
    }
}
