// Stand-in for the NV network SDK (not available): one response header line.
package com.dianping.nvnetwork;

public class HeaderEntry {

    private final String name;
    private final String value;

    public HeaderEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }
}
