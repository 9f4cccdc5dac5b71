package com.dianping.update.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Files of the update flow.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Removes an update package: the file at path, or the packages (.apk) in it when path is a
     * directory. An empty path removes nothing.
     */
    public static void cleanUpdateDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] packages = file.listFiles((dir, name) -> name.endsWith(".apk"));
            if (packages != null) {
                for (File apk : packages) {
                    apk.delete();
                }
            }
        } else if (file.isFile()) {
            file.delete();
        }
    }
}
