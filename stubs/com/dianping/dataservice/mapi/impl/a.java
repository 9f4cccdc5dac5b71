// Stand-in for the MApi network SDK (not available): the error a response carries when the
// server answered with a status other than 2xx.
package com.dianping.dataservice.mapi.impl;

import com.dianping.model.SimpleMsg;

public final class a {

    public static final SimpleMsg a = new SimpleMsg(-1, "错误", "服务出现问题，请稍后再试", 0, null);

    private a() {
    }
}
