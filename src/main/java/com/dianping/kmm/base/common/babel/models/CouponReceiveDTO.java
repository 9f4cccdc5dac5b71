/*
 * Carries one received coupon record, including its rule list, usable-shop list and shop id array,
 * and converts it between an archive stream, an Android Parcel, a DPObject and JSON. decode and
 * the private Parcel constructor dispatch on the same set of integer keys, so a field read on
 * either path lands in the same member. Nested CouponRuleDTO and CouponVisualShopDTO arrays go
 * through those classes' DECODER, CREATOR and toDPObjectArray, so any change to their formats also
 * affects this class. DECODER and CREATOR are the static entry points that the two frameworks use
 * to create instances.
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

public class CouponReceiveDTO implements Parcelable, Decodable {

    @SerializedName("desc")
    public String desc;

    /**
     * 优惠劵面值
     */
    @SerializedName("amount")
    public long amount;

    /**
     * 阅读状态
     */
    @SerializedName("readStatus")
    public int readStatus;

    /**
     * 优惠劵适用规则
     */
    @SerializedName("couponRules")
    public CouponRuleDTO[] couponRules;

    /**
     * 有效期结束时间
     */
    @SerializedName("endTime")
    public long endTime;

    /**
     * 面向产品ID
     */
    @SerializedName("productID")
    public long productID;

    /**
     * 优惠劵类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 优惠劵Id
     */
    @SerializedName("couponID")
    public long couponID;

    /**
     * 优惠劵名称
     */
    @SerializedName("name")
    public String name;

    /**
     * 面向产品类型
     */
    @SerializedName("productType")
    public int productType;

    /**
     * 券折扣
     */
    @SerializedName("discount")
    public double discount;

    /**
     * 优惠劵领取Id
     */
    @SerializedName("couponReceiveID")
    public long couponReceiveID;

    /**
     * 可用门店Ids
     */
    @SerializedName("visualShopIDs")
    public int[] visualShopIDs;

    /**
     * 可用门店
     */
    @SerializedName("visualShopDTOs")
    public CouponVisualShopDTO[] visualShopDTOs;

    /**
     * 面向产品名称
     */
    @SerializedName("productName")
    public String productName;

    /**
     * 状态
     */
    @SerializedName("status")
    public int status;

    /**
     * 有效期开始时间
     */
    @SerializedName("beginTime")
    public long beginTime;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Consumes key/value pairs until readMemberKey gives zero or less, so fields may arrive in
        // any order, and absent keys leave the Java defaults (0, 0.0 or null).
        while (true) {
            int flag = decoder.readMemberKey();
            if (flag <= 0) {
                break;
            }
            switch (flag) {
                case 795:
                    beginTime = decoder.readLong();
                    break;
                case 1343:
                    status = decoder.readInt();
                    break;
                case 2830:
                    productName = decoder.readString();
                    break;
                case 13526:
                    // Object arrays are built element by element by the nested class's DECODER,
                    // whereas the int array below uses the decoder's primitive reader.
                    visualShopDTOs = decoder.readArray(CouponVisualShopDTO.DECODER);
                    break;
                case 17227:
                    visualShopIDs = decoder.readIntArray();
                    break;
                case 22466:
                    couponReceiveID = decoder.readLong();
                    break;
                case 25865:
                    discount = decoder.readDouble();
                    break;
                case 26590:
                    productType = decoder.readInt();
                    break;
                case 31416:
                    name = decoder.readString();
                    break;
                case 34348:
                    couponID = decoder.readLong();
                    break;
                case 36620:
                    type = decoder.readInt();
                    break;
                case 38660:
                    productID = decoder.readLong();
                    break;
                case 51835:
                    endTime = decoder.readLong();
                    break;
                case 52775:
                    couponRules = decoder.readArray(CouponRuleDTO.DECODER);
                    break;
                case 61184:
                    readStatus = decoder.readInt();
                    break;
                case 64482:
                    amount = decoder.readLong();
                    break;
                case 65215:
                    desc = decoder.readString();
                    break;
                default:
                    // Skipping the value of an unrecognised key keeps the stream positioned on the
                    // next key, so a payload with extra fields still decodes.
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a different order from decode, which does no harm because the
        // reader matches on each key. What must hold is that every key here has a matching case in
        // the Parcel constructor and that -1 comes last.
        out.writeInt(2830);
        out.writeString(productName);
        out.writeInt(52775);
        // writeTypedArray records the length before the elements, or -1 for a null array, so
        // createTypedArray in the constructor restores null as null.
        out.writeTypedArray(couponRules, flags);
        out.writeInt(51835);
        out.writeLong(endTime);
        out.writeInt(795);
        out.writeLong(beginTime);
        out.writeInt(61184);
        out.writeInt(readStatus);
        out.writeInt(1343);
        out.writeInt(status);
        out.writeInt(38660);
        out.writeLong(productID);
        out.writeInt(26590);
        out.writeInt(productType);
        out.writeInt(25865);
        out.writeDouble(discount);
        out.writeInt(64482);
        out.writeLong(amount);
        out.writeInt(65215);
        out.writeString(desc);
        out.writeInt(36620);
        out.writeInt(type);
        out.writeInt(31416);
        out.writeString(name);
        out.writeInt(13526);
        out.writeTypedArray(visualShopDTOs, flags);
        out.writeInt(17227);
        out.writeIntArray(visualShopIDs);
        out.writeInt(22466);
        out.writeLong(couponReceiveID);
        out.writeInt(34348);
        out.writeLong(couponID);
        out.writeInt(-1);
    }

    public CouponReceiveDTO() {

    }

    private CouponReceiveDTO(Parcel in) {
        while (true) {
            // The -1 that writeToParcel writes last is the only exit from this loop.
            int tag = in.readInt();
            if (tag == -1) {
                break;
            }
            switch (tag) {
                case 2830:
                    productName = in.readString();
                    break;
                case 13526:
                    visualShopDTOs = in.createTypedArray(CouponVisualShopDTO.CREATOR);
                    break;
                case 17227:
                    visualShopIDs = in.createIntArray();
                    break;
                case 22466:
                    couponReceiveID = in.readLong();
                    break;
                case 25865:
                    discount = in.readDouble();
                    break;
                case 26590:
                    productType = in.readInt();
                    break;
                case 31416:
                    name = in.readString();
                    break;
                case 34348:
                    couponID = in.readLong();
                    break;
                case 36620:
                    type = in.readInt();
                    break;
                case 38660:
                    productID = in.readLong();
                    break;
                case 51835:
                    endTime = in.readLong();
                    break;
                case 52775:
                    couponRules = in.createTypedArray(CouponRuleDTO.CREATOR);
                    break;
                case 61184:
                    readStatus = in.readInt();
                    break;
                case 64482:
                    amount = in.readLong();
                    break;
                case 65215:
                    desc = in.readString();
                    break;
                // Java matches case labels regardless of where default sits, so 795 and 1343 below
                // are still recognised. default consumes nothing, so an unknown key would leave
                // its value to be read as the next key.
                default:
                    break;
                case 795:
                    beginTime = in.readLong();
                    break;
                case 1343:
                    status = in.readInt();
                    break;
            }
        }
    }

    public static DPObject[] toDPObjectArray(CouponReceiveDTO[] array) {
        // Returns null for a null or zero-length input; otherwise slots map one to one and null
        // entries stay null, e.g. [x, null, y] gives [X, null, Y].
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
        // Nested arrays pass through their toDPObjectArray, so an empty couponRules or
        // visualShopDTOs array is stored as null, while visualShopIDs is put as the raw int array.
        DPObject dpObject = new DPObject("CouponReceiveDTO")
                .edit()
                .put("productName", productName)
                .put("couponRules", CouponRuleDTO.toDPObjectArray(couponRules))
                .put("endTime", endTime)
                .put("beginTime", beginTime)
                .put("readStatus", readStatus)
                .put("status", status)
                .put("productID", productID)
                .put("productType", productType)
                .put("discount", discount)
                .put("amount", amount)
                .put("desc", desc)
                .put("type", type)
                .put("name", name)
                .put("visualShopDTOs", CouponVisualShopDTO.toDPObjectArray(visualShopDTOs))
                .put("visualShopIDs", visualShopIDs)
                .put("couponReceiveID", couponReceiveID)
                .put("couponID", couponID).generate();
        return dpObject;
    }

    public String toJson() {
        // Gson writes the public fields under their @SerializedName names and by default leaves
        // out those that are null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are flattened into the parcel.
        return 0;
    }

    public static final DecodingFactory<CouponReceiveDTO> DECODER = new DecodingFactory() {
        @SuppressWarnings("unchecked")
        public CouponReceiveDTO[] createArray(int i) {
            return new CouponReceiveDTO[i];
        }

        public CouponReceiveDTO createInstance(int index) {
            // Only index 28276 produces an instance, so any other type index gets null; b and a
            // are untyped forwards to createArray and createInstance.
            if (index == 28276) {
                return new CouponReceiveDTO();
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
    public static final Parcelable.Creator<CouponReceiveDTO> CREATOR = new Parcelable.Creator() {

        // Parcel reading goes through the private constructor; createFromParcel and newArray
        // forward to create and createArray.
        public CouponReceiveDTO create(Parcel parcel) {
            return new CouponReceiveDTO(parcel);
        }

        @SuppressWarnings("unchecked")
        public CouponReceiveDTO[] createArray(int i) {
            return new CouponReceiveDTO[i];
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
