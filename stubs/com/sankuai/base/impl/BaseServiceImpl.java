// Stand-in for the base-service SDK's implementation (not available): values kept in memory.
package com.sankuai.base.impl;

import com.sankuai.base.iservices.BaseService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseServiceImpl implements BaseService {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public void putValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
