package com.dianping.update.model;

import java.io.Serializable;

/**
 * A version the update service offers: its number and name, what changed, whether it must be
 * installed, and where its package is with the package's MD5 checksum.
 */
public class UpdateInfo implements Serializable {
    public int versionCode;
    public String versionName;
    public String changeLog;
    public boolean forceUpdate;
    public String url;
    public String md5;
}
