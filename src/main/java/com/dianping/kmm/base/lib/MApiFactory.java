/*
 * Declares the factory that ServiceManager uses to build the MApi service, its configuration
 * provider and its debug agent when they are first requested.
 */
package com.dianping.kmm.base.lib;

import android.content.Context;

import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.kmm.base.network.BasicMApiDebug;

/**
 * MApi接口生成器
 */


public interface MApiFactory {
    DefaultMApiService getMApiService(Context context);

    MApiServiceProvider getMApiServiceProvider(Context context, com.dianping.configservice.ConfigService configListener);

    BasicMApiDebug getMApiDebugAgent();
}
