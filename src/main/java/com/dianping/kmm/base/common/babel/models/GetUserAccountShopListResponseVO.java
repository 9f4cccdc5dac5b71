/*
 * Holds a response whose payload is an array of ShopDTO next to the inherited baseData, msg and
 * code fields, and converts it between an archive stream, an Android Parcel, a DPObject and a Gson
 * JSON string. It follows the same key scheme as ClientVO, including key 61316 for data, but reads
 * and writes data as an array through ShopDTO's DECODER, CREATOR and toDPObjectArray rather than
 * as a single object. DECODER and CREATOR are the factories that the archive and parcel code call
 * to build instances.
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

public class GetUserAccountShopListResponseVO extends BaseResponseVO {

    /**
     * 响应数据
     */
    @SerializedName("data")
    public ShopDTO[] data;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Loops until a key of zero or less; key order in the stream is free, and a repeated key
        // overwrites the earlier value.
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
                    // readArray builds each element through ShopDTO.DECODER.
                    data = decoder.readArray(ShopDTO.DECODER);
                    break;
                default:
                    // The value of an unknown key is skipped so that the next key is read from the
                    // right place.
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each value is preceded by its key and the record ends in -1; writeTypedArray stores a
        // null data array as length -1, which createTypedArray turns back into null.
        out.writeInt(839);
        out.writeParcelable(baseData, flags);
        out.writeInt(42880);
        out.writeString(msg);
        out.writeInt(44483);
        out.writeInt(code);
        out.writeInt(61316);
        out.writeTypedArray(data, flags);
        out.writeInt(-1);
    }

    public GetUserAccountShopListResponseVO() {

    }

    private GetUserAccountShopListResponseVO(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 839:
                    baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 42880:
                    msg = in.readString();
                    break;
                case 44483:
                    code = in.readInt();
                    break;
                case 61316:
                    data = in.createTypedArray(ShopDTO.CREATOR);
                    break;
                // Consumes no value, so every key written by writeToParcel needs a case here.
                default:
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(GetUserAccountShopListResponseVO[] array) {
        // Null or zero-length input returns null; otherwise each element is converted at the same
        // index, with nulls kept.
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
        // baseData is converted only when non-null, and data goes through ShopDTO.toDPObjectArray,
        // so nested records appear as DPObjects rather than as Java objects.
        DPObject dpObject = new DPObject("GetUserAccountShopListResponseVO").edit().put("baseData", baseData == null ? null : baseData.toDPObject()).put("msg", msg).put("code", code).put("data", ShopDTO.toDPObjectArray(data)).generate();
        return dpObject;
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final DecodingFactory<GetUserAccountShopListResponseVO> DECODER = new DecodingFactory() {
        @SuppressWarnings("unchecked")
        public GetUserAccountShopListResponseVO[] createArray(int count) {
            return new GetUserAccountShopListResponseVO[count];
        }

        public GetUserAccountShopListResponseVO createInstance(int index) {
            // Only index 14467 creates an instance; any other index gets null.
            if (index == 14467) {
                return new GetUserAccountShopListResponseVO();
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
    public static final Parcelable.Creator<GetUserAccountShopListResponseVO> CREATOR = new Parcelable.Creator() {

        public GetUserAccountShopListResponseVO create(Parcel parcel) {
            return new GetUserAccountShopListResponseVO(parcel);
        }

        @SuppressWarnings("unchecked")
        public GetUserAccountShopListResponseVO[] createArray(int i) {
            return new GetUserAccountShopListResponseVO[i];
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
