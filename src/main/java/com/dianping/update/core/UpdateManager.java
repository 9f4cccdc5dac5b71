package com.dianping.update.core;

import com.dianping.update.model.UpdateInfo;

/**
 * Holds the version that the update flow offers next (see UpdateLauncher).
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private volatile UpdateInfo updateInfo;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
