// Stand-in for the network SDK's linker (not available): hands SDKs the network log sink
// (Quakerbird) when the host app links one; this app links none, so getQuakerbird() is null.
package dianping.com.nvlinker;

public final class NVLinker {

    private NVLinker() {
    }

    public static Quakerbird getQuakerbird() {
        return null;
    }

    /** A sink of network log entries. */
    public interface Quakerbird {
        void writeLog(String log, boolean isMainThread, long sequence, String threadName, long localTime,
                      long threadId, int type, String[] tags);
    }
}
