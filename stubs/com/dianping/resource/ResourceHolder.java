// Stand-in for the resource SDK (not available): something holding resources until release().
package com.dianping.resource;

public interface ResourceHolder {
    void release();
}
