package com.meituan.epassport.manage.customer.model;

/**
 * Text read off a business licence picture; no screen of this build reads it.
 */
public class RecognizeLicenseInfo implements java.io.Serializable {
}
