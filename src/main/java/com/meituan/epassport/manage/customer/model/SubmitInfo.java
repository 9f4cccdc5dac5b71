package com.meituan.epassport.manage.customer.model;

/**
 * Answer of a customer find submission; the screens read only its envelope code.
 */
public class SubmitInfo implements java.io.Serializable {
}
