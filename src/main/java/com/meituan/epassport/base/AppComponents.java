package com.meituan.epassport.base;

import com.meituan.epassport.base.network.ApiClient;
import com.meituan.epassport.network.api.ApiService;

/**
 * What the SDK's screens are built with.
 */
public final class AppComponents {

    private AppComponents() {
    }

    /**
     * The account API the sign-up works with.
     */
    public static ApiService provideRepository() {
        return ApiClient.getInstance().create(ApiService.class);
    }
}
