// Stand-in for the monitoring SDK (not available): one measurement, filled field by field:
// a time, b command, c network, d tunnel, e code, f request bytes, g response bytes, h response
// time, i ip, j extra, k sample rate in percent.
package com.dianping.monitor;

public class e {
    public long a;
    public String b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public String i;
    public String j;
    public int k = 100;
}
