// Stand-in for the MApi network SDK (not available): the service that runs MApiRequests.
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.DataService;

public interface MApiService extends DataService<MApiRequest, MApiResponse> {
}
