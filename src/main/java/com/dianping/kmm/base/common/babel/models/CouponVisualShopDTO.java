/*
 * Holds one shop entry, an integer id and a name, and converts it between an archive stream, an
 * Android Parcel, a DPObject and JSON. decode and the Parcel constructor both dispatch on the keys
 * 13499 for shopID and 46537 for shopName, so the two paths fill the same fields. CouponReceiveDTO
 * builds its visualShopDTOs array through this class's DECODER, CREATOR and toDPObjectArray.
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

public class CouponVisualShopDTO implements Parcelable, Decodable {

    /**
     * 门店名称
     */
    @SerializedName("shopName")
    public String shopName;

    /**
     * 门店ID
     */
    @SerializedName("shopID")
    public int shopID;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Keys may arrive in either order; reading ends at the first key of zero or less and
        // leaves absent fields as 0 or null.
        while (true) {
            int flag = decoder.readMemberKey();
            if (flag <= 0) {
                break;
            }
            switch (flag) {
            case 13499:
                shopID = decoder.readInt();
                break;
            case 46537:
                shopName = decoder.readString();
                break;
            default:
                // Skipping an unknown value keeps the decoder aligned on the next key.
                decoder.skipAny();
                break;

            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order differs from the decode cases, which works because the reader matches
        // keys. The trailing -1 ends the constructor's loop, e.g. shopName "A" and shopID 5 give
        // 46537, "A", 13499, 5, -1.
        out.writeInt(46537);
        out.writeString(shopName);
        out.writeInt(13499);
        out.writeInt(shopID);
        out.writeInt(-1);

    }

    public CouponVisualShopDTO() {

    }

    private CouponVisualShopDTO(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag == -1) {
                break;
            }
            switch (tag) {
            case 13499:
                shopID = in.readInt();
                break;
            case 46537:
                shopName = in.readString();
                break;
            // Nothing is consumed for an unrecognised key, so writeToParcel and this switch must
            // list the same keys.
            default:
                break;

            }
        }

    }

    public static DPObject[] toDPObjectArray(CouponVisualShopDTO[] array) {
        // A null or empty array becomes null; otherwise output index i holds the conversion of
        // input i, or null.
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
        // Keys in the DPObject are the Java field names, not the numeric archive keys.
        DPObject dpObject = new DPObject("CouponVisualShopDTO").edit().put("shopName", shopName).put("shopID", shopID).generate();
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

    public static final DecodingFactory<CouponVisualShopDTO> DECODER = new DecodingFactory() {

        @SuppressWarnings("unchecked")
        public CouponVisualShopDTO[] createArray(int i) {
            return new CouponVisualShopDTO[i];
        }

        public CouponVisualShopDTO createInstance(int index) {
            // Only index 30279 creates an instance; b and a delegate to the typed methods.
            if (index == 30279) {
                return new CouponVisualShopDTO();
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

    public static final Parcelable.Creator<CouponVisualShopDTO> CREATOR = new Parcelable.Creator() {

        public CouponVisualShopDTO create(Parcel parcel) {
            return new CouponVisualShopDTO(parcel);
        }

        @SuppressWarnings("unchecked")
        public CouponVisualShopDTO[] createArray(int i) {
            return new CouponVisualShopDTO[i];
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
