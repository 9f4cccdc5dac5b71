/*
 * Holds one request with its callback and MApi handler so KmmRequestManage can abort it later;
 * KmmRequestManage reads and clears the package-private fields directly.
 */
package com.dianping.kmm.base.network;

import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;

/*
* 用来保存请求相关的bean对象
*
* */
public class RequestBean {

    MApiRequest apiRequest;

    IRequestCallBack callBack;

    RequestHandler apiHandler;

    public RequestBean(MApiRequest apiRequest, IRequestCallBack callBack, RequestHandler apiHandler) {
        this.apiRequest =apiRequest;
        this.callBack=callBack;
        this.apiHandler=apiHandler;
    }
}
