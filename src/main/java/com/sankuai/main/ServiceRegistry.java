/*
 * Holds one lazily created ServiceRegistry owning a single BaseServiceImpl; the holder class
 * creates it on the first getInstance call, and the JVM runs that initialization only once.
 */
package com.sankuai.main;

import com.sankuai.base.impl.BaseServiceImpl;
import com.sankuai.base.iservices.BaseService;

public class ServiceRegistry {

    private BaseService baseService;

    private static class SingletonHolder {
        private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    }

    private ServiceRegistry() {
        baseService = new BaseServiceImpl();
    }

    public static ServiceRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public BaseService getBaseService() {
        return baseService;
    }
}
