/*
 * A fixed set of three cache bucket identifiers with no fields or behavior.
 */
package com.dianping.imagemanager.cache;

public enum CacheBucket {

    DEFAULT,
    ICON,
    HOMEPAGE
}
