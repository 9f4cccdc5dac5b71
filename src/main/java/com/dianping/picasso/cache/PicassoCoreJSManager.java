/*
 * Keeps one downloaded copy of main.js in the app's files directory up to date. updateCoreJs
 * compares the expected checksum with the one saved in private preferences. Only when the checksum
 * is non-empty and differs does it download the file asynchronously with OkHttp into a uniquely
 * named temporary file under picassoJs. The temporary file's checksum, computed by getJSMd5, must
 * match before the file is renamed to main.js, and only a successful rename stores the new
 * checksum, so a failed or mismatched download is tried again on the next call. One instance,
 * built from the first Context passed in, holds the preferences and the paths derived from it.
 */
package com.dianping.picasso.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dianping.util.LogUtil;
import com.dianping.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PicassoCoreJSManager {

    public static final String MAIN_FILE = "main.js";
    public static final String JS_PATH = "picassoJs" + File.separator;
    /**
     * Shared instance; getInstance builds it from the first Context it receives, and any later
     * Context is ignored.
     */
    private static PicassoCoreJSManager instance;
    private static String fileDir;
    /**
     * The picassoJs/ directory under the app's files directory; it is both where downloads are
     * written and where main.js lives.
     */
    private static String jsfile;
    Context mContext;

    private static final String PRE_TAG = "picassoJs";
    private static final String PRE_MD5_KEY = "mainJsMd5";
    SharedPreferences preferences;
    private static final String TEM_MAIN_FILE = "tem_main.js";

    OkHttpClient mOkHttpClient = new OkHttpClient();
    Request request;

    private PicassoCoreJSManager(Context context) {
        mContext = context;
        preferences = mContext.getSharedPreferences(PRE_TAG, Context.MODE_PRIVATE);
        fileDir = context.getFilesDir() + File.separator;
        jsfile = fileDir + JS_PATH;
    }

    public static PicassoCoreJSManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PicassoCoreJSManager.class) {
                if (instance == null) {
                    instance = new PicassoCoreJSManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once and reports nothing back; the outcome shows only in main.js and the saved
     * checksum. A download starts only when md5 is non-empty and differs, ignoring case, from the
     * saved value; a missing saved value (no update yet) always counts as different.
     */
    public void updateCoreJs(final String url, final String md5) {
        String preMd5 = preferences.getString(PRE_MD5_KEY, null);
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(preMd5)) {
            request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                // Network failures are dropped silently; the saved checksum stays unchanged, so
                // the next call with the same md5 tries again.
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    FileOutputStream fos = null;
                    File mkfile = new File(jsfile);
                    // mkdir creates only the last directory level, which is enough here because
                    // its parent is the app's files directory.
                    if (!mkfile.exists()) {
                        mkfile.mkdir();
                    }
                    String fileName = jsfile + TEM_MAIN_FILE;
                    File temFile = null;
                    try {
                        is = response.body().byteStream();
                        // createTempFile adds a generated part to the name, so overlapping
                        // downloads write to separate files; fileName is then reset to that real
                        // path in place of the fixed tem_main.js path.
                        temFile = File.createTempFile(TEM_MAIN_FILE, null, mkfile);
                        fileName = temFile.getPath();
                        fos = new FileOutputStream(temFile);
                        int count = 0;
                        while ((count = is.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                        }
                        fos.flush();
                        LogUtil.log(getClass().getName(), "文件下载成功" + md5);
                        // The checksum is taken from the complete file on disk after flushing, and
                        // compared case-insensitively in the shortened form that getJSMd5 returns.
                        String temMd5 = getJSMd5(fileName);
                        if (md5.equalsIgnoreCase(temMd5)) {
                            File file = new File(jsfile, MAIN_FILE);
                            // Only a successful rename stores the checksum, so preferences and
                            // main.js stay in step; a failed rename leaves the old main.js and the
                            // old checksum in place.
                            if (temFile.renameTo(file)) {
                                preferences.edit().putString(PRE_MD5_KEY, md5).apply();
                                LogUtil.log(getClass().getName(), "文件更新成功" + md5);
                            } else {
                                LogUtil.log(getClass().getName(), "文件重命名失败" + md5);
                            }
                        } else {
                            LogUtil.log(getClass().getName(), "文件校验失败" + md5);
                        }
                        // After a successful rename the temporary path no longer exists, so this
                        // only removes a file left by a failed checksum check or a failed rename.
                        temFile.delete();
                    } catch (Exception e) {
                        LogUtil.log(getClass().getName(), "文件下载失败" + md5);
                        e.printStackTrace();
                        // Each download has its own temporary name, so a failed one is removed
                        // here rather than left behind.
                        if (temFile != null) {
                            temFile.delete();
                        }
                    } finally {
                        // Both streams are closed whether or not the copy succeeded; close errors
                        // are ignored because the outcome is already decided.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the first 16 characters of what Md5Util gives for the file, or null when it gives
     * nothing; the md5 passed to updateCoreJs must be in this same 16-character form to match.
     */
    public String getJSMd5(String filePath) {
        String md5 = Md5Util.getFileMd5(filePath);
        return TextUtils.isEmpty(md5) ? null : md5.substring(0, 16);
    }
}
