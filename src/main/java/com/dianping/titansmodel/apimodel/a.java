package com.dianping.titansmodel.apimodel;

/**
 * Parameters of a bind call; the app reads none.
 */
public class a {
}
