package com.dianping.titansmodel;

/**
 * Result of a login or logout call: the common status fields only.
 */
public class f extends BaseResult {
}
