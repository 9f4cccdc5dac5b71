// Stand-in for the app-protection SDK (not available): where its errors are reported.
package mt.protect;

public final class MTProtectLog {

    /** Receives the protection layer's errors. */
    public interface Reporter {
        void report(Throwable throwable);
    }

    private static volatile Reporter reporter;

    private MTProtectLog() {
    }

    public static void setReporter(Reporter r) {
        reporter = r;
    }

    static void report(Throwable throwable) {
        Reporter r = reporter;
        if (r != null) {
            r.report(throwable);
        }
    }
}
