package com.dianping.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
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
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equalsIgnoreCase(checksum.trim());
    }
}
