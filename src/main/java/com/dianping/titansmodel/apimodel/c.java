package com.dianping.titansmodel.apimodel;

/**
 * Parameters of a getFingerprint call: a is the extra info the page wants folded into the
 * fingerprint.
 */
public class c {
    public String a;
}
