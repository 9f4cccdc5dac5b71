/*
 * Holds one coupon rule, a type code plus a condition string, and moves it between an archive
 * stream, an Android Parcel, a DPObject and JSON. decode and the Parcel constructor recognise the
 * same two keys, 8549 for ruleCondition and 37335 for ruleType, and writeToParcel emits exactly
 * those pairs followed by -1. CouponReceiveDTO reads and writes arrays of this class through
 * DECODER, CREATOR and toDPObjectArray.
 */
package com.dianping.kmm.base.common.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CouponRuleDTO implements Parcelable, Decodable {

    /**
     * 规则类型
     */
    @SerializedName("ruleType")
    public int ruleType;

    /**
     * 规则条件
     */
    @SerializedName("ruleCondition")
    public String ruleCondition;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Stops at the first key of zero or less; a missing key leaves ruleType at 0 and
        // ruleCondition null.
        while (true) {
            int flag = decoder.readMemberKey();
            if (flag <= 0) {
                break;
            }
            switch (flag) {
            case 8549:
                ruleCondition = decoder.readString();
                break;
            case 37335:
                ruleType = decoder.readInt();
                break;
            default:
                // An unknown key has its value skipped so that the next read starts at a key.
                decoder.skipAny();
                break;

            }
        }

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // For ruleCondition "x" and ruleType 2, the parcel holds 8549, "x", 37335, 2, -1, and the
        // constructor reads it back key by key until the -1.
        out.writeInt(8549);
        out.writeString(ruleCondition);
        out.writeInt(37335);
        out.writeInt(ruleType);
        out.writeInt(-1);

    }

    public CouponRuleDTO() {

    }

    private CouponRuleDTO(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag == -1) {
                break;
            }
            switch (tag) {
            case 8549:
                ruleCondition = in.readString();
                break;
            case 37335:
                ruleType = in.readInt();
                break;
            // Reads nothing, so a key added to writeToParcel needs a case here too, or the reads
            // after it fall out of step.
            default:
                break;

            }
        }
    }

    public static DPObject[] toDPObjectArray(CouponRuleDTO[] array) {
        // Null or empty input gives null, not an empty array; null elements stay null at the same
        // index.
        if (array == null || array.length <= 0) {
            return null;
        }
        DPObject[] objects = new DPObject[array.length];
        for (int i = 0, k = array.length; i < k; i++) {
            if (array[i] != null) {
                objects[i] = array[i].toDPObject();
            } else {
                objects[i] = null;
            }
        }
        return objects;
    }

    public DPObject toDPObject() {
        DPObject dpObject = new DPObject("CouponRuleDTO").edit().put("ruleCondition", ruleCondition).put("ruleType", ruleType).generate();
        return dpObject;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final DecodingFactory<CouponRuleDTO> DECODER = new DecodingFactory() {

        @SuppressWarnings("unchecked")
        public CouponRuleDTO[] createArray(int i) {
            return new CouponRuleDTO[i];
        }

        public CouponRuleDTO createInstance(int index) {
            // Any index other than 33009 yields null instead of an instance; b and a forward to
            // the typed methods.
            if (index == 33009) {
                return new CouponRuleDTO();
            }
            return null;
        }

        public java.lang.Object[] b(int count) {
            return createArray(count);
        }

        public java.lang.Object a(int index) {
            return createInstance(index);
        }
    };

    public static final Parcelable.Creator<CouponRuleDTO> CREATOR = new Parcelable.Creator() {

        public CouponRuleDTO create(Parcel parcel) {
            return new CouponRuleDTO(parcel);
        }

        @SuppressWarnings("unchecked")
        public CouponRuleDTO[] createArray(int i) {
            return new CouponRuleDTO[i];
        }

        @Override
        public java.lang.Object createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return createArray(size);
        }

    };

}
