package com.dianping.titansmodel;

/**
 * Base of the user-info result; the app's subclass adds the user fields.
 */
public class i extends BaseResult {
}
