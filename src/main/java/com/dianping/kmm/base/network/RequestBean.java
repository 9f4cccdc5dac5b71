package com.dianping.kmm.base.network;

import com.dianping.dataservice.mapi.f;

/*
* 用来保存请求相关的bean对象
*
* */
public class RequestBean {

    /**
     * Keeps the request and handler that abort needs, plus the callback it clears.
     */
    f apiRequest;

    IRequestCallBack callBack;

    com.dianping.dataservice.f apiHandler;

    public RequestBean(f apiRequest, IRequestCallBack callBack, com.dianping.dataservice.f apiHandler) {
        this.apiRequest =apiRequest;
        this.callBack=callBack;
        this.apiHandler=apiHandler;
    }
}
