// Stand-in for the config-service SDK (not available): the host app's config service as handed
// to the MApi service provider.
package com.dianping.configservice;

public interface ConfigService {
}
