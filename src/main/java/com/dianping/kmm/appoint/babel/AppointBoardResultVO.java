/*
 * Holds one page of appointment-board results (page number, page size, total record count, an item
 * array and an extra-data object) and converts it between four forms: an Unarchiver member stream
 * read by decode, an Android Parcel, a DPObject and a JSON string. writeToParcel and the private
 * Parcel constructor must agree on every integer tag and on the read call used for each value.
 * decode uses the same numbers as member hashes. Nested values are handed to AppointBoardItemVO
 * and AppointBoardExtVO through their DECODER, CREATOR and toDPObject members.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.kmm.base.common.babel.models.SingleClassLoader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointBoardResultVO implements Parcelable, Decoding {
    @SerializedName(value = "pageSize")
    public int pageSize;
    @SerializedName(value = "totalRecords")
    public long totalRecords;
    @SerializedName(value = "appointList")
    public AppointBoardItemVO[] appointList;
    @SerializedName(value = "pageNo")
    public int pageNo;
    @SerializedName(value = "extData")
    public AppointBoardExtVO extData;
    /**
     * Archive factory: createInstance returns a new empty object only when given 64520 and returns
     * null for any other value; createArray just allocates an array of the requested length.
     */
    public static final DecodingFactory<AppointBoardResultVO> DECODER = new DecodingFactory<AppointBoardResultVO>() {
        @Override
        public AppointBoardResultVO[] createArray(int n) {
            return new AppointBoardResultVO[n];
        }

        @Override
        public AppointBoardResultVO createInstance(int n) {
            if (n == 64520) {
                return new AppointBoardResultVO();
            }
            return null;
        }
    };
    /**
     * Rebuilds an object from a Parcel written by writeToParcel by delegating to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<AppointBoardResultVO> CREATOR = new Parcelable.Creator<AppointBoardResultVO>() {
        public AppointBoardResultVO createFromParcel(Parcel in) {
            return new AppointBoardResultVO(in);
        }

        public AppointBoardResultVO[] newArray(int size) {
            return new AppointBoardResultVO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Loops until nextMemberHash returns zero or a negative value. Each known hash assigns one
     * field and continues the loop. Any other hash falls out of the switch to skipAny, so an
     * unknown member is passed over instead of being read into a field. A field absent from the
     * stream keeps its default of 0 or null.
     */
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int n;
            if ((n = unarchiver.nextMemberHash()) <= 0) {
                return;
            }
            switch (n) {
                case 1986: {
                    this.totalRecords = unarchiver.readLong();
                    continue;
                }
                case 18294: {
                    this.extData = unarchiver.readObject(AppointBoardExtVO.DECODER);
                    continue;
                }
                case 49174: {
                    this.pageNo = unarchiver.readInt();
                    continue;
                }
                case 49913: {
                    this.appointList = unarchiver.readArray(AppointBoardItemVO.DECODER);
                    continue;
                }
                case 58377: {
                    this.pageSize = unarchiver.readInt();
                    continue;
                }
            }
            unarchiver.skipAny();
        }
    }

    /**
     * Writes each field as a tag int followed by its value and ends with -1, which is what stops
     * the reading loop. The write order differs from the case order in the reader, which is
     * harmless because the reader dispatches on each tag. A new field needs a tag here and a
     * matching case in the constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(18294);
        out.writeParcelable(this.extData, flags);
        out.writeInt(49913);
        out.writeTypedArray(this.appointList, flags);
        out.writeInt(49174);
        out.writeInt(this.pageNo);
        out.writeInt(58377);
        out.writeInt(this.pageSize);
        out.writeInt(1986);
        out.writeLong(this.totalRecords);
        out.writeInt(-1);
    }

    public AppointBoardResultVO() {
    }

    /**
     * Reads tag/value pairs until it reads -1. Each tag must use the same read call that
     * writeToParcel used for that field; for example, tag 1986 is followed by a long, so reading
     * it with readInt would misalign every later read.
     */
    private AppointBoardResultVO(Parcel in) {
        while (true) {
            int n;
            if ((n = in.readInt()) == -1) {
                return;
            }
            switch (n) {
                case 1986: {
                    this.totalRecords = in.readLong();
                    continue;
                }
                case 18294: {
                    this.extData = (AppointBoardExtVO) in.readParcelable(new SingleClassLoader(AppointBoardExtVO.class));
                    continue;
                }
                case 49174: {
                    this.pageNo = in.readInt();
                    continue;
                }
                case 49913: {
                    this.appointList = in.createTypedArray(AppointBoardItemVO.CREATOR);
                    continue;
                }
                case 58377: {
                    this.pageSize = in.readInt();
                    continue;
                }
            }
        }
    }

    /**
     * Returns null for a null or zero-length array. Otherwise it converts element by element and
     * keeps nulls in their positions, so [a, null] becomes [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(AppointBoardResultVO[] array) {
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

    public DPObject toDPObject() {
        // Stores one key per field under the class name. A null extData is stored as null, and the
        // list is converted through AppointBoardItemVO.toDPObjectArray.
        return new DPObject("AppointBoardResultVO").edit().put("extData", this.extData == null ? null : this.extData.toDPObject()).put("appointList", AppointBoardItemVO.toDPObjectArray(this.appointList)).put("pageNo", this.pageNo).put("pageSize", this.pageSize).put("totalRecords", this.totalRecords).generate();
    }

    public String toJson() {
        // Gson serializes the public instance fields under their @SerializedName keys and leaves
        // out the static DECODER and CREATOR fields by default.
        return new Gson().toJson(this);
    }
}
