/*
 * Holds the renew version parsed from the push JSON; it reads 0 unless the parser sets it.
 */
package com.dianping.kmm.base.sharkpush.model;

public class RenewModel {

    private int version;

    public int getVersion() {
        return version;
    }

}
