/*
 * Signs each request passing through it. It builds the S3-style string to sign from the method,
 * Content-MD5, body content type, a fresh GMT date, the URL and the current headers. The Signer
 * turns that string into the Authorization value. The request then goes on with Authorization,
 * Date and Host added.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.utils.DateUtils;
import com.meituan.android.mss.utils.EndpointProvider;
import com.meituan.android.mss.utils.Logger;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

/*
StringToSign = HTTP-Verb + "\n" +
               Content-MD5 + "\n" +
               Content-Type + "\n" +
               Date + "\n" +
               CanonicalizedAmzHeaders +
               CanonicalizedResource;
Authorization 由 Signer 根据 StringToSign 生成
*/
public class MssAuthInterceptor implements u {
    private final Signer signer;

    public interface Signer {
        String sign(String stringToSign);
    }

    public MssAuthInterceptor(Signer signer) {
        this.signer = signer;
    }

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(u.a chain) throws IOException {
        Request request = chain.a();
        Request.Builder requestBuilder = request.newBuilder();
        // Taken once and used both in the signed text and in the Date header, so the two cannot
        // differ.
        String dateString = DateUtils.gmtNow();
        //generate sign
        String stringToSign = SignatureBuilder.buildStringToSign(
                request.method(),
                request.header("Content-MD5") == null ? "" : request.header("Content-MD5"),
                contentTypeOf(request.body()),
                dateString,
                request.url(),
                requestBuilder.build().headers()
        );
        Logger.log("mss_android", "stringToSign = " + stringToSign);
        String authorization = signer.sign(stringToSign);
        requestBuilder.addHeader("Authorization", authorization);
        requestBuilder.addHeader("Date", dateString);
        requestBuilder.addHeader("Host", EndpointProvider.getHost());

        return chain.a(requestBuilder.build());
    }

    private String contentTypeOf(RequestBody body) {
        // A null body, or a body without a content type, yields an empty string, so that line of
        // the string to sign is blank rather than "null".
        return body == null ? "" : body.contentType() != null ? body.contentType() : "";
    }

}
