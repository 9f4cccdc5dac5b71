/*
 * Adapts a request and response from the underlying network library to the RawResponse interface.
 * The constructor converts the header list once and, as a side effect, reports the response's
 * full-link timing to FetchCenter. The other accessors read the stored request and response on
 * every call, and body() exposes the response's byte array as a fresh stream.
 */
package com.sankuai.meituan.retrofit2.utils_nvnetwork;

import com.dianping.nvnetwork.FullLinkIntervalModel;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.ext.FetchCenter;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NvRawResponse implements RawResponse {

    private Request request;
    private Response response;
    private List<Header> headers;

    /**
     * The timing report runs in each constructor call, so building two instances for one response
     * reports it twice.
     */
    public NvRawResponse(Response response, Request request) {
        this.request = request;
        this.response = response;

        {
            final List<com.dianping.nvnetwork.HeaderEntry> headerNvList = response.getHeaderList();
            // With a null or empty list the headers field stays null, so headers() returns null
            // rather than an empty list.
            if (headerNvList != null && headerNvList.size() > 0) {
                this.headers = new ArrayList<>(headerNvList.size());
                for (com.dianping.nvnetwork.HeaderEntry nvKV : headerNvList) {
                    // Null entries are skipped, so the result can be shorter than the source list.
                    if (nvKV != null) {
                        headers.add(new Header(nvKV.name(), nvKV.value()));
                    }
                }
            }
        }

        {
            //add 耗时 fetch callback
            final FetchCenter fetchCenter = FetchCenter.getInstance();
            final FullLinkIntervalModel mont = response.getFullLinkIntervalModel();
            if (fetchCenter != null && mont != null) {
                fetchCenter.report(new FullLinkIntervalWrapper(mont));
            }
        }
    }

    @Override
    public String url() {
        // The URL comes from the request, not from the response.
        return request.url();
    }

    @Override
    public int code() {
        return response.statusCode();
    }

    @Override
    public List<Header> headers() {
        return headers;
    }

    @Override
    public ResponseBody body() {
        return new ResponseBody() {
            @Override
            public String contentType() {
                return HeaderUtils.getHeader(response.headers(),"Content-Type");
            }

            @Override
            public long contentLength() {
                long contentLength = HeaderUtils.getContentLength(response.headers());
                // If the header lookup gives a negative value, the byte array length is used
                // instead: with no Content-Length header and a 512-byte result this returns 512;
                // with no result the negative value is returned.
                if (contentLength < 0) {
                    if (response.result() != null) {
                        contentLength = response.result().length;
                    }
                }
                return contentLength;
            }

            @Override
            public InputStream source() {
                // A null result yields an empty stream, so source() never returns null; each call
                // starts a new stream at byte 0.
                if (response.result() == null) {
                    return new ByteArrayInputStream(new byte[0]);
                }
                return new ByteArrayInputStream(response.result());
            }
        };
    }

    @Override
    public String reason() {
        // No reason phrase is carried over; this always returns null.
        return null;
    }

}
