/*
 * Downloads a URL into a file using one shared OkHttp client, blocking the calling thread. It
 * returns false for missing arguments, a non-success HTTP status or a missing body. It throws when
 * less than 100 MB is free on the data partition. On any failure during the transfer, it deletes
 * the file and rethrows. The target file is deleted and recreated before the request, so a false
 * return from the status check can leave an empty file behind.
 */
package com.meituan.android.common.horn;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件
 */
class FileDownloader {
    /**
     * Shared by every call, so connections and thread pools are reused across downloads.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    public static Boolean downloadFile(String url, File packageFile) throws Exception {
        if (packageFile == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // The threshold is 104,857,600 bytes. The check runs before the file is touched, so an
        // existing file is left in place when space is short.
        if (getAvailableSpace() < 100l * 1024 * 1024) {
            throw new Exception("Rom space is less than 100M");
        }
        if (packageFile.exists()) {
            packageFile.delete();
        }
        packageFile.createNewFile();
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // execute is synchronous, so this method must not run on the main thread.
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                if (response.body() != null) {
                    response.body().close();
                }
                return false;
            }
            byte bytes[] = new byte[4096];
            int read;
            if (response.body() != null) {
                is = response.body().byteStream();
            }
            if (is == null) {
                return false;
            }
            fos = new FileOutputStream(packageFile);
            // read returns -1 at the end of the stream, which ends the loop once the whole body
            // has been copied in 4096-byte chunks.
            while ((read = is.read(bytes)) > 0) {
                fos.write(bytes, 0, read);
            }
            return true;
        } catch (Exception e) {
            if (LogConfig.debugEnabled) {
                e.printStackTrace();
            }
            // Removes the partly written file before rethrowing, so the caller never gets a
            // truncated file.
            packageFile.delete();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                if (LogConfig.debugEnabled) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取有效存储空间的大小
     */
    private static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath()); // 获取可用存储空间
        // Free blocks times block size gives the bytes available to the app. For example, 1000
        // free blocks of 4096 bytes give 4,096,000 bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
