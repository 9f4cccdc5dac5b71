// Stand-in for the business-monitor (sniffer) SDK (not available): supplies the user id (a) and
// two optional extra ids (b, c) attached to reports.
package com.meituan.android.common.sniffer;

public interface i {

    String a();

    String b();

    String c();
}
