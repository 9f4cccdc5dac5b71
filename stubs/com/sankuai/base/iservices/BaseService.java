// Stand-in for the base-service SDK interface (not available): a process-wide key-value store
// that debug tooling writes settings into.
package com.sankuai.base.iservices;

public interface BaseService {

    void putValue(String key, String value);
}
