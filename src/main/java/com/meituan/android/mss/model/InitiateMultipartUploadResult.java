/*
 * Maps the reply that starts a multipart upload: bucket, key and uploadId as strings, each null
 * when its element is absent.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "InitiateMultipartUploadResult", strict = false)
public class InitiateMultipartUploadResult {

        @Element(name = "Bucket", required = false)
        public String bucket;
        @Element(name = "Key", required = false)
        public String key;
        @Element(name = "UploadId", required = false)
        public String uploadId;

}
