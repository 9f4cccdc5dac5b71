/*
 * Supplies its superclass a cache directory named tunnel_config under the app's private files
 * directory.
 */
package com.dianping.kmm.base.lib.mapi;

import android.content.Context;

import com.dianping.configservice.impl.a;
import com.dianping.dataservice.mapi.MApiService;

import java.io.File;

public class TunnelConfigService extends a {

    private Context context;

    public TunnelConfigService(Context context, MApiService httpService) {
        super(context, httpService);
        this.context = context;
    }

    @Override
    protected File a() {
        File localCache = new File(context.getFilesDir(), "tunnel_config");
        // A plain file at that path is deleted first so mkdir can create the directory there.
        if (!localCache.isDirectory()) {
            localCache.delete();
            localCache.mkdir();
        }
        return localCache;
    }
}
