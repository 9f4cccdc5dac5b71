/*
 * Turns a callback-based mapi request into an RxJava Observable. execute builds a cold Observable,
 * so each subscription runs mApiService.exec again with the same request. Both the finish and the
 * failure callbacks emit exactly one MApiResult and then complete, and neither calls onError. On
 * failure the result has no data. The only instance is created lazily by the holder object and
 * exposed as instance.
 */
package com.dianping.kmm.base.network

import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.dataservice.mapi.ModelRequestHandler
import com.dianping.kmm.base.common.BasicApplication
import com.dianping.kmm.base.common.babel.models.BaseResponseVO
import com.dianping.model.SimpleMsg
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class KmmApi private constructor(){

    private object SingletonHolder {
        private val api : KmmApi = KmmApi()
        fun getInstance(): KmmApi {
            return api
        }
    }

    companion object {
        val instance = SingletonHolder.getInstance()
    }

    fun <T : BaseResponseVO>execute(req: MApiRequest<*>): Observable<MApiResult<T>>{
        var observable : Observable<MApiResult<T>> = Observable.create(RequestOnSubscribe<T>(req))
        return observable;
    }

    private class RequestOnSubscribe<T : BaseResponseVO>( private val req: MApiRequest<*>): ObservableOnSubscribe<MApiResult<T>> {

        override fun subscribe(it: ObservableEmitter<MApiResult<T>>) {
            BasicApplication.getInstance().mApiService.exec(req, object : ModelRequestHandler<BaseResponseVO>() {
                override fun onRequestFinish(request: MApiRequest<BaseResponseVO>?, result: BaseResponseVO) {
                    // The cast to T is unchecked because of erasure, so the response object is
                    // passed through as it is.
                    val data = MApiResult<T>(result.code, result.msg, result as T)
                    it.onNext(data)
                    it.onComplete()
                }

                override fun onRequestFailed(request: MApiRequest<BaseResponseVO>?, msg: SimpleMsg?) {
                    // A null msg still emits a result, with a null code and a null message.
                    val result = MApiResult<T>(msg?.a(), msg?.c())
                    it.onNext(result)
                    it.onComplete()
                }
            })
        }
    }
}
