package com.meituan.epassport.manage.customer;

/**
 * Why the account manager search was opened for a known account: to put a new phone on it
 * (REBIND), or because its password was forgotten and its phone is no longer in use
 * (FORGET_PASSWORD).
 */
public enum CustomerWorkType {
    REBIND,
    FORGET_PASSWORD
}
