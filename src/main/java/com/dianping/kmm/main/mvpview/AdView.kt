/*
 * View callbacks for receiving one ad or learning that none is available.
 */
package com.dianping.kmm.main.mvpview

import com.dianping.kmm.main.babel.models.AdvertisementDataVO

//operation ads
interface AdView {
    fun onAdLoaded(vo: AdvertisementDataVO)
    fun onAdUnavailable()
}
