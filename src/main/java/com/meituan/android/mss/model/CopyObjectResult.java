package com.meituan.android.mss.model;

import org.simpleframework.xml.d;
import org.simpleframework.xml.o;

@o(a = "CopyObjectResult",b=false)
public class CopyObjectResult {
        /**
         * ETag and LastModified are kept as unparsed strings.
         */
        @d(a = "ETag")
        public String eTag;
        @d(a = "LastModified")
        public String lastModified;

}
