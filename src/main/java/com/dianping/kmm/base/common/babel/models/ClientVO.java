/*
 * Holds a response whose payload is one ClientDTO alongside the inherited baseData, msg and code
 * fields, and converts it between an archive stream, an Android Parcel, a DPObject and a Gson JSON
 * string. decode reads from the archive, while writeToParcel and the private Parcel constructor
 * round-trip the object through a parcel using the same integer keys as decode. DECODER and
 * CREATOR are the static factories that the archive and parcel code call to build instances and
 * arrays.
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

public class ClientVO extends BaseResponseVO {

    /**
     * 返回结果
     */
    @SerializedName("data")
    public ClientDTO data;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Reads keys until one is zero or less, so key order in the stream does not matter and a
        // repeated key overwrites the earlier value.
        while (true) {
            int flag = decoder.readMemberKey();
            if (flag <= 0) {
                break;
            }
            switch (flag) {
                case 839:
                    baseData = decoder.readObject(BaseData.DECODER);
                    break;
                case 42880:
                    msg = decoder.readString();
                    break;
                case 44483:
                    code = decoder.readInt();
                    break;
                case 61316:
                    data = decoder.readObject(ClientDTO.DECODER);
                    break;
                default:
                    // The value of an unknown key is still consumed, so the next readMemberKey
                    // lands on a key rather than on leftover data.
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Every value is preceded by its key and the record ends with -1, which the Parcel
        // constructor relies on to stop; the keys here must match the cases there.
        out.writeInt(839);
        out.writeParcelable(baseData, flags);
        out.writeInt(42880);
        out.writeString(msg);
        out.writeInt(44483);
        out.writeInt(code);
        out.writeInt(61316);
        out.writeParcelable(data, flags);
        out.writeInt(-1);
    }

    public ClientVO() {

    }

    private ClientVO(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 839:
                    // A null baseData written by writeParcelable comes back here as null.
                    baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 42880:
                    msg = in.readString();
                    break;
                case 44483:
                    code = in.readInt();
                    break;
                case 61316:
                    data = (ClientDTO) in.readParcelable(new SingleClassLoader(ClientDTO.class));
                    break;
                default:
                    // Nothing is read for an unknown key, so every key that writeToParcel emits
                    // needs a case here, or each later read falls out of step.
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(ClientVO[] array) {
        // Null or empty input yields null rather than an empty array; otherwise the result has the
        // same length, e.g. [a, null] gives [a.toDPObject(), null].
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

    @Override
    public DPObject toDPObject() {
        // Nested objects are converted through their own toDPObject, and a null stays null.
        DPObject dpObject = new DPObject("ClientVO").edit().put("baseData", baseData == null ? null : baseData.toDPObject()).put("msg", msg).put("code", code).put("data", data == null ? null : data.toDPObject()).generate();
        return dpObject;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static final DecodingFactory<ClientVO> DECODER = new DecodingFactory() {
        @SuppressWarnings("unchecked")
        public ClientVO[] createArray(int count) {
            return new ClientVO[count];
        }

        public ClientVO createInstance(int index) {
            // Only this one index yields an instance and any other index returns null; b and a are
            // untyped forwards to createArray and createInstance.
            if (index == 41499) {
                return new ClientVO();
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
    public static final Parcelable.Creator<ClientVO> CREATOR = new Parcelable.Creator() {

        // create builds the object through the private Parcel constructor; createFromParcel and
        // newArray only forward to create and createArray.
        public ClientVO create(Parcel parcel) {
            return new ClientVO(parcel);
        }

        @SuppressWarnings("unchecked")
        public ClientVO[] createArray(int i) {
            return new ClientVO[i];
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
