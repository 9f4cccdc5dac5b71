/*
 * Holds one time-slot entry of the appointment board: two ids, begin and end times as longs,
 * client name and phone, product names, and four int codes, two of which have a display-name
 * string beside them. Like the other board classes, it is rebuilt from the archive stream by
 * decode through DECODER, rebuilt from an Android Parcel by a private constructor through CREATOR,
 * and flattened to a DPObject or JSON. Both readers switch on the same thirteen int tags, one per
 * field, that writeToParcel writes before each value. Each reader stops on its own end signal: a
 * hash of zero or below in the archive, -1 in the Parcel.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointBoardPeriodVO implements Parcelable, Decodable {
    public static final Parcelable.Creator<AppointBoardPeriodVO> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createObject(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardPeriodVO createObject(Parcel parcel) {
            return new AppointBoardPeriodVO(parcel);
        }

        public AppointBoardPeriodVO[] newTypedArray(int i) {
            return new AppointBoardPeriodVO[i];
        }
    };
    /**
     * Only type id 62795 produces an instance; any other id gives null.
     */
    public static final DecodingFactory<AppointBoardPeriodVO> DECODER = new DecodingFactory() {
        @Override // com.dianping.archive.DecodingFactory
        public Object createInstance(int i) {
            return createObject(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardPeriodVO createObject(int i) {
            if (i != 62795) {
                return null;
            }
            return new AppointBoardPeriodVO();
        }

        public AppointBoardPeriodVO[] newTypedArray(int i) {
            return new AppointBoardPeriodVO[i];
        }
    };
    /**
     * beginTime and endTime are copied as plain longs in every form, so no unit conversion takes
     * place in this class.
     */
    @SerializedName("appointId")
    public long appointId;
    @SerializedName("beginTime")
    public long beginTime;
    @SerializedName("clientName")
    public String clientName;
    /**
     * consumeType, fromType, recordType and status are carried as raw ints. fromTypeName and
     * recordTypeName are separate strings that travel with them and are not derived from the codes
     * here.
     */
    @SerializedName("consumeType")
    public int consumeType;
    @SerializedName("endTime")
    public long endTime;
    @SerializedName("fromType")
    public int fromType;
    @SerializedName("fromTypeName")
    public String fromTypeName;
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("occupyId")
    public long occupyId;
    @SerializedName("productNames")
    public String productNames;
    @SerializedName("recordType")
    public int recordType;
    @SerializedName("recordTypeName")
    public String recordTypeName;
    @SerializedName("status")
    public int status;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Each positive hash either matches one of the thirteen known tags and reads the matching
        // type (readLong for ids and times, readInt for codes, readString for text) or goes to
        // skipAny. A hash of zero or below ends the object.
        while (true) {
            int hash = unarchiver.readMemberHash();
            if (hash > 0) {
                switch (hash) {
                    case 795:
                        this.beginTime = unarchiver.readLong();
                        break;
                    case 1343:
                        this.status = unarchiver.readInt();
                        break;
                    case 17733:
                        this.clientName = unarchiver.readString();
                        break;
                    case 24884:
                        this.mobilePhone = unarchiver.readString();
                        break;
                    case 25388:
                        this.appointId = unarchiver.readLong();
                        break;
                    case 28062:
                        this.consumeType = unarchiver.readInt();
                        break;
                    case 33748:
                        this.fromType = unarchiver.readInt();
                        break;
                    case 34335:
                        this.recordTypeName = unarchiver.readString();
                        break;
                    case 46090:
                        this.occupyId = unarchiver.readLong();
                        break;
                    case 50573:
                        this.fromTypeName = unarchiver.readString();
                        break;
                    case 51835:
                        this.endTime = unarchiver.readLong();
                        break;
                    case 60441:
                        this.productNames = unarchiver.readString();
                        break;
                    case 62694:
                        this.recordType = unarchiver.readInt();
                        break;
                    default:
                        // skipAny passes over the value of a tag this class does not list, so an
                        // extra field in the archive does not stop decoding.
                        unarchiver.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The tags go out in a different order from the switch; since the reader looks values up
        // by tag, only the trailing -1 has a fixed place. Each tag's value type must match its
        // reader: 46090, 25388, 51835 and 795 carry longs, 60441, 34335, 50573, 24884 and 17733
        // carry strings, and the rest carry ints.
        parcel.writeInt(28062);
        parcel.writeInt(this.consumeType);
        parcel.writeInt(46090);
        parcel.writeLong(this.occupyId);
        parcel.writeInt(60441);
        parcel.writeString(this.productNames);
        parcel.writeInt(34335);
        parcel.writeString(this.recordTypeName);
        parcel.writeInt(62694);
        parcel.writeInt(this.recordType);
        parcel.writeInt(50573);
        parcel.writeString(this.fromTypeName);
        parcel.writeInt(33748);
        parcel.writeInt(this.fromType);
        parcel.writeInt(24884);
        parcel.writeString(this.mobilePhone);
        parcel.writeInt(25388);
        parcel.writeLong(this.appointId);
        parcel.writeInt(17733);
        parcel.writeString(this.clientName);
        parcel.writeInt(51835);
        parcel.writeLong(this.endTime);
        parcel.writeInt(795);
        parcel.writeLong(this.beginTime);
        parcel.writeInt(1343);
        parcel.writeInt(this.status);
        parcel.writeInt(-1);
    }

    public AppointBoardPeriodVO() {
    }

    /**
     * Reads a tag, reads the value type that tag calls for, and repeats until -1; a field whose
     * tag is missing keeps 0 or null. For example, a parcel holding 1343, 2, -1 sets status to 2
     * and leaves every other field at its default.
     */
    private AppointBoardPeriodVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // This switch has no default branch, so an unmatched tag is passed by and the loop
                // reads the next int as a tag.
                switch (readInt) {
                    case 795:
                        this.beginTime = parcel.readLong();
                        break;
                    case 1343:
                        this.status = parcel.readInt();
                        break;
                    case 17733:
                        this.clientName = parcel.readString();
                        break;
                    case 24884:
                        this.mobilePhone = parcel.readString();
                        break;
                    case 25388:
                        this.appointId = parcel.readLong();
                        break;
                    case 28062:
                        this.consumeType = parcel.readInt();
                        break;
                    case 33748:
                        this.fromType = parcel.readInt();
                        break;
                    case 34335:
                        this.recordTypeName = parcel.readString();
                        break;
                    case 46090:
                        this.occupyId = parcel.readLong();
                        break;
                    case 50573:
                        this.fromTypeName = parcel.readString();
                        break;
                    case 51835:
                        this.endTime = parcel.readLong();
                        break;
                    case 60441:
                        this.productNames = parcel.readString();
                        break;
                    case 62694:
                        this.recordType = parcel.readInt();
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Returns null for a null or zero-length input. Otherwise it builds an array of the same
     * length and leaves null at any index whose slot is null.
     */
    public static DPObject[] toDPObjectArray(AppointBoardPeriodVO[] vos) {
        if (vos == null || vos.length <= 0) {
            return null;
        }
        DPObject[] objects = new DPObject[vos.length];
        int length = vos.length;
        for (int i = 0; i < length; i++) {
            if (vos[i] != null) {
                objects[i] = vos[i].toDPObject();
            } else {
                objects[i] = null;
            }
        }
        return objects;
    }

    public DPObject toDPObject() {
        // Each field is stored under its Java field name with the put method for its type; putLong
        // is used for the four long fields.
        return new DPObject("AppointBoardPeriodVO").edit().putInt("consumeType", this.consumeType).putLong("occupyId", this.occupyId).putString("productNames", this.productNames).putString("recordTypeName", this.recordTypeName).putInt("recordType", this.recordType).putString("fromTypeName", this.fromTypeName).putInt("fromType", this.fromType).putString("mobilePhone", this.mobilePhone).putLong("appointId", this.appointId).putString("clientName", this.clientName).putLong("endTime", this.endTime).putLong("beginTime", this.beginTime).putInt("status", this.status).build();
    }

    public String toJson() {
        // Gson writes every public field under its @SerializedName key, which here is the same as
        // the field name.
        return new Gson().toJson(this);
    }
}
