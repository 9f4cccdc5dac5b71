/*
 * Holds one page of an appointment list (an AppointVO array, totalCount, nextStartIndex and an
 * isEnd flag) plus the baseData, msg and code fields inherited from BaseResponseVO. It converts
 * the object between an Unarchiver stream, an Android Parcel, a DPObject and JSON. decode assigns
 * fields by member hash, and writeToParcel writes tag/value pairs ended by -1 that the private
 * Parcel constructor reads back. The list elements are handled through AppointVO's DECODER,
 * CREATOR and toDPObjectArray.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.kmm.base.common.babel.models.BaseData;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;
import com.dianping.kmm.base.common.babel.models.SingleClassLoader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointListResultVO extends BaseResponseVO {
    @SerializedName(value = "totalCount")
    public int totalCount;
    @SerializedName(value = "nextStartIndex")
    public int nextStartIndex;
    @SerializedName(value = "isEnd")
    public boolean isEnd;
    @SerializedName(value = "appointList")
    public AppointVO[] appointList;
    /**
     * createInstance returns a new empty object only when given 58660, and null otherwise.
     */
    public static final DecodingFactory<AppointListResultVO> DECODER = new DecodingFactory<AppointListResultVO>() {
        @Override
        public AppointListResultVO[] createArray(int n) {
            return new AppointListResultVO[n];
        }

        @Override
        public AppointListResultVO createInstance(int n) {
            if (n == 58660) {
                return new AppointListResultVO();
            }
            return null;
        }
    };
    public static final Parcelable.Creator<AppointListResultVO> CREATOR = new Parcelable.Creator<AppointListResultVO>() {
        public AppointListResultVO createFromParcel(Parcel in) {
            return new AppointListResultVO(in);
        }

        public AppointListResultVO[] newArray(int size) {
            return new AppointListResultVO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int n;
            if ((n = unarchiver.nextMemberHash()) <= 0) {
                return;
            }
            switch (n) {
                case 839: {
                    this.baseData = unarchiver.readObject(BaseData.DECODER);
                    continue;
                }
                case 9292: {
                    this.totalCount = unarchiver.readInt();
                    continue;
                }
                case 9562: {
                    this.nextStartIndex = unarchiver.readInt();
                    continue;
                }
                case 42880: {
                    this.msg = unarchiver.readString();
                    continue;
                }
                case 44483: {
                    this.code = unarchiver.readInt();
                    continue;
                }
                case 49913: {
                    this.appointList = unarchiver.readArray(AppointVO.DECODER);
                    continue;
                }
                case 65197: {
                    // readBoolean is used here, while the Parcel path stores this field as an int.
                    this.isEnd = unarchiver.readBoolean();
                    continue;
                }
            }
            unarchiver.skipAny();
        }
    }

    /**
     * Writes seven tagged values and then -1. baseData uses writeParcelable and appointList uses
     * writeTypedArray, so the constructor must read them with readParcelable and createTypedArray
     * respectively.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(839);
        out.writeParcelable(this.baseData, flags);
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(9292);
        out.writeInt(this.totalCount);
        out.writeInt(49913);
        out.writeTypedArray(this.appointList, flags);
        out.writeInt(9562);
        out.writeInt(this.nextStartIndex);
        out.writeInt(65197);
        // A Parcel has no boolean write here, so isEnd is written as 1 for true and 0 for false.
        out.writeInt(this.isEnd ? 1 : 0);
        out.writeInt(-1);
    }

    public AppointListResultVO() {
    }

    /**
     * Reads tags until -1. Each case reads the same kind of value that writeToParcel wrote after
     * that tag, which keeps later fields aligned.
     */
    private AppointListResultVO(Parcel in) {
        while (true) {
            int n;
            if ((n = in.readInt()) == -1) {
                return;
            }
            switch (n) {
                case 839: {
                    this.baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
                    continue;
                }
                case 9292: {
                    this.totalCount = in.readInt();
                    continue;
                }
                case 9562: {
                    this.nextStartIndex = in.readInt();
                    continue;
                }
                case 42880: {
                    this.msg = in.readString();
                    continue;
                }
                case 44483: {
                    this.code = in.readInt();
                    continue;
                }
                case 49913: {
                    this.appointList = in.createTypedArray(AppointVO.CREATOR);
                    continue;
                }
                case 65197: {
                    // Only the value 1 becomes true, so a written 0 is read back as false.
                    this.isEnd = in.readInt() == 1;
                    continue;
                }
            }
        }
    }

    /**
     * Returns null for null or empty input; otherwise one entry per element, with null kept
     * wherever an element is null.
     */
    public static DPObject[] toDPObjectArray(AppointListResultVO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpArray = new DPObject[array.length];
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                if (array[i] != null) {
                    dpArray[i] = array[i].toDPObject();
                    continue;
                }
                dpArray[i] = null;
            }
            return dpArray;
        }
        return null;
    }

    @Override
    public DPObject toDPObject() {
        // Flattens the inherited fields and the page data into one DPObject; baseData becomes null
        // when absent, and the list is converted through AppointVO.toDPObjectArray.
        return new DPObject("AppointListResultVO").edit().put("baseData", this.baseData == null ? null : this.baseData.toDPObject()).put("msg", this.msg).put("code", this.code).put("totalCount", this.totalCount).put("appointList", AppointVO.toDPObjectArray(this.appointList)).put("nextStartIndex", this.nextStartIndex).put("isEnd", this.isEnd).generate();
    }

    @Override
    public String toJson() {
        // Gson serializes both the inherited fields and this class's fields under their
        // @SerializedName keys.
        return new Gson().toJson(this);
    }
}
