package com.dianping.networklog;

/**
 * What a log writer does: initialise, write entries, flush, report its file and hand a day's
 * file on.
 */
interface ILoganProtocol {

    int sendFile(String date, String path);

    void writeLog2(int type, String log, long localTime, long threadId, String threadName, long sequence,
                   boolean isMainThread, String tags);

    void clearOldLogs(long saveTime);

    void setCallback(IdGenerator callback);

    void setUid(String uid);

    void init(String cachePath, String dirPath, int maxFile, String encryptKey, int maxDays);

    void setDebug(boolean debug);

    String getFilePath();

    void flush();

    long getFileSize();
}
