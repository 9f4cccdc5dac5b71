package com.dianping.update.utils;

import com.dianping.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded package against the MD5 checksum of the offered version.
 */
public class FileCheckUtil {

    private FileCheckUtil() {
    }

    /**
     * True when the file exists and its MD5 (hex, any case) equals checksum; an empty checksum
     * passes no file.
     */
    public static boolean checkFile(File file, String checksum) throws IOException, NoSuchAlgorithmException {
        if (file == null || !file.isFile() || checksum == null || checksum.isEmpty()) {
            return false;
        }
        String md5 = Md5Util.getFileMd5(file.getPath());
        return md5 != null && md5.equalsIgnoreCase(checksum.trim());
    }
}
