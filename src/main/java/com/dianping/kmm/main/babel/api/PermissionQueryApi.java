/*
 * Builds the request for the account's operation permissions from a fixed URL with no query
 * parameters; the reply is decoded by the response model's decoder and cached as cacheType says,
 * which is disabled unless the caller changes it.
 */
package com.dianping.kmm.main.babel.api;

import android.net.Uri;

import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.kmm.main.babel.models.QueryOperationPermissionResponseVO;

/**
 * The operation permissions of the signed-in account.
 */
public final class PermissionQueryApi {
  /**
   * cacheType is public and read on each getRequest call, so set it before calling.
   */
  public CacheType cacheType = CacheType.DISABLED;

  private final String apiUrl = "https://service.example/rest/saas/permission/query";

  public MApiRequest<QueryOperationPermissionResponseVO> getRequest() {
    Uri.Builder uriBuilder = Uri.parse(apiUrl).buildUpon();
    String url = uriBuilder.build().toString();
    return BasicMApiRequest.create(url, cacheType, QueryOperationPermissionResponseVO.DECODER);
  }

}
