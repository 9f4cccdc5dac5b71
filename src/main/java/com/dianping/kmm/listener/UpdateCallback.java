package com.dianping.kmm.listener;

import com.dianping.update.model.UpdateInfo;

/**
 * Outcome of a version check: the newest version of the app's channel, or why the check failed.
 */
public interface UpdateCallback {

    void onResult(UpdateInfo updateInfo);

    void onError(int errorCode, String msg);
}
