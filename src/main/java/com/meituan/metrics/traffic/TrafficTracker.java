package com.meituan.metrics.traffic;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * 跟踪单个流量的基本请求过程。
 *
 */
public interface TrafficTracker {


    /**
     * 当流量开始时应该调用。
     */
    void onRequest(String url, Map<String, List<String>> requestHeaders);

    /**
     * 当响应头被检测到时调用。
     */
    void onResponse(int statusCode, String reason, Map<String, List<String>> responseHeaders);

    /**
     * 当响应体将被读取时应该调用。 输入流的读取事件将被跟踪。
     */
    InputStream wrapInputStream(InputStream inputStream);

    /**
     * 当请求出现错误时应该调用。
     */
    void onError(Throwable throwable);

    /**
     * 当请求处理完成时应该调用。
     */
    void onComplete();

    /**
     * 当请求体将被发送到服务器时必须调用。输出流的写入事件将被跟踪。
     */
    OutputStream wrapOutputStream(OutputStream outputStream);

    /**
     * 设置一些流量额外的参数
     */
    void setExtra(RequestRecord.RequestExtra extra);

}
