package com.meituan.epassport.manage.forgot.model;

/**
 * The signed-in account's details; no screen of this build reads them.
 */
public class BizAccountInfo implements java.io.Serializable {
}
