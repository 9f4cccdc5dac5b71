/*
 * Holds one client record and moves it between four forms: a tagged archive stream read by decode,
 * an Android Parcel written by writeToParcel and read back by the private constructor, a DPObject
 * built by toDPObject, and a JSON string from Gson. In decode, writeToParcel and the Parcel
 * constructor each field has one integer tag, and it must be the same in all three. Readers switch
 * on the tag, so field order within a stream does not matter. Nested coupon and membership-card
 * arrays are handed to those classes' own DECODER, CREATOR and toDPObjectArray. JSON keys come
 * from the SerializedName annotations, not from the tags.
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

public class ClientDTO implements Parcelable, Decodable {
    /**
     * Gson uses these annotation names as JSON keys in toJson. The archive and Parcel paths ignore
     * them and use the integer tags in decode, writeToParcel and the Parcel constructor.
     */
    @SerializedName("allCoupons")
    public CouponReceiveDTO[] allCoupons;
    @SerializedName("coupons")
    public CouponReceiveDTO[] coupons;
    @SerializedName("clientCards")
    public ClientMembershipCardDTO[] clientCards;
    @SerializedName("lastUseTime")
    public long lastUseTime;
    @SerializedName("bindTime")
    public long bindTime;
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("remark")
    public String remark;
    @SerializedName("totalTimes")
    public int totalTimes;
    @SerializedName("totalConsumeAmount")
    public long totalConsumeAmount;
    @SerializedName("totalBalance")
    public long totalBalance;
    @SerializedName("openId")
    public String openId;
    @SerializedName("servicePersonName")
    public String servicePersonName;
    @SerializedName("isMember")
    public int isMember;
    @SerializedName("servicePersonId")
    public int servicePersonId;
    @SerializedName("source")
    public int source;
    @SerializedName("wechat")
    public String wechat;
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("sex")
    public int sex;
    @SerializedName("clientName")
    public String clientName;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("clientId")
    public int clientId;

    /**
     * Factory the archive reader uses to allocate ClientDTO arrays and blank instances. An
     * instance made here keeps default field values until decode fills it.
     */
    public static final DecodingFactory<ClientDTO> DECODER = new DecodingFactory<ClientDTO>() {
        @Override
        public ClientDTO[] createArray(int size) {
            return new ClientDTO[size];
        }

        @Override
        public ClientDTO createInstance(int index) {
            // Only this one index produces an instance; every other index gets null.
            if (index == 38919) {
                return new ClientDTO();
            }
            return null;
        }
    };

    /**
     * Android Parcelable hook. createFromParcel hands the Parcel to the private tag-reading
     * constructor, and newArray supplies the array when ClientDTO arrays are rebuilt from a
     * Parcel.
     */
    public static final Creator<ClientDTO> CREATOR = new Creator<ClientDTO>() {
        @Override
        public ClientDTO createFromParcel(Parcel in) {
            return new ClientDTO(in);
        }

        @Override
        public ClientDTO[] newArray(int size) {
            return new ClientDTO[size];
        }
    };

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Each field is preceded by its numeric tag; a non-positive tag ends the object
        while (true) {
            int index = unarchiver.readMemberKey();
            // The test is <= 0, so a zero key and any negative key both stop reading, not just -1.
            if (index <= 0) {
                return;
            }
            switch (index) {
                case 99:
                    clientId = unarchiver.readInt();
                    break;
                case 1734:
                    openId = unarchiver.readString();
                    break;
                case 3018:
                    remark = unarchiver.readString();
                    break;
                case 5141:
                    // Object arrays are delegated to the element class's DECODER, which allocates
                    // each element for readArray.
                    coupons = unarchiver.readArray(CouponReceiveDTO.DECODER);
                    break;
                case 13467:
                    shopId = unarchiver.readInt();
                    break;
                case 17733:
                    clientName = unarchiver.readString();
                    break;
                case 23528:
                    wechat = unarchiver.readString();
                    break;
                case 24000:
                    birthday = unarchiver.readLong();
                    break;
                case 24138:
                    clientCards = unarchiver.readArray(ClientMembershipCardDTO.DECODER);
                    break;
                case 24884:
                    mobilePhone = unarchiver.readString();
                    break;
                case 28078:
                    totalConsumeAmount = unarchiver.readLong();
                    break;
                case 29494:
                    totalTimes = unarchiver.readInt();
                    break;
                case 39819:
                    isMember = unarchiver.readInt();
                    break;
                case 41611:
                    source = unarchiver.readInt();
                    break;
                case 43745:
                    servicePersonId = unarchiver.readInt();
                    break;
                case 45909:
                    bindTime = unarchiver.readLong();
                    break;
                case 47653:
                    totalBalance = unarchiver.readLong();
                    break;
                case 48231:
                    sex = unarchiver.readInt();
                    break;
                case 48260:
                    addTime = unarchiver.readLong();
                    break;
                case 55724:
                    servicePersonName = unarchiver.readString();
                    break;
                case 58885:
                    lastUseTime = unarchiver.readLong();
                    break;
                case 59438:
                    // Shares element type and factory with coupons; only the tag tells the two
                    // arrays apart.
                    allCoupons = unarchiver.readArray(CouponReceiveDTO.DECODER);
                    break;
                // A tag without a case goes to skipAny() instead of raising an error, and the loop moves
                // on to the next tag.
                default:
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    /**
     * Emits each field as an int tag followed by its value, ending with -1. Write order need not
     * match the readers, since they switch on the tag. Each value writer must pair with the reader
     * under the same tag in the Parcel constructor, e.g. writeLong with readLong, or every later
     * read is shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(29494);
        dest.writeInt(totalTimes);
        dest.writeInt(48260);
        dest.writeLong(addTime);
        dest.writeInt(59438);
        // flags are passed through to the nested elements. A null array is written as a marker
        // that createTypedArray turns back into null.
        dest.writeTypedArray(allCoupons, flags);
        dest.writeInt(5141);
        dest.writeTypedArray(coupons, flags);
        dest.writeInt(24138);
        dest.writeTypedArray(clientCards, flags);
        dest.writeInt(58885);
        dest.writeLong(lastUseTime);
        dest.writeInt(45909);
        dest.writeLong(bindTime);
        dest.writeInt(3018);
        dest.writeString(remark);
        dest.writeInt(28078);
        dest.writeLong(totalConsumeAmount);
        dest.writeInt(47653);
        dest.writeLong(totalBalance);
        dest.writeInt(1734);
        dest.writeString(openId);
        dest.writeInt(55724);
        dest.writeString(servicePersonName);
        dest.writeInt(39819);
        dest.writeInt(isMember);
        dest.writeInt(43745);
        dest.writeInt(servicePersonId);
        dest.writeInt(41611);
        dest.writeInt(source);
        dest.writeInt(23528);
        dest.writeString(wechat);
        dest.writeInt(24000);
        dest.writeLong(birthday);
        dest.writeInt(24884);
        dest.writeString(mobilePhone);
        dest.writeInt(48231);
        dest.writeInt(sex);
        dest.writeInt(17733);
        dest.writeString(clientName);
        dest.writeInt(13467);
        dest.writeInt(shopId);
        dest.writeInt(99);
        dest.writeInt(clientId);
        // Terminator the Parcel constructor stops on; without it the reader would run on into
        // whatever follows the record.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // Zero flags no special contents, such as file descriptors, in the written data.
        return 0;
    }

    /**
     * Used by DECODER.createInstance. All fields stay at Java defaults (0 or null) until decode or
     * a caller sets them.
     */
    public ClientDTO() {
    }

    /**
     * Reached only through CREATOR.createFromParcel.
     */
    private ClientDTO(Parcel in) {
        // Tagged fields as written by writeToParcel; -1 ends the record
        while (true) {
            int arrayPos = in.readInt();
            // Only exactly -1 ends the loop here, unlike decode, where any non-positive key does.
            if (arrayPos == -1) {
                return;
            }
            switch (arrayPos) {
                case 99:
                    clientId = in.readInt();
                    break;
                case 1734:
                    openId = in.readString();
                    break;
                case 3018:
                    remark = in.readString();
                    break;
                case 5141:
                    coupons = in.createTypedArray(CouponReceiveDTO.CREATOR);
                    break;
                case 13467:
                    shopId = in.readInt();
                    break;
                case 17733:
                    clientName = in.readString();
                    break;
                case 23528:
                    wechat = in.readString();
                    break;
                case 24000:
                    birthday = in.readLong();
                    break;
                case 24138:
                    clientCards = in.createTypedArray(ClientMembershipCardDTO.CREATOR);
                    break;
                case 24884:
                    mobilePhone = in.readString();
                    break;
                case 28078:
                    totalConsumeAmount = in.readLong();
                    break;
                case 29494:
                    totalTimes = in.readInt();
                    break;
                case 39819:
                    isMember = in.readInt();
                    break;
                case 41611:
                    source = in.readInt();
                    break;
                case 43745:
                    servicePersonId = in.readInt();
                    break;
                case 45909:
                    bindTime = in.readLong();
                    break;
                case 47653:
                    totalBalance = in.readLong();
                    break;
                case 48231:
                    sex = in.readInt();
                    break;
                case 48260:
                    addTime = in.readLong();
                    break;
                case 55724:
                    servicePersonName = in.readString();
                    break;
                case 58885:
                    lastUseTime = in.readLong();
                    break;
                case 59438:
                    allCoupons = in.createTypedArray(CouponReceiveDTO.CREATOR);
                    break;
                default:
                    // An unknown tag reads no value before the next int is taken as a tag. Every
                    // tag written by writeToParcel therefore needs a case here with the matching
                    // value reader.
                    continue;
            }
        }
    }

    /**
     * Null and empty input both return null rather than an empty array. Null elements stay null in
     * place, so a three-element array with a null in the middle gives [DPObject, null, DPObject].
     */
    public static DPObject[] toDPObjectArray(ClientDTO[] array) {
        if (array == null || array.length <= 0) {
            return null;
        }
        DPObject[] dpArray = new DPObject[array.length];
        for (int i = 0, length = array.length; i < length; i++) {
            if (array[i] != null) {
                dpArray[i] = array[i].toDPObject();
            } else {
                dpArray[i] = null;
            }
        }
        return dpArray;
    }

    /**
     * Builds a DPObject named after the class with one key per field, spelled the same as the
     * SerializedName values. Nested arrays go through the element classes' toDPObjectArray, so a
     * null or empty array is stored as null.
     */
    public DPObject toDPObject() {
        return new DPObject("ClientDTO").edit().put("totalTimes", totalTimes).put("addTime", addTime)
                .put("allCoupons", CouponReceiveDTO.toDPObjectArray(allCoupons))
                .put("coupons", CouponReceiveDTO.toDPObjectArray(coupons))
                .put("clientCards", ClientMembershipCardDTO.toDPObjectArray(clientCards))
                .put("lastUseTime", lastUseTime).put("bindTime", bindTime).put("remark", remark)
                .put("totalConsumeAmount", totalConsumeAmount).put("totalBalance", totalBalance)
                .put("openId", openId).put("servicePersonName", servicePersonName)
                .put("isMember", isMember).put("servicePersonId", servicePersonId)
                .put("source", source).put("wechat", wechat)
                .put("birthday", birthday).put("mobilePhone", mobilePhone)
                .put("sex", sex).put("clientName", clientName)
                .put("shopId", shopId).put("clientId", clientId)
                .generate();
    }

    public String toJson() {
        // A new Gson with default settings is made per call. Keys follow SerializedName, and
        // Gson's defaults leave out null fields.
        return new Gson().toJson(this);
    }
}
