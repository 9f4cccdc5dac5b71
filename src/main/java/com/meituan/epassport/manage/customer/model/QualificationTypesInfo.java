package com.meituan.epassport.manage.customer.model;

/**
 * Qualification types of the agent check; no screen of this build reads them.
 */
public class QualificationTypesInfo implements java.io.Serializable {
}
