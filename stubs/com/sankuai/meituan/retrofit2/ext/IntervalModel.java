// Stand-in for the Retrofit fork's request timing record (fork not available); network layers
// subclass it to carry their own timing data.
package com.sankuai.meituan.retrofit2.ext;

public class IntervalModel {

    private final long reportTime = System.currentTimeMillis();
}
