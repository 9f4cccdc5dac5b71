// Stand-in for the dynamic resource delivery (DD) SDK (not available): a bundle stored on the
// device.
package com.meituan.met.mercury.load.core;

import java.util.List;

public final class DDResource {

    private final String name;
    private final String version;
    private final String md5;
    private final List<String> tags;
    private final String localPath;

    DDResource(String name, String version, String md5, List<String> tags, String localPath) {
        this.name = name;
        this.version = version;
        this.md5 = md5;
        this.tags = tags;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getLocalPath() {
        return localPath;
    }
}
