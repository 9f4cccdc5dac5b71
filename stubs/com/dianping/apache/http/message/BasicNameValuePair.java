// Stand-in for the HTTP header/parameter pair of the network SDK (not available).
package com.dianping.apache.http.message;

import com.dianping.apache.http.NameValuePair;

public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? name : name + "=" + value;
    }
}
