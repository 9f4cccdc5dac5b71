package com.meituan.epassport.base.login.model;

/**
 * Data of a logout; the envelope code alone says whether it worked.
 */
public class LogoutResult {
}
