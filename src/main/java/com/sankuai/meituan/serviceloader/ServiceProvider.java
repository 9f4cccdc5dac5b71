/*
 * Holds the id-to-class-name map chosen by ServiceLoader.getProvider and creates an instance for
 * one id on request, using the ClassLoader fixed at construction. With an empty provider key the
 * map holds every id for the interface, so any of them can be asked for here.
 */
package com.sankuai.meituan.serviceloader;

import android.text.TextUtils;

import java.util.Map;

public class ServiceProvider<T> {

    private final ClassLoader classLoader;
    private final Map<String, String> classNames;
    private final String serviceName;

    ServiceProvider(Map<String, String> classNames, String serviceName, ClassLoader classLoader) {
        this.serviceName = serviceName;
        this.classNames = classNames;
        this.classLoader = classLoader;
    }

    public T getService(String key) {
        T instance = null;
        // An empty or unknown key gives null; otherwise InstanceCreator is called on every
        // request, with no caching here.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        final String className = this.classNames.get(key);
        if (!TextUtils.isEmpty(className)) {
            instance = (T) InstanceCreator.create(classLoader, className);
        }
        return instance;
    }
}
