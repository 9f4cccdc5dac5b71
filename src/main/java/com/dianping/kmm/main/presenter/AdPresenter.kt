/*
 * Requests the advertisement list for position 1 through the application's API service and reports
 * the first ad, or its absence, to the attached view. The view is held as nullable so detachView
 * can drop it, and any callback arriving after that then does nothing.
 */
package com.dianping.kmm.main.presenter

import android.util.Log
import com.dianping.dataservice.mapi.MApiRequest
import com.dianping.dataservice.mapi.ModelRequestHandler
import com.dianping.kmm.base.common.BasicApplication
import com.dianping.kmm.main.babel.api.AdvertisementListApi
import com.dianping.kmm.main.babel.models.AdvertisementListVO
import com.dianping.kmm.main.mvpview.AdView
import com.dianping.model.SimpleMsg

class AdPresenter(view: AdView) {

    private var view: AdView? = view

    fun loadAd() {
        Log.d("kmm_loading", "get data")
        var api: AdvertisementListApi = AdvertisementListApi()
        api.position = 1
        BasicApplication.getInstance().mApiService.exec(api.request, object : ModelRequestHandler<AdvertisementListVO>() {
            override fun onRequestFinish(request: MApiRequest<AdvertisementListVO>?, vo: AdvertisementListVO?) {
                Log.d("kmm_loading", "get data succeed")
                // A null response, a null list and an empty list all count as unavailable; only
                // the first ad is passed on.
                if (vo?.advertisements != null && vo.advertisements.size != 0) {
                    view?.onAdLoaded(vo.advertisements[0])
                } else {
                    view?.onAdUnavailable()
                }
            }

            // A failed request is handled the same as an empty list.
            override fun onRequestFailed(request: MApiRequest<AdvertisementListVO>?, msg: SimpleMsg?) {
                Log.d("kmm_loading", "get data failed")
                view?.onAdUnavailable()
            }
        })
    }


    fun detachView() {
        view = null
    }
}
