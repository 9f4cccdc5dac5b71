/*
 * Holds one search keyword together with a long time value; both are plain mutable fields with no
 * checks.
 */
package com.dianping.kmm.entity.cashier;

public class ItemSearchBean {

    String searchKey;
    long time;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
