package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

/**
 * All fields are plain strings, and nothing is parsed into numbers.
 */
@o(a = "InitiateMultipartUploadResult",b=false)
public class InitiateMultipartUploadResult {

        @d(a = "Bucket")
        public String bucket;
        @d(a = "Key")
        public String key;
        @d(a = "UploadId")
        public String uploadId;

}
