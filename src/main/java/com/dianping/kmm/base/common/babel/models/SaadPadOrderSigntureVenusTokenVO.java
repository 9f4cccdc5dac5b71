/*
 * Extends BaseResponseVO with bucket, token, expiretime and clientID, and converts the whole
 * record, including the inherited baseData, msg and code, between the archive stream, an Android
 * Parcel, DPObject and JSON. DECODER yields an instance only for index 10332, and decode() then
 * fills all seven fields by member key, reading the nested baseData through BaseData.DECODER. In
 * the Parcel form each value follows its int tag, baseData is nested as a Parcelable, and -1
 * closes the record. writeToParcel and the private constructor must pair each tag with the same
 * value type.
 */
package com.dianping.kmm.base.common.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SaadPadOrderSigntureVenusTokenVO extends BaseResponseVO {

    /**
     * a() and b() forward to createInstance and createArray; an index other than 10332 yields
     * null.
     */
    public static final DecodingFactory<SaadPadOrderSigntureVenusTokenVO> DECODER = new DecodingFactory() {
        public java.lang.Object a(int index) {
            return createInstance(index);
        }

        public java.lang.Object[] b(int size) {
            return createArray(size);
        }

        public SaadPadOrderSigntureVenusTokenVO[] createArray(int size) {
            return new SaadPadOrderSigntureVenusTokenVO[size];
        }

        public SaadPadOrderSigntureVenusTokenVO createInstance(int index) {
            if (index == 10332) {
                return new SaadPadOrderSigntureVenusTokenVO();
            } else {
                return null;
            }
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            int i = decoder.readMemberKey();
            // A zero or negative key ends decoding; unlisted keys go to skipAny().
            if (i <= 0) {
                break;
            }

            switch (i) {
                case 3:
                    clientID = decoder.readString();
                    break;
                case 839:
                    // baseData is a nested record, so readObject hands it to BaseData.DECODER
                    // instead of reading a primitive.
                    baseData = decoder.readObject(BaseData.DECODER);
                    break;
                case 26145:
                    expiretime = decoder.readLong();
                    break;
                case 42880:
                    msg = decoder.readString();
                    break;
                case 44483:
                    code = decoder.readInt();
                    break;
                case 49007:
                    token = decoder.readString();
                    break;
                case 58416:
                    bucket = decoder.readString();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    /**
     * <p>Key types are listed here: 3 clientID; 839 BaseData; 10332 SaadPadOrderSigntureVenusTokenVO; 26145 expiretime; 42880 msg; 44483 code; 49007 token; 58416 bucket;</p>
     */
    public static final Parcelable.Creator<SaadPadOrderSigntureVenusTokenVO> CREATOR = new Parcelable.Creator() {
        public SaadPadOrderSigntureVenusTokenVO readFromParcel(Parcel parcel) {
            return new SaadPadOrderSigntureVenusTokenVO(parcel);
        }

        public SaadPadOrderSigntureVenusTokenVO[] newArrayOf(int size) {
            return new SaadPadOrderSigntureVenusTokenVO[size];
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    @SerializedName("bucket")
    public String bucket;

    @SerializedName("token")
    public String token;

    @SerializedName("expiretime")
    public long expiretime;

    @SerializedName("clientID")
    public String clientID;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(839);
        // writeParcelable stores the nested BaseData, or a null marker when it is absent, so the
        // reader can rebuild it; flags are passed through unchanged.
        out.writeParcelable(this.baseData, flags);
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(58416);
        out.writeString(this.bucket);
        out.writeInt(26145);
        out.writeLong(this.expiretime);
        out.writeInt(3);
        out.writeString(this.clientID);
        out.writeInt(49007);
        out.writeString(this.token);
        out.writeInt(-1);
    }

    public SaadPadOrderSigntureVenusTokenVO() {
    }

    /**
     * Reads tags until -1, with each tag followed by its value. Fields whose tag is absent keep
     * their default values.
     */
    private SaadPadOrderSigntureVenusTokenVO(Parcel parcel) {
        while (true) {
            switch (parcel.readInt()) {
                case 3:
                    this.clientID = parcel.readString();
                    break;
                case 839:
                    // readParcelable needs a class loader to resolve the BaseData class named in
                    // the parcel, and a baseData written as null comes back as null.
                    this.baseData = (BaseData) parcel.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 26145:
                    this.expiretime = parcel.readLong();
                    break;
                case 42880:
                    this.msg = parcel.readString();
                    break;
                case 44483:
                    this.code = parcel.readInt();
                    break;
                case 49007:
                    this.token = parcel.readString();
                    break;
                case 58416:
                    this.bucket = parcel.readString();
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it returns a same-length array in which null
     * elements remain null, so {v, null, w} gives {v.toDPObject(), null, w.toDPObject()}.
     */
    public static DPObject[] toDPObjectArray(SaadPadOrderSigntureVenusTokenVO[] saadPadOrderSigntureVenusTokenVOArray) {
        DPObject[] dpObjectArray = null;
        if (saadPadOrderSigntureVenusTokenVOArray != null && saadPadOrderSigntureVenusTokenVOArray.length > 0) {
            dpObjectArray = new DPObject[saadPadOrderSigntureVenusTokenVOArray.length];
            int length = saadPadOrderSigntureVenusTokenVOArray.length;
            for (int i = 0; i < length; ++i) {
                if (saadPadOrderSigntureVenusTokenVOArray[i] != null) {
                    dpObjectArray[i] = saadPadOrderSigntureVenusTokenVOArray[i].toDPObject();
                } else {
                    dpObjectArray[i] = null;
                }
            }
        }
        return dpObjectArray;
    }

    @Override
    public DPObject toDPObject() {
        // baseData is converted only when present, so a missing nested record is stored as null
        // rather than dereferenced.
        return new DPObject("SaadPadOrderSigntureVenusTokenVO")
                .edit()
                .put("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .put("msg", this.msg)
                .put("code", this.code)
                .put("bucket", this.bucket)
                .put("expiretime", this.expiretime)
                .put("clientID", this.clientID)
                .put("token", this.token)
                .generate();
    }

    @Override
    public String toJson() {
        // Gson also serializes inherited instance fields, so baseData, msg and code appear
        // alongside the four fields declared here.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
