// Stand-in for the log-report (babel) SDK's file uploader (the upload server is not available):
// zips a file and records each upload request. Both answer "success" or the reason they failed.
package com.meituan.android.common.babel.fileuploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUploader {

    private static final List<String> uploaded = new ArrayList<>();

    private FileUploader() {
    }

    /**
     * Writes src as the single entry of the zip file dest.
     */
    public static String zip(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return "source file does not exist";
        }
        try (InputStream in = new FileInputStream(src);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
            out.putNextEntry(new ZipEntry(src.getName()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
            return "success";
        } catch (Exception e) {
            dest.delete();
            return "zip failed: " + e.getMessage();
        }
    }

    /**
     * Accepts an existing file and records its path.
     */
    public static String upload(String path) {
        if (path == null || !new File(path).isFile()) {
            return "upload file does not exist";
        }
        synchronized (uploaded) {
            uploaded.add(path);
        }
        return "success";
    }
}
