// Stand-in for the app-update SDK (not available): what the update server says about the newest
// version (md5: the MD5 checksum of its package).
package com.meituan.android.uptodate.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public boolean isUpdated;
    public int versioncode;
    public String versionname;
    public String changeLog;
    public int forceupdate;
    public String appHttpsUrl;
    public String md5;
}
