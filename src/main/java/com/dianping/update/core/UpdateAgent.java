package com.dianping.update.core;

/**
 * Holds the update configuration that the update flow fills in (the offered version and its
 * checksum) and that DownLoadService reads while it downloads, checks and installs.
 */
public class UpdateAgent {

    private static final UpdateAgent INSTANCE = new UpdateAgent();

    private Config updateConfig;

    private UpdateAgent() {
    }

    public static UpdateAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Made on first use from the running app (name, version, icon).
     */
    public synchronized Config getUpdateConfig() {
        if (updateConfig == null) {
            updateConfig = new Config();
        }
        return updateConfig;
    }
}
