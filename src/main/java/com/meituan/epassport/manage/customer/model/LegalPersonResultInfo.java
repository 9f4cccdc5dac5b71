package com.meituan.epassport.manage.customer.model;

/**
 * Result of the legal person check; no screen of this build reads it.
 */
public class LegalPersonResultInfo implements java.io.Serializable {
}
