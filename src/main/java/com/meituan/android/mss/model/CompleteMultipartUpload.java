package com.meituan.android.mss.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.f;
import org.simpleframework.xml.o;

@o(a = "CompleteMultipartUpload",b=false)
public class CompleteMultipartUpload{
    @f(b=true)
    public List<Part> parts;
    /**
     * Starts as an empty list, so Part entries can be added without a null check.
     */
    public CompleteMultipartUpload() {
        parts = new ArrayList<>();
    }

}
