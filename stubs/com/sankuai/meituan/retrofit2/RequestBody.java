// Stand-in for the Retrofit fork's request body (fork not available): content type and bytes to send.
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {

    public abstract String contentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
