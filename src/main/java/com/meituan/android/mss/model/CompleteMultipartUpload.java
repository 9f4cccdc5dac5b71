/*
 * Lists parts, each written as a direct Part child with no wrapper. The constructor starts an
 * empty list, ready for add.
 */
package com.meituan.android.mss.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CompleteMultipartUpload", strict = false)
public class CompleteMultipartUpload{
    @ElementList(inline = true, required = false)
    public List<Part> parts;
    public CompleteMultipartUpload() {
        parts = new ArrayList<>();
    }

}
