/*
 * Creates one Gson with default builder settings when the enum loads and shares it, including with
 * ConverterFactoryHolder.
 */
package com.meituan.epassport.base.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public enum GsonHolder {
    INSTANCE;

    private Gson mGson;

    {
        mGson = new GsonBuilder().create();
    }

    public Gson getGson() {
        return mGson;
    }

}
