/*
 * Declares the storage calls as annotated methods for bucket, object and multipart-upload
 * operations. Each returns a Call typed with the XML model its response maps to, or Void when only
 * the status code matters. The bucket or object string comes first in each call, and extra values
 * go under the literal names in the annotations. The listing values delimiter, marker, max-keys
 * and prefix are not in SignatureBuilder's subresource list, so they stay out of the signed
 * resource. A multipart upload starts with initiateMultipartUpload, whose result holds the
 * uploadId that the other four multipart calls take.
 */
package com.meituan.android.mss.net;

import com.meituan.android.mss.model.CompleteMultipartUpload;
import com.meituan.android.mss.model.CompleteMultipartUploadResult;
import com.meituan.android.mss.model.CopyObjectResult;
import com.meituan.android.mss.model.InitiateMultipartUploadResult;
import com.meituan.android.mss.model.ListBucketResult;
import com.meituan.android.mss.model.ListPartsResult;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.g;
import com.sankuai.meituan.retrofit2.http.i;
import com.sankuai.meituan.retrofit2.http.k;
import com.sankuai.meituan.retrofit2.http.l;
import com.sankuai.meituan.retrofit2.http.m;
import com.sankuai.meituan.retrofit2.http.r;
import com.sankuai.meituan.retrofit2.http.s;
import com.sankuai.meituan.retrofit2.http.w;
import com.sankuai.meituan.retrofit2.http.y;
import com.sankuai.meituan.retrofit2.http.z;

import java.util.Map;

/**
 * MSS参照AWS S3接口定义，签名方法需要自己实现
 */
public interface IMssService {

    /**
     * Values whose names start with x-amz-, such as cannedAcl here, are the ones
     * canonicalizeAmzHeaders lower-cases and signs once they reach the request headers.
     */
    @s
    Call<Void> putBucket(@z String bucket, @k(a = "x-amz-acl") String cannedAcl);

    /**
     * Returns no body, so the status code alone decides: MssCallback sends 200, 204, 205 or 206 to
     * onSuccess and any other code to onError.
     */
    @i
    Call<Void> headBucket(@z String bucket);

    @com.sankuai.meituan.retrofit2.http.c
    Call<Void> deleteBucket(@z String bucket);

    /**
     * 获取文件列表
     * 把bucket看做零级目录
     */
    @g
    Call<ListBucketResult> getBucket(
            @z String bucket,
            @w(a = "delimiter") String delimiter,
            @w(a = "marker") String marker,//分页标记，传入上次返回的最后一个文件名
            @w(a = "max-keys") long maxKeys,//每次返回的最大文件数量
            @w(a = "prefix") String prefix//匹配前缀，如果存在prefix，返回的key就都包含此前缀
            );


    /**
     * 获取文件内容
     */
    @g
    @y
    Call<ResponseBody> getObject(@z String object);

    /**
     * 获取指定范围的分片
     * @param object object name
     * @param range 'Range' range: bytes=0-1024
     */
    @g
    @y
    Call<ResponseBody> getObject(@z String object, @k(a = "Range") String range);

    /**
     * 获取文件是否存在或文件或目录信息
     * <i>HEAD的response返回体为空，所以返回值为Void<i>
     */
    @i
    @m(a = "Accept-Encoding: identity")
    Call<Void> headObject(@z String object);

    /**
     * Request Headers，例如 Content-MD5、Content-Type、x-amz-meta-*
     */
    @s
    Call<Void> putObject(
            @z String object,
            @com.sankuai.meituan.retrofit2.http.b RequestBody body, //文件参数
            @l Map<String, String> headers//headers,可添加自定义header
            );

    /**
     * All seven names start with x-amz-, so each value that reaches the headers is signed, sorted
     * by name; the source string has the form shown, /srcBucket/srcObject.
     */
    @s
    Call<CopyObjectResult> copyObject(
            @z String object,//复制文件的目的地文件名
            @k(a = "x-amz-copy-source") String soure,//复制源：如/srcBucket/srcObject?versionId
            @k(a = "x-amz-metadata-directive") String metadataDirective,
            @k(a = "x-amz-copy-source-if-match") String ifMatch,//如果源文件etag与此匹配，则复制
            @k(a = "x-amz-copy-source-if-none-match") String ifNoneMatch,
            @k(a = "x-amz-copy-source-if-unmodified-since") String ifUnmodifiedSince,
            @k(a = "x-amz-copy-source-if-modified-since") String ifModifiedSince
            );

    @com.sankuai.meituan.retrofit2.http.c
    Call<Void> deleteObject(@z String object);


    // multipart upload 相关接口

    @com.sankuai.meituan.retrofit2.http.c
    Call<Void> abortMultipartUpload(@z String object, @w(a = "uploadId") String uploadId);

    /**
     * uploadId is a listed subresource, so the signed resource becomes, for example,
     * /a.bin?uploadId=u1.
     */
    @r
    Call<CompleteMultipartUploadResult> completeMultipartUpload(@z String object, @w(a = "uploadId") String uploadId, @com.sankuai.meituan.retrofit2.http.b CompleteMultipartUpload completeMultipartUpload);

    /**
     * @return InitiateMultipartUploadResult, containing <code>uploadId</code>
     */
    @r
    Call<InitiateMultipartUploadResult> initiateMultipartUpload(@z String object);

    /**
     * Only uploadId survives into the signed resource here; a call for a.bin with u1 signs
     * /a.bin?uploadId=u1.
     */
    @g
    Call<ListPartsResult> listParts(@z String object, @w(a = "uploadId") String uploadId);

    /**
     * Both partNumber and uploadId are listed subresources, so both enter the signed resource, in
     * the order Uri returns the query names, as in /a.bin?partNumber=3&uploadId=u1.
     */
    @s
    Call<Void> uploadPart(
            @z String object,
            @w(a = "partNumber") String partNumber,
            @w(a = "uploadId") String uploadId,
            @com.sankuai.meituan.retrofit2.http.b RequestBody partData,
            @l Map<String, String> headers //headers,可添加自定义header,如 CONTENT_MD5等
            );

}
