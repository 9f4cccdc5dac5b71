/*
 * Carries an int code and a String msg and converts them between the archive stream, an Android
 * Parcel, DPObject and JSON. The archive reader first asks DECODER for an instance, which it gets
 * only for index 36004, and then calls decode(), which assigns msg and code by member key.
 * writeToParcel writes tag and value pairs ended by -1, and the private constructor reads them
 * back by tag; the tags equal the archive keys 42880 and 44483.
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

public class SaaSBaseResponse implements Parcelable, Decodable {
    public static final DecodingFactory<SaaSBaseResponse> DECODER = new DecodingFactory() {
        public java.lang.Object a(int index) {
            return createInstance(index);
        }

        public java.lang.Object[] b(int size) {
            return createArray(size);
        }

        public SaaSBaseResponse[] createArray(int size) {
            return new SaaSBaseResponse[size];
        }

        public SaaSBaseResponse createInstance(int index) {
            // Every other index gives null.
            if (index == 36004) {
                return new SaaSBaseResponse();
            } else {
                return null;
            }
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            int i = decoder.readMemberKey();
            // Decoding stops at the first zero or negative key; unlisted keys go to skipAny().
            if (i <= 0) {
                break;
            }

            switch (i) {
                case 42880:
                    msg = decoder.readString();
                    break;
                case 44483:
                    code = decoder.readInt();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    /**
     * <p>Key types are listed here: 36004 SaaSBaseResponse; 42880 msg; 44483 code;</p>
     */
    public static final Parcelable.Creator<SaaSBaseResponse> CREATOR = new Parcelable.Creator() {
        public SaaSBaseResponse readFromParcel(Parcel parcel) {
            return new SaaSBaseResponse(parcel);
        }

        public SaaSBaseResponse[] newArrayOf(int size) {
            return new SaaSBaseResponse[size];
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

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // msg goes before code. The reader dispatches on tags, so the order is free, but each tag
        // must precede a value of the type the constructor reads for it.
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(-1);
    }

    public SaaSBaseResponse() {
    }

    private SaaSBaseResponse(Parcel parcel) {
        // Loops tag by tag until -1. A null msg comes back as null because writeString and
        // readString carry nulls, and a field whose tag was never written stays 0 or null.
        while (true) {
            switch (parcel.readInt()) {
                case 42880:
                    this.msg = parcel.readString();
                    break;
                case 44483:
                    this.code = parcel.readInt();
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Null or zero-length input gives null instead of an empty array. Each non-null element
     * becomes its DPObject, and null elements stay null.
     */
    public static DPObject[] toDPObjectArray(SaaSBaseResponse[] saaSBaseResponseArray) {
        DPObject[] dpObjectArray = null;
        if (saaSBaseResponseArray != null && saaSBaseResponseArray.length > 0) {
            dpObjectArray = new DPObject[saaSBaseResponseArray.length];
            int length = saaSBaseResponseArray.length;
            for (int i = 0; i < length; ++i) {
                if (saaSBaseResponseArray[i] != null) {
                    dpObjectArray[i] = saaSBaseResponseArray[i].toDPObject();
                } else {
                    dpObjectArray[i] = null;
                }
            }
        }
        return dpObjectArray;
    }

    public DPObject toDPObject() {
        return new DPObject("SaaSBaseResponse")
                .edit()
                .put("msg", this.msg)
                .put("code", this.code)
                .generate();
    }

    public String toJson() {
        // The JSON uses the @SerializedName keys code and msg; with the default Gson, a null msg
        // is left out.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
