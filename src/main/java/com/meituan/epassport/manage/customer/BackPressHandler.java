package com.meituan.epassport.manage.customer;

/**
 * A step screen that handles Back itself first (closing a screen of its own).
 */
public interface BackPressHandler {

    /**
     * True when Back was used up here.
     */
    boolean onBackPressed();
}
