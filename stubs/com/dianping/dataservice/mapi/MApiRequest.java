// Stand-in for the MApi network SDK (not available): a request to an MApi endpoint. T is
// the model its decoder builds from the response.
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DecodingFactory;
import com.dianping.dataservice.Request2;

import java.io.InputStream;
import java.util.List;

public interface MApiRequest<T> extends Request2 {

    String method();

    InputStream input();

    List<NameValuePair> headers();

    void setHeaders(List<NameValuePair> headers);

    CacheType defaultCacheType();

    DecodingFactory<T> decoder();

    /** Timeout in milliseconds; 0 means the service default. */
    long timeout();

    boolean disableStatistics();
}
