package com.meituan.epassport.modules.login.model;

import com.meituan.epassport.base.constants.Constants;

/**
 * Where a login code is sent: phone, international code (86 unless chosen), part type.
 */
public class RetrieveInfo {

    private String mobile;
    private int intercode = Constants.DEFAULT_INTER_CODE;
    private int partType;

    public RetrieveInfo(String mobile, int intercode, int partType) {
        this.mobile = mobile;
        this.intercode = intercode;
        this.partType = partType;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIntercode() {
        return intercode;
    }

    public int getPartType() {
        return partType;
    }
}
