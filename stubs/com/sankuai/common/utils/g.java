// Stand-in for the common utilities SDK (not available): the MD5 of some bytes as 32 lowercase hex
// digits ("" for null).
package com.sankuai.common.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class g {

    private g() {
    }

    public static String a(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
