/*
 * Holds the record returned by the sub-account info endpoint. The outer object wraps one
 * BizAcctInfo, and Gson fills that object's m-prefixed fields by the JSON names given in each
 * SerializedName annotation.
 */
package com.meituan.epassport.subaccount.modifysubaccount.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubAccountInfo implements Serializable {
    /**
     * This field has no SerializedName, so Gson matches the JSON key bizAcctInfoTO by the field
     * name itself. It stays null when the response lacks that key.
     */
    private BizAcctInfo bizAcctInfoTO;

    public BizAcctInfo getBizAcctInfoTO() {
        return bizAcctInfoTO;
    }

    public void setBizAcctInfoTO(BizAcctInfo bizAcctInfoTO) {
        this.bizAcctInfoTO = bizAcctInfoTO;
    }

    /**
     * When their JSON keys are absent, the primitive fields dpID, id, partType and status stay 0
     * and needChangePassword stays false. Only login, name, phone and interCode are read through
     * getters.
     */
    public static class BizAcctInfo implements Serializable {
        @SerializedName("createTime")
        private String mCreateTime;

        @SerializedName("dpID")
        private long mDpID;

        @SerializedName("id")
        private long mId;

        @SerializedName("interCode")
        private String mInterCode;

        @SerializedName("login")
        private String mLogin;

        @SerializedName("modifyTime")
        private String mModifyTime;

        @SerializedName("name")
        private String mName;

        @SerializedName("needChangePassword")
        private boolean mNeedChangePassword;

        @SerializedName("partKey")
        private String mPartKey;

        @SerializedName("partType")
        private int mPartType;

        @SerializedName("phone")
        private String mPhone;

        @SerializedName("status")
        private int mStatus;

        public String getLogin() {
            return mLogin;
        }

        public String getName() {
            return mName;
        }

        public String getPhone() {
            return mPhone;
        }

        public String getInterCode() {
            return mInterCode;
        }
    }
}
