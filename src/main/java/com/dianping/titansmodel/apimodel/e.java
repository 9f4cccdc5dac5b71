package com.dianping.titansmodel.apimodel;

/**
 * Parameters of a pay call; the app reads none.
 */
public class e {
}
