// Stand-in for the app-protection SDK (not available): its install step checks that the running
// package is the app's own and reports a mismatch through MTProtectLog.
package mt.protect;

import android.content.Context;
import android.content.pm.PackageManager;

public final class Installer {

    private static volatile boolean installed;

    private Installer() {
    }

    /**
     * Runs its check once per process.
     */
    public static synchronized void install(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            MTProtectLog.report(new IllegalStateException("package not installed: " + context.getPackageName(), e));
        }
    }
}
