/*
 * Keeps a snapshot of the current page state on disk and manages older page files. scheduleDump
 * debounces requests and, on its own single thread, writes the view tree plus breadcrumb to the
 * current page file. readPage returns a stored page file by name, and dispatchPageFiles deletes
 * page files that match no given version and are not the current one.
 */
package com.meituan.snare;

import android.os.SystemClock;

import com.meituan.android.common.metricx.helpers.PageTracker;
import com.meituan.android.common.metricx.utils.Logger;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PageWatchDog {

    private ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("snare-pages");
    /**
     * Due time of the newest scheduleDump request; runs queued earlier compare their own stamp
     * against it and give up.
     */
    private long lastScheduleTime;
    private volatile boolean running = false;

    private static class InstanceHolder {
        private static final PageWatchDog INSTANCE = new PageWatchDog();
    }

    public static PageWatchDog getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PageWatchDog() {

    }

    void dispatchPageFiles(VersionEntry[] versions) {
        File[] pageFiles = CrashFileManager.getInstance().getPageFiles();
        if (pageFiles != null && pageFiles.length > 0) {
            for (VersionEntry ver : versions) {
                for (int i = 0; i < pageFiles.length; ++i) {
                    File file = pageFiles[i];
                    if (file != null) {
                        // A file survives cleanup if it matches any version, or if its path
                        // contains the current page file path from getPageFilePath(null).
                        if (CrashFileManager.getInstance().matchesVersion(ver.version, file.getAbsolutePath())) {
                            pageFiles[i] = null;
                        }
                        // keep the current page file
                        String current = CrashFileManager.getInstance().getPageFilePath((String) null);
                        if (file.getAbsolutePath().contains(current)) {
                            pageFiles[i] = null;
                        }
                    }
                }
            }

            // cleanRest
            for (File file : pageFiles) {
                if (file != null) {
                    CrashFileManager.getInstance().deleteFile(file.getAbsolutePath());
                }
            }
        }
    }

    public String readPage(String name) {
        // A null name and a missing file both give an empty string, never null.
        if (name == null) {
            return "";
        }
        String filePath = CrashFileManager.getInstance().getPageFilePath(name);
        File targetFile = new File(filePath);
        if (targetFile.exists()) {
            return FileUtils.readFile(targetFile);
        }
        return "";
    }

    private void dumpPages() throws Exception {
        String filePath = CrashFileManager.getInstance().getPageFilePath((String) null);
        String viewTree = PageTracker.getInstance().getViewTree(false);
        String breadcrumb = PageTracker.getInstance().getBreadcrumb();
        // Breadcrumb text is appended directly after the view tree, with no separator.
        String content = viewTree + breadcrumb;
        FileUtils.writeFile(new File(filePath), content, false);
    }

    public void scheduleDump() {
        // Example: calls at 0 ms and 400 ms stamp 1000 and 1400; the first run, at 1000, sees 1400
        // and returns, so only the second one dumps.
        lastScheduleTime = SystemClock.elapsedRealtime() + 1000;
        final long scheduled = lastScheduleTime;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // A run is also skipped while another dump is still in progress.
                if (scheduled != lastScheduleTime || running) {
                    return;
                }
                running = true;
                try {
                    dumpPages();
                } catch (Exception e) {
                    Logger.getInstance().error("PagesWatchDog", e);
                } finally {
                    running = false;
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

}
