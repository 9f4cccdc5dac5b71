package com.meituan.epassport.subaccount.rmsaccount.model;

/**
 * Answer of the sign-up code request; no screen of this build reads it.
 */
public class RmsSignUpSmsModel implements java.io.Serializable {
}
