// Stand-in for the web container SDK (not available): one cookie for the container's pages.
package com.dianping.titans.adapters;

public class TitansCookie {

    private final String name;
    private final String value;
    private final String tag;

    public TitansCookie(String name, String value, String tag) {
        this.name = name;
        this.value = value;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getTag() {
        return tag;
    }
}
