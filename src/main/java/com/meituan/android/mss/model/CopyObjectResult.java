/*
 * Maps a copied object's ETag and LastModified as raw strings; either stays null when absent.
 */
package com.meituan.android.mss.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CopyObjectResult", strict = false)
public class CopyObjectResult {
        @Element(name = "ETag", required = false)
        public String eTag;
        @Element(name = "LastModified", required = false)
        public String lastModified;

}
