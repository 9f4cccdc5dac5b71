// Stand-in for the network log's native writer (CLogan, a native library that is not available):
// the JNI bridge to the library "clogan". isSupported() is false wherever the library cannot be
// loaded, as here, so the protocol router keeps no native writer.
package com.dianping.networklog;

class CLoganProtocol implements ILoganProtocol {

    private static final CLoganProtocol INSTANCE = new CLoganProtocol();
    private static Boolean supported;

    private CLoganProtocol() {
    }

    static CLoganProtocol getInstance() {
        return INSTANCE;
    }

    static synchronized boolean isSupported() {
        if (supported == null) {
            try {
                System.loadLibrary("clogan");
                supported = true;
            } catch (Throwable e) {
                supported = false;
            }
        }
        return supported;
    }

    @Override
    public native int sendFile(String date, String path);

    @Override
    public native void writeLog2(int type, String log, long localTime, long threadId, String threadName,
                                 long sequence, boolean isMainThread, String tags);

    @Override
    public native void clearOldLogs(long saveTime);

    @Override
    public void setCallback(IdGenerator callback) {
    }

    @Override
    public native void setUid(String uid);

    @Override
    public native void init(String cachePath, String dirPath, int maxFile, String encryptKey, int maxDays);

    @Override
    public native void setDebug(boolean debug);

    @Override
    public native String getFilePath();

    @Override
    public native void flush();

    @Override
    public native long getFileSize();
}
