// Stand-in for the Picasso script cache (not available): which scripts a fetch is for: a group
// (every script of it) or the named files.
package com.dianping.picassocache;

public class PicassoCacheParameters {

    private String group;
    private String[] jsFiles;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String[] getJsFiles() {
        return jsFiles;
    }

    public void setJsFiles(String[] jsFiles) {
        this.jsFiles = jsFiles;
    }
}
