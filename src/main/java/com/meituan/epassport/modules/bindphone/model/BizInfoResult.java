package com.meituan.epassport.modules.bindphone.model;

/**
 * Account data kept for binding a phone (AccountGlobal); nothing reads its fields.
 */
public class BizInfoResult {
}
