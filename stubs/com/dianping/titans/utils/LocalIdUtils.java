// Stand-in for the web container SDK (not available): resolves a page's local id of a file to the
// file. This stand-in has no media picker issuing ids of its own, so an id is a file path or a
// file:// URI.
package com.dianping.titans.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class LocalIdUtils {

    private LocalIdUtils() {
    }

    /**
     * The existing file the id names, or null.
     */
    public static File getFile(String localId, String sceneToken) {
        if (TextUtils.isEmpty(localId)) {
            return null;
        }
        String path = localId.startsWith("file:") ? Uri.parse(localId).getPath() : localId;
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isAbsolute() && file.isFile() ? file : null;
    }
}
