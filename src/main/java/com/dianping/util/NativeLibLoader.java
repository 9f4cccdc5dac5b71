/*
 * Loads a native library by reflectively calling a non-public load method on the Runtime with a
 * given class's loader, and returns whether that call completed.
 */
package com.dianping.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeLibLoader {

    public static boolean loadLibrary(final String libName, Class caller) {
        boolean result = false;
        Class sLoader;
        Method sLoadMethod;
        try {
            ClassLoader sLoader1 = caller.getClassLoader();
            sLoader = Runtime.getRuntime().getClass();
            // Above API 24 the method is loadLibrary0(ClassLoader, String); on 24 and below it is
            // loadLibrary(String, ClassLoader), so the argument order differs as well.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                sLoadMethod = sLoader.getDeclaredMethod("loadLibrary0", new Class[]{
                        ClassLoader.class, String.class});
                sLoadMethod.setAccessible(true);
                sLoadMethod.invoke(Runtime.getRuntime(), new Object[]{sLoader1, libName});
            } else {
                sLoadMethod = sLoader.getDeclaredMethod("loadLibrary", new Class[]{
                        String.class, ClassLoader.class});
                sLoadMethod.setAccessible(true);
                sLoadMethod.invoke(Runtime.getRuntime(), new Object[]{libName, sLoader1});
            }
            // Reached only when invoke has returned. A missing method, denied access, or an error
            // thrown inside the load (wrapped in InvocationTargetException) is printed and gives
            // false; other exceptions propagate.
            result = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }
}
