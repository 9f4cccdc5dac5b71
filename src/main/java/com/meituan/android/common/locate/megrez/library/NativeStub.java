/*
 * Static Java gate in front of the native inertial engine. setLoaded records whether the library
 * is loaded, and each public wrapper checks that flag before calling its native method. When the
 * flag is not set, the wrapper returns false, or -1 for the version. Calling a native method whose
 * library is not loaded would throw UnsatisfiedLinkError.
 */
package com.meituan.android.common.locate.megrez.library;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

public class NativeStub {
    /**
     * Changed only through setLoaded, which is package-private, so code outside this package
     * cannot set it.
     */
    private static boolean initialized = false;

    NativeStub() {}

    static void setLoaded(boolean loaded) {
        initialized = loaded;
    }

    public static boolean initEngine(double aGain, double wGain, int[] command, double[] data) {
        if (!initialized) {
            return false;
        }
        // nativeInitNative runs before nativeInitialEngine on every call, and only the second
        // call's result is returned.
        nativeInitNative();
        return nativeInitialEngine(aGain, wGain, command, data);
    }

    public static boolean resetEngine(double heading) {
        if (!initialized) {
            return false;
        }
        return nativeResetEngine(heading);
    }

    public static boolean setLocation(double ahrsdata, InertialLocation location) {
        if (!initialized) {
            return false;
        }
        return nativeSetLocation(ahrsdata, location);
    }

    public static boolean sendInertialData(double[] pdrdata, int[] confidence, Object[] inpara, int kalman) {
        if (!initialized) {
            return false;
        }
        return nativeSendInertialData(pdrdata, confidence, inpara, kalman);
    }

    public static boolean getLocation(InertialLocation location){
        if (!initialized) {
            return false;
        }
        return nativeGetLocation(location);
    }

    public static int getVersion() {
        if (!initialized) {
            return -1;
        }
        try {
            // Any throwable from the native call is swallowed, so callers see -1 both when the
            // library is not loaded and when the call fails.
            return nativeGetVersion();
        } catch (Throwable e) {
        }
        return -1;
    }

    // 以下为 native 方法
    private static native void nativeDestroy();

    private static native void nativeInitNative();

    private static native boolean nativeInitialEngine(double aGain, double wGain, int[] command,  double[] data);

    private static native boolean nativeResetEngine(double heading);

    private static native boolean nativeSetLocation(double ahrsdata,InertialLocation location);

    private static native boolean nativeSendInertialData(double[] pdrdata, int[] confidence, Object[] inpara, int calman);

    private static native boolean nativeGetLocation(InertialLocation location);

    private static native int nativeGetVersion();
}
