/*
 * Builds one object from the shared Gson instance when the enum constant is created, then returns
 * that same object on every call.
 */
package com.meituan.epassport.base.network;

public enum ConverterFactoryHolder {
    INSTANCE;

    private com.sankuai.meituan.retrofit2.i.a mGsonConvertFactory;

    {
        // Runs once per process, while INSTANCE is being created, and needs GsonHolder's Gson at
        // that moment.
        mGsonConvertFactory = com.sankuai.meituan.retrofit2.converter.gson.a.a(GsonHolder.INSTANCE.getGson());
    }

    public com.sankuai.meituan.retrofit2.i.a getConverterFactory() {
        return mGsonConvertFactory;
    }
}
