package com.meituan.epassport.manage.customer.model;

/**
 * Legal person details of a find request; no screen of this build reads them.
 */
public class LegalPersonInfo implements java.io.Serializable {
}
