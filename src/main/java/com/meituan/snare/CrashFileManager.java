package com.meituan.snare;

import com.meituan.android.common.metricx.MetricxConfig;
import com.meituan.android.common.metricx.helpers.ContextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Where the crash files live: under the app's files folder, "snare/crash" for tombstones and
 * "snare/pages" for page dumps. A file's name starts with the app version and the id of the launch
 * that wrote it ("3.58.4_<guid>_Java-crash"), so files can be matched to a version.
 */
final class CrashFileManager {

    private static final long OBSOLETE_AGE_MS = 7L * 24 * 60 * 60 * 1000;
    /** CrashReportUploader zips a crash file to its path plus this before the upload. */
    private static final String ARCHIVE = ".zip";
    private static final CrashFileManager INSTANCE = new CrashFileManager();

    /** The id of this launch of the app. */
    private final String crashGuid = UUID.randomUUID().toString();

    private CrashFileManager() {
    }

    static CrashFileManager getInstance() {
        return INSTANCE;
    }

    String getCrashGuid() {
        return crashGuid;
    }

    private File dir(String name) {
        File dir = new File(new File(ContextHelper.getInstance().getContext().getFilesDir(), "snare"), name);
        dir.mkdirs();
        return dir;
    }

    private String launchPrefix() {
        return MetricxConfig.getInstance().getAppVersion() + "_" + crashGuid;
    }

    String createCrashFilePath(String type) {
        return new File(dir("crash"), launchPrefix() + "_" + type).getAbsolutePath();
    }

    /**
     * The oldest crash file, or "" when there is none.
     */
    String getUploadFilePath() {
        File[] files = getCrashFiles();
        if (files.length == 0) {
            return "";
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        return files[0].getAbsolutePath();
    }

    String getUploadResultPath() {
        return new File(dir("crash").getParentFile(), "upload_result").getAbsolutePath();
    }

    boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * The tombstones, without the archives made for their upload.
     */
    File[] getCrashFiles() {
        File[] files = dir("crash").listFiles((d, name) -> !name.endsWith(ARCHIVE));
        return files == null ? new File[0] : files;
    }

    /**
     * Crash files older than seven days, and the archives of uploads already made.
     */
    File[] getObsoleteFiles() {
        List<File> obsolete = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (File file : getCrashFiles()) {
            if (now - file.lastModified() > OBSOLETE_AGE_MS) {
                obsolete.add(file);
            }
        }
        File[] archives = dir("crash").listFiles((d, name) -> name.endsWith(ARCHIVE));
        if (archives != null) {
            obsolete.addAll(Arrays.asList(archives));
        }
        return obsolete.toArray(new File[0]);
    }

    File[] getPageFiles() {
        File[] files = dir("pages").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The page file of the given name; null names this launch's page file.
     */
    String getPageFilePath(String name) {
        return new File(dir("pages"), name == null ? launchPrefix() : name).getAbsolutePath();
    }

    boolean matchesVersion(String version, String path) {
        return version != null && path != null && new File(path).getName().startsWith(version + "_");
    }
}
