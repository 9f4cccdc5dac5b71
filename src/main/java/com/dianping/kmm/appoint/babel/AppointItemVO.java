/*
 * Describes one bookable item (code, id, name, type, price, vip price) together with the employees
 * attached to it, and converts it between an Unarchiver stream, an Android Parcel, a DPObject and
 * JSON. decode fills fields by member hash and reads the employee array through
 * AppointItemEmployeeVO.DECODER. The Parcel path pairs each value with an int tag and ends with
 * -1, and the employee array travels via writeTypedArray and AppointItemEmployeeVO.CREATOR.
 * toDPObject converts the employees through that class's toDPObjectArray.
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

public class AppointItemVO implements Parcelable, Decoding {
    @SerializedName(value = "itemType")
    public int itemType;
    @SerializedName(value = "vipPrice")
    public int vipPrice;
    @SerializedName(value = "price")
    public int price;
    @SerializedName(value = "itemName")
    public String itemName;
    @SerializedName(value = "itemID")
    public int itemID;
    @SerializedName(value = "itemCode")
    public String itemCode;
    @SerializedName(value = "employees")
    public AppointItemEmployeeVO[] employees;
    /**
     * createInstance builds an empty object only for 2081 and returns null for any other value;
     * createArray allocates an array of the given length.
     */
    public static final DecodingFactory<AppointItemVO> DECODER = new DecodingFactory<AppointItemVO>() {
        @Override
        public AppointItemVO[] createArray(int n) {
            return new AppointItemVO[n];
        }

        @Override
        public AppointItemVO createInstance(int n) {
            if (n == 2081) {
                return new AppointItemVO();
            }
            return null;
        }
    };
    public static final Parcelable.Creator<AppointItemVO> CREATOR = new Parcelable.Creator<AppointItemVO>() {
        public AppointItemVO createFromParcel(Parcel in) {
            return new AppointItemVO(in);
        }

        public AppointItemVO[] newArray(int size) {
            return new AppointItemVO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Runs until nextMemberHash gives zero or less. Seven hashes map to fields, and every other
     * hash is consumed by skipAny so that the following members stay aligned.
     */
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int n;
            if ((n = unarchiver.nextMemberHash()) <= 0) {
                return;
            }
            switch (n) {
                case 29372: {
                    // readArray uses the employee DECODER both to size the array and to create
                    // each element.
                    this.employees = unarchiver.readArray(AppointItemEmployeeVO.DECODER);
                    continue;
                }
                case 40327: {
                    this.itemCode = unarchiver.readString();
                    continue;
                }
                case 45777: {
                    this.itemID = unarchiver.readInt();
                    continue;
                }
                case 46870: {
                    this.price = unarchiver.readInt();
                    continue;
                }
                case 54488: {
                    this.vipPrice = unarchiver.readInt();
                    continue;
                }
                case 60946: {
                    this.itemName = unarchiver.readString();
                    continue;
                }
                case 64194: {
                    this.itemType = unarchiver.readInt();
                    continue;
                }
            }
            unarchiver.skipAny();
        }
    }

    /**
     * Emits seven tag/value pairs and the -1 terminator. The order differs from the reader's
     * switch, which is fine because the reader matches on each tag rather than on position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(40327);
        out.writeString(this.itemCode);
        out.writeInt(64194);
        out.writeInt(this.itemType);
        out.writeInt(46870);
        out.writeInt(this.price);
        out.writeInt(54488);
        out.writeInt(this.vipPrice);
        out.writeInt(29372);
        // writeTypedArray records the length and then each element; the constructor rebuilds the
        // array with createTypedArray, and a null array comes back as null.
        out.writeTypedArray(this.employees, flags);
        out.writeInt(60946);
        out.writeString(this.itemName);
        out.writeInt(45777);
        out.writeInt(this.itemID);
        out.writeInt(-1);
    }

    public AppointItemVO() {
    }

    /**
     * Loops over tags until it reads -1; a tag whose value type does not match the read call here
     * would shift every later read.
     */
    private AppointItemVO(Parcel in) {
        while (true) {
            int n;
            if ((n = in.readInt()) == -1) {
                return;
            }
            switch (n) {
                case 29372: {
                    this.employees = in.createTypedArray(AppointItemEmployeeVO.CREATOR);
                    continue;
                }
                case 40327: {
                    this.itemCode = in.readString();
                    continue;
                }
                case 45777: {
                    this.itemID = in.readInt();
                    continue;
                }
                case 46870: {
                    this.price = in.readInt();
                    continue;
                }
                case 54488: {
                    this.vipPrice = in.readInt();
                    continue;
                }
                case 60946: {
                    this.itemName = in.readString();
                    continue;
                }
                case 64194: {
                    this.itemType = in.readInt();
                    continue;
                }
            }
        }
    }

    /**
     * Gives null for a null or empty array; otherwise each element is converted in order, with
     * null slots kept as null.
     */
    public static DPObject[] toDPObjectArray(AppointItemVO[] array) {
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
        // Builds a DPObject named AppointItemVO with one key per field; employees becomes an array
        // of DPObjects via AppointItemEmployeeVO.toDPObjectArray.
        return new DPObject("AppointItemVO").edit().put("itemCode", this.itemCode).put("itemType", this.itemType).put("price", this.price).put("vipPrice", this.vipPrice).put("employees", AppointItemEmployeeVO.toDPObjectArray(this.employees)).put("itemName", this.itemName).put("itemID", this.itemID).generate();
    }

    public String toJson() {
        // Gson writes all seven instance fields, including the nested employees array, under their
        // @SerializedName keys.
        return new Gson().toJson(this);
    }
}
