/*
 * Read-only view of a server response: URL, status code, reason phrase, headers and body.
 */
package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.List;

public interface RawResponse {

    String url();

    int code();

    String reason();

    List<Header> headers();

    ResponseBody body();

}
