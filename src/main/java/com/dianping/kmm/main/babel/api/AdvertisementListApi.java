/*
 * Builds the request for the advertisement list. getRequest starts from the fixed URL, adds a
 * position query parameter only when position is set, and passes the URL, cacheType and the
 * model's decoder to BasicMApiRequest.
 */
package com.dianping.kmm.main.babel.api;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.main.babel.models.AdvertisementListVO;

/**
 * The advertisements shown at the given position (1: on launch).
 */
public final class AdvertisementListApi {
  public CacheType cacheType = CacheType.DISABLED;

  public Integer position;

  private final String apiUrl = "https://service.example/rest/saas/advertisement/list";

  public MApiRequest<AdvertisementListVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    // A null position sends no position parameter at all, while position 1 gives "...?position=1".
    if (position != null) {
      uriBuilder.appendQueryParameter("position", position.toString());
    }
    String url = uriBuilder.build().toString();
    return BasicMApiRequest.create(url, cacheType, AdvertisementListVO.DECODER);
  }

}
