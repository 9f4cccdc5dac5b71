package com.meituan.epassport.base;

/**
 * The host's account settings as the requests need them: part type and part key (the business
 * the accounts belong to), from the settings of {@link EPassportSdkManager#install}.
 */
public enum EPassportEnv {
    INSTANCE;

    public Params getParams() {
        return new Params(EPassportSdkManager.getConfig());
    }

    public static final class Params {
        private final HostConfig config;

        Params(HostConfig config) {
            this.config = config;
        }

        public int getPartType() {
            return config == null ? 0 : config.getPartType();
        }

        public String getPartKey() {
            return config == null ? null : config.getPartKey();
        }
    }
}
