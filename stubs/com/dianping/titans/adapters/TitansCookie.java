// Stand-in for the web container SDK (not available): one cookie for the container's pages (its
// tag is not kept).
package com.dianping.titans.adapters;

public class TitansCookie {

    private final String name;
    private final String value;

    public TitansCookie(String name, String value, String tag) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
