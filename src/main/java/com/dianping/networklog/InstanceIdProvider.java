/*
 * Supplies a per-installation identifier kept in a hidden file under the networklog_v3 storage
 * directory. A value held in memory is returned first. Otherwise the file is read, and if it holds
 * no text a random UUID is generated, written back and cached in memory.
 */
package com.dianping.networklog;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

class InstanceIdProvider {

    private static String instanceId;

    static String getInstanceId(Context c) {
        if (instanceId != null) {
            return instanceId;
        }
        String iid = IoUtils.readString(getInstanceFile(c));
        // A null read and an empty string both lead to a new UUID, which overwrites the file's
        // content.
        if (TextUtils.isEmpty(iid)) {
            return createInstanceId(c);
        } else {
            return iid;
        }
    }

    private static String createInstanceId(Context c) {
        String iid = UUID.randomUUID().toString();
        IoUtils.writeString(getInstanceFile(c), iid);
        instanceId = iid;
        return iid;
    }

    private static File getInstanceFile(Context c) {
        File dir = LoganEnvironment.getInstance().getStorage().getDirectory("networklog_v3");
        if (dir != null) {
            dir.mkdirs();
            return new File(dir, ".logan_instance_id");
        }
        return null;
    }

}
