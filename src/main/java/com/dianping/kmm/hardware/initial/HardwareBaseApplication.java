/*
 * Application base class whose createMApiServiceFactory returns the hardware factory, so MApi
 * requests get that factory's signing, headers and debug redirects.
 */
package com.dianping.kmm.hardware.initial;

import com.dianping.kmm.base.common.BasicApplication;
import com.dianping.kmm.base.lib.MApiFactory;
import com.dianping.kmm.hardware.network.HardwareMApiServiceFactory;

public class HardwareBaseApplication extends BasicApplication {

    @Override
    public MApiFactory createMApiServiceFactory() {
        return new HardwareMApiServiceFactory();
    }
}
