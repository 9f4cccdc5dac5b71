// Stand-in for the data-service part of the MApi network SDK (not available): a request body
// part holding a string, read as UTF-8 bytes.
package com.dianping.dataservice;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class StringEntity extends ByteArrayInputStream {

    public StringEntity(String text) {
        super(text.getBytes(StandardCharsets.UTF_8));
    }
}
