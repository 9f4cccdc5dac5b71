// Stand-in for the Picasso script cache (not available): one script as the service sent it: its
// name, version (hashcode) and content, whole or in parts; no content when the device's copy is
// current.
package com.dianping.picassocache;

public class PicassoJSItem {

    String name;
    String hashcode;
    String content;
    String[] contentList;

    public void setName(String name) {
        this.name = name;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentList(String[] contentList) {
        this.contentList = contentList;
    }
}
