/*
 * Holds the hardware module's configuration in static fields and exposes it through a lazily
 * created singleton. getInstance builds the instance on first use. The constructor throws unless
 * the app id provider, base config, header provider and setting are all present. The Pike, upgrade
 * and voice configs may be null, and callers treat null as that feature being off.
 */
package com.dianping.kmm.hardware.initial;

import com.dianping.kmm.hardware.config.AppIdProvider;
import com.dianping.kmm.hardware.config.BaseConfig;
import com.dianping.kmm.hardware.config.HeaderProvider;
import com.dianping.kmm.hardware.config.HelperSetting;
import com.dianping.kmm.hardware.config.PikeConfig;
import com.dianping.kmm.hardware.config.UpgradeConfig;
import com.dianping.kmm.hardware.config.VoiceConfig;

public class HardwareHelper {

    private static AppIdProvider appIdProvider;
    private static PikeConfig pikeConfig;
    private static UpgradeConfig upgradeConfig;
    private static VoiceConfig voiceConfig;
    private static HeaderProvider headerProvider;
    private static BaseConfig baseConfig;
    private static HelperSetting setting;

    private static HardwareHelper instance;


    /**
     * If this check throws, instance stays null, so the next getInstance call tries to build it
     * again.
     */
    private HardwareHelper() {
        if (appIdProvider == null
                || baseConfig == null
                || headerProvider == null
                || setting == null) {
            throw new IllegalArgumentException("Please init Helper first");
        }
    }

    public static HardwareHelper getInstance() {
        if (instance == null) {
            synchronized (AppIdProvider.class) {
                instance = new HardwareHelper();
            }
        }
        return instance;
    }

    public AppIdProvider getAppIdProvider() {
        return appIdProvider;
    }

    public PikeConfig getPikeConfig() {
        return pikeConfig;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public VoiceConfig getVoiceConfig() {
        return voiceConfig;
    }

}
