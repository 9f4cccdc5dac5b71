/*
 * Hands out the process-wide EpassportAccountManager from a static field, and throws
 * IllegalStateException while that field is still null.
 */
package com.meituan.epassport.base.manage;

public class AccountManagerHolder {
    private static EpassportAccountManager INSTANCE;

    public static EpassportAccountManager get() {
        if (INSTANCE == null) {
            throw new IllegalStateException("EpassportAccountManager not initialized!");
        }

        return INSTANCE;
    }
}
