/*
 * Carries one employee entry (id, code, name and an int flag isClientAppoint) and moves it between
 * an Unarchiver stream, an Android Parcel, a DPObject and JSON. decode assigns fields by member
 * hash. writeToParcel writes tag/value pairs closed by -1, and the private Parcel constructor
 * reads them back by tag. AppointItemVO holds an array of these objects and converts it through
 * DECODER, CREATOR and toDPObjectArray.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointItemEmployeeVO implements Parcelable, Decoding {
    @SerializedName(value = "employeeId")
    public int employeeId;
    @SerializedName(value = "isClientAppoint")
    public int isClientAppoint;
    @SerializedName(value = "employeeCode")
    public String employeeCode;
    @SerializedName(value = "employeeName")
    public String employeeName;
    /**
     * createInstance returns a new empty object only for 64068 and returns null for anything else.
     */
    public static final DecodingFactory<AppointItemEmployeeVO> DECODER = new DecodingFactory<AppointItemEmployeeVO>() {
        @Override
        public AppointItemEmployeeVO[] createArray(int n) {
            return new AppointItemEmployeeVO[n];
        }

        @Override
        public AppointItemEmployeeVO createInstance(int n) {
            if (n == 64068) {
                return new AppointItemEmployeeVO();
            }
            return null;
        }
    };
    public static final Parcelable.Creator<AppointItemEmployeeVO> CREATOR = new Parcelable.Creator<AppointItemEmployeeVO>() {
        public AppointItemEmployeeVO createFromParcel(Parcel in) {
            return new AppointItemEmployeeVO(in);
        }

        public AppointItemEmployeeVO[] newArray(int size) {
            return new AppointItemEmployeeVO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Known hashes set their field and continue. Other hashes fall through to skipAny. A hash of
     * zero or below ends decoding, and unread fields stay at 0 or null.
     */
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int n;
            if ((n = unarchiver.nextMemberHash()) <= 0) {
                return;
            }
            switch (n) {
                case 22177: {
                    this.employeeName = unarchiver.readString();
                    continue;
                }
                case 39247: {
                    this.employeeCode = unarchiver.readString();
                    continue;
                }
                case 54377: {
                    this.isClientAppoint = unarchiver.readInt();
                    continue;
                }
                case 63082: {
                    this.employeeId = unarchiver.readInt();
                    continue;
                }
            }
            unarchiver.skipAny();
        }
    }

    /**
     * Pairs each value with its tag and ends with -1. The two strings go through writeString, so a
     * null name or code is read back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(39247);
        out.writeString(this.employeeCode);
        out.writeInt(54377);
        out.writeInt(this.isClientAppoint);
        out.writeInt(22177);
        out.writeString(this.employeeName);
        out.writeInt(63082);
        out.writeInt(this.employeeId);
        out.writeInt(-1);
    }

    public AppointItemEmployeeVO() {
    }

    /**
     * Reads until the -1 terminator. The order of the tags in the Parcel does not matter, but each
     * tag must be followed by a value of the type the matching case reads: a string for 22177 and
     * 39247, an int for 54377 and 63082.
     */
    private AppointItemEmployeeVO(Parcel in) {
        while (true) {
            int n;
            if ((n = in.readInt()) == -1) {
                return;
            }
            switch (n) {
                case 22177: {
                    this.employeeName = in.readString();
                    continue;
                }
                case 39247: {
                    this.employeeCode = in.readString();
                    continue;
                }
                case 54377: {
                    this.isClientAppoint = in.readInt();
                    continue;
                }
                case 63082: {
                    this.employeeId = in.readInt();
                    continue;
                }
            }
        }
    }

    /**
     * Null or zero-length input gives null. Otherwise there is one result per element, with null
     * kept for null, so an array of three with a null in the middle yields three entries, the
     * middle one null.
     */
    public static DPObject[] toDPObjectArray(AppointItemEmployeeVO[] array) {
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

    /**
     * Maps each field to a key of the same name, with the ints and strings stored as they are.
     */
    public DPObject toDPObject() {
        return new DPObject("AppointItemEmployeeVO").edit().put("employeeCode", this.employeeCode).put("isClientAppoint", this.isClientAppoint).put("employeeName", this.employeeName).put("employeeId", this.employeeId).generate();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
