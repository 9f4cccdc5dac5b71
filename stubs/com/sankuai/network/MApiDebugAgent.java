// Stand-in for the network debug-agent interface of the MApi SDK (not available), under the
// package the current app version imports it from; the settings are those of the data-service
// MApiDebugAgent.
package com.sankuai.network;

public interface MApiDebugAgent extends com.dianping.dataservice.mapi.MApiDebugAgent {
}
