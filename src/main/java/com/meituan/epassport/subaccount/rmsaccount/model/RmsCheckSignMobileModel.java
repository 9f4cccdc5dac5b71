package com.meituan.epassport.subaccount.rmsaccount.model;

/**
 * Answer of the sign-up phone check; no screen of this build reads it.
 */
public class RmsCheckSignMobileModel implements java.io.Serializable {
}
