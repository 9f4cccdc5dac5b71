/*
 * Holds one membership card and moves it between the same four forms as ClientDTO: a tagged
 * archive stream read by decode, an Android Parcel written by writeToParcel and read by the
 * private constructor, a DPObject from toDPObject, and a JSON string from Gson. ClientDTO reads
 * and writes its clientCards array through this class's DECODER, CREATOR and toDPObjectArray. Each
 * field has one integer tag shared by decode, writeToParcel and the Parcel constructor. Readers
 * switch on the tag, so field order in a stream does not matter. Besides nested RightsProductDTO
 * and CardTimesDTO arrays, it carries two int arrays, types and shopIds, and one double, discount,
 * each with its own reader and writer pair.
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

/**
 * Decodable lets the archive reader fill an instance allocated by DECODER. Parcelable lets Android
 * copy it through CREATOR and writeToParcel.
 */
public class ClientMembershipCardDTO implements Parcelable, Decodable {
    /**
     * JSON key for toJson. Like the other annotations here, it plays no part in the archive or
     * Parcel formats, which use integer tags.
     */
    @SerializedName("moduleVersion")
    public int moduleVersion;
    @SerializedName("discountProducts")
    public RightsProductDTO[] discountProducts;
    @SerializedName("totalFreeTimes")
    public int totalFreeTimes;
    @SerializedName("discountType")
    public int discountType;
    @SerializedName("mainType")
    public int mainType;
    @SerializedName("desc")
    public String desc;
    @SerializedName("cardTimes")
    public CardTimesDTO[] cardTimes;
    /**
     * List of shop ids under its own tag, kept apart from the single shopId field below; each is
     * read, written and converted independently.
     */
    @SerializedName("shopIds")
    public int[] shopIds;
    @SerializedName("isAuthorized")
    public int isAuthorized;
    @SerializedName("salesPersonName")
    public String salesPersonName;
    @SerializedName("salesPersonId")
    public int salesPersonId;
    @SerializedName("isTransfer")
    public int isTransfer;
    /**
     * Like shopIds, an int array, so it is read with readIntArray or createIntArray and written
     * with writeIntArray as a whole.
     */
    @SerializedName("types")
    public int[] types;
    @SerializedName("price")
    public long price;
    @SerializedName("cardName")
    public String cardName;
    @SerializedName("expirationType")
    public int expirationType;
    @SerializedName("relaCardCode")
    public String relaCardCode;
    @SerializedName("cardCode")
    public String cardCode;
    /**
     * The only floating-point field, carried as a double in every path: readDouble in decode and
     * the Parcel constructor, writeDouble in writeToParcel.
     */
    @SerializedName("discount")
    public double discount;
    @SerializedName("lastUseTime")
    public long lastUseTime;
    @SerializedName("isEffective")
    public int isEffective;
    @SerializedName("isValid")
    public int isValid;
    @SerializedName("points")
    public long points;
    @SerializedName("balance")
    public long balance;
    @SerializedName("effectiveStartDate")
    public long effectiveStartDate;
    @SerializedName("effectiveEndDate")
    public long effectiveEndDate;
    @SerializedName("servicePersonName")
    public String servicePersonName;
    @SerializedName("servicePersonId")
    public int servicePersonId;
    @SerializedName("membershipCardId")
    public int membershipCardId;
    @SerializedName("mobilePhone")
    public String mobilePhone;
    @SerializedName("clientName")
    public String clientName;
    @SerializedName("clientId")
    public int clientId;
    @SerializedName("shopId")
    public int shopId;
    @SerializedName("cardId")
    public int cardId;

    /**
     * Factory for the archive reader. ClientDTO.decode passes it to readArray() for the clientCards tag.
     * createArray builds arrays and createInstance builds a blank card.
     */
    public static final DecodingFactory<ClientMembershipCardDTO> DECODER = new DecodingFactory<ClientMembershipCardDTO>() {
        @Override
        public ClientMembershipCardDTO[] createArray(int size) {
            return new ClientMembershipCardDTO[size];
        }

        @Override
        public ClientMembershipCardDTO createInstance(int index) {
            // Only this index produces a card; any other index gets null.
            if (index == 59451) {
                return new ClientMembershipCardDTO();
            }
            return null;
        }
    };

    /**
     * ClientDTO's Parcel constructor passes this to createTypedArray for clientCards, so each card
     * in that array is rebuilt through the private constructor below.
     */
    public static final Creator<ClientMembershipCardDTO> CREATOR = new Creator<ClientMembershipCardDTO>() {
        @Override
        public ClientMembershipCardDTO createFromParcel(Parcel in) {
            return new ClientMembershipCardDTO(in);
        }

        @Override
        public ClientMembershipCardDTO[] newArray(int size) {
            return new ClientMembershipCardDTO[size];
        }
    };

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Each field is preceded by its numeric tag; a non-positive tag ends the object
        while (true) {
            int index = unarchiver.readMemberKey();
            // As in ClientDTO.decode, zero or any negative key ends the card.
            if (index <= 0) {
                return;
            }
            switch (index) {
                case 99:
                    clientId = unarchiver.readInt();
                    break;
                case 346:
                    salesPersonName = unarchiver.readString();
                    break;
                case 9644:
                    // Nested rights products are decoded through RightsProductDTO's own factory;
                    // cardTimes below does the same with CardTimesDTO.
                    discountProducts = unarchiver.readArray(RightsProductDTO.DECODER);
                    break;
                case 13467:
                    shopId = unarchiver.readInt();
                    break;
                case 16933:
                    isTransfer = unarchiver.readInt();
                    break;
                case 17733:
                    clientName = unarchiver.readString();
                    break;
                case 17856:
                    effectiveEndDate = unarchiver.readLong();
                    break;
                case 18279:
                    isValid = unarchiver.readInt();
                    break;
                case 24290:
                    // types and shopIds are read as int arrays through readIntArray(). The object arrays are
                    // read through a nested DECODER instead.
                    types = unarchiver.readIntArray();
                    break;
                case 24884:
                    mobilePhone = unarchiver.readString();
                    break;
                case 25865:
                    // discount is the only double in this class and the only field read with readDouble().
                    discount = unarchiver.readDouble();
                    break;
                case 27239:
                    cardCode = unarchiver.readString();
                    break;
                case 31724:
                    mainType = unarchiver.readInt();
                    break;
                case 34068:
                    balance = unarchiver.readLong();
                    break;
                case 34094:
                    isEffective = unarchiver.readInt();
                    break;
                case 34467:
                    expirationType = unarchiver.readInt();
                    break;
                case 34737:
                    relaCardCode = unarchiver.readString();
                    break;
                case 36694:
                    moduleVersion = unarchiver.readInt();
                    break;
                case 39311:
                    points = unarchiver.readLong();
                    break;
                case 39576:
                    effectiveStartDate = unarchiver.readLong();
                    break;
                case 40644:
                    cardName = unarchiver.readString();
                    break;
                case 43745:
                    servicePersonId = unarchiver.readInt();
                    break;
                case 44246:
                    // Same int-array reader as types, under a different tag.
                    shopIds = unarchiver.readIntArray();
                    break;
                case 44599:
                    cardId = unarchiver.readInt();
                    break;
                case 46870:
                    price = unarchiver.readLong();
                    break;
                case 49979:
                    totalFreeTimes = unarchiver.readInt();
                    break;
                case 50227:
                    membershipCardId = unarchiver.readInt();
                    break;
                case 53466:
                    discountType = unarchiver.readInt();
                    break;
                case 54674:
                    isAuthorized = unarchiver.readInt();
                    break;
                case 55724:
                    servicePersonName = unarchiver.readString();
                    break;
                case 58885:
                    lastUseTime = unarchiver.readLong();
                    break;
                case 63187:
                    cardTimes = unarchiver.readArray(CardTimesDTO.DECODER);
                    break;
                case 64991:
                    salesPersonId = unarchiver.readInt();
                    break;
                case 65215:
                    desc = unarchiver.readString();
                    break;
                // A tag without a case goes to skipAny() instead of raising an error, and decoding
                // continues with the next tag.
                default:
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    /**
     * Each value writer here must pair with the reader under the same tag in the Parcel
     * constructor: writeIntArray with createIntArray, writeDouble with readDouble, writeTypedArray
     * with createTypedArray, writeString with readString. Field order does not have to match,
     * since the reader switches on each tag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(36694);
        dest.writeInt(moduleVersion);
        dest.writeInt(9644);
        // flags pass through to each nested element's writeToParcel.
        dest.writeTypedArray(discountProducts, flags);
        dest.writeInt(49979);
        dest.writeInt(totalFreeTimes);
        dest.writeInt(53466);
        dest.writeInt(discountType);
        dest.writeInt(31724);
        dest.writeInt(mainType);
        dest.writeInt(65215);
        dest.writeString(desc);
        dest.writeInt(63187);
        dest.writeTypedArray(cardTimes, flags);
        dest.writeInt(44246);
        // A null shopIds is written as a length marker that createIntArray turns back into null,
        // so null survives the round trip.
        dest.writeIntArray(shopIds);
        dest.writeInt(54674);
        dest.writeInt(isAuthorized);
        dest.writeInt(346);
        dest.writeString(salesPersonName);
        dest.writeInt(64991);
        dest.writeInt(salesPersonId);
        dest.writeInt(16933);
        dest.writeInt(isTransfer);
        dest.writeInt(24290);
        dest.writeIntArray(types);
        dest.writeInt(46870);
        dest.writeLong(price);
        dest.writeInt(40644);
        dest.writeString(cardName);
        dest.writeInt(34467);
        dest.writeInt(expirationType);
        dest.writeInt(34737);
        dest.writeString(relaCardCode);
        dest.writeInt(27239);
        dest.writeString(cardCode);
        dest.writeInt(25865);
        // Written as eight bytes. The reader must use readDouble for this tag, or later tags would
        // be read from the wrong offset.
        dest.writeDouble(discount);
        dest.writeInt(58885);
        dest.writeLong(lastUseTime);
        dest.writeInt(34094);
        dest.writeInt(isEffective);
        dest.writeInt(18279);
        dest.writeInt(isValid);
        dest.writeInt(39311);
        dest.writeLong(points);
        dest.writeInt(34068);
        dest.writeLong(balance);
        dest.writeInt(39576);
        dest.writeLong(effectiveStartDate);
        dest.writeInt(17856);
        dest.writeLong(effectiveEndDate);
        dest.writeInt(55724);
        dest.writeString(servicePersonName);
        dest.writeInt(43745);
        dest.writeInt(servicePersonId);
        dest.writeInt(50227);
        dest.writeInt(membershipCardId);
        dest.writeInt(24884);
        dest.writeString(mobilePhone);
        dest.writeInt(17733);
        dest.writeString(clientName);
        dest.writeInt(99);
        dest.writeInt(clientId);
        dest.writeInt(13467);
        dest.writeInt(shopId);
        dest.writeInt(44599);
        dest.writeInt(cardId);
        // Ends the record; the Parcel constructor returns when it reads this -1.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // Zero means no special contents, such as file descriptors, are flagged.
        return 0;
    }

    /**
     * Used by DECODER.createInstance. Fields stay at Java defaults until decode or a caller sets
     * them.
     */
    public ClientMembershipCardDTO() {
    }

    /**
     * Reached through CREATOR, either directly or for each element when ClientDTO reads its
     * clientCards array.
     */
    private ClientMembershipCardDTO(Parcel in) {
        // Tagged fields as written by writeToParcel; -1 ends the record
        while (true) {
            int arrayPos = in.readInt();
            // Only exactly -1 ends the loop, while decode stops on any non-positive key.
            if (arrayPos == -1) {
                return;
            }
            switch (arrayPos) {
                case 99:
                    clientId = in.readInt();
                    break;
                case 346:
                    salesPersonName = in.readString();
                    break;
                case 9644:
                    discountProducts = in.createTypedArray(RightsProductDTO.CREATOR);
                    break;
                case 13467:
                    shopId = in.readInt();
                    break;
                case 16933:
                    isTransfer = in.readInt();
                    break;
                case 17733:
                    clientName = in.readString();
                    break;
                case 17856:
                    effectiveEndDate = in.readLong();
                    break;
                case 18279:
                    isValid = in.readInt();
                    break;
                case 24290:
                    // Allocates a new int array from the length prefix that writeIntArray wrote.
                    types = in.createIntArray();
                    break;
                case 24884:
                    mobilePhone = in.readString();
                    break;
                case 25865:
                    discount = in.readDouble();
                    break;
                case 27239:
                    cardCode = in.readString();
                    break;
                case 31724:
                    mainType = in.readInt();
                    break;
                case 34068:
                    balance = in.readLong();
                    break;
                case 34094:
                    isEffective = in.readInt();
                    break;
                case 34467:
                    expirationType = in.readInt();
                    break;
                case 34737:
                    relaCardCode = in.readString();
                    break;
                case 36694:
                    moduleVersion = in.readInt();
                    break;
                case 39311:
                    points = in.readLong();
                    break;
                case 39576:
                    effectiveStartDate = in.readLong();
                    break;
                case 40644:
                    cardName = in.readString();
                    break;
                case 43745:
                    servicePersonId = in.readInt();
                    break;
                case 44246:
                    shopIds = in.createIntArray();
                    break;
                case 44599:
                    cardId = in.readInt();
                    break;
                case 46870:
                    price = in.readLong();
                    break;
                case 49979:
                    totalFreeTimes = in.readInt();
                    break;
                case 50227:
                    membershipCardId = in.readInt();
                    break;
                case 53466:
                    discountType = in.readInt();
                    break;
                case 54674:
                    isAuthorized = in.readInt();
                    break;
                case 55724:
                    servicePersonName = in.readString();
                    break;
                case 58885:
                    lastUseTime = in.readLong();
                    break;
                case 63187:
                    // Nested card-times elements are rebuilt through CardTimesDTO.CREATOR,
                    // matching writeTypedArray in writeToParcel.
                    cardTimes = in.createTypedArray(CardTimesDTO.CREATOR);
                    break;
                case 64991:
                    salesPersonId = in.readInt();
                    break;
                case 65215:
                    desc = in.readString();
                    break;
                default:
                    // An unknown tag consumes no value before the next int is read as a tag. This
                    // switch and writeToParcel must therefore list the same tags with matching
                    // readers.
                    continue;
            }
        }
    }

    /**
     * ClientDTO.toDPObject uses this for clientCards. Null or empty input gives null, not an empty
     * array, and null elements stay null in their slots, so [card, null] becomes [DPObject, null].
     */
    public static DPObject[] toDPObjectArray(ClientMembershipCardDTO[] array) {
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

    public DPObject toDPObject() {
        // One key per field, spelled as in the SerializedName annotations. The int arrays types
        // and shopIds are put as they are. Object arrays are converted through the element
        // classes' toDPObjectArray, which stores null for a null or empty array.
        return new DPObject("ClientMembershipCardDTO").edit().put("moduleVersion", moduleVersion)
                .put("discountProducts", RightsProductDTO.toDPObjectArray(discountProducts))
                .put("totalFreeTimes", totalFreeTimes).put("discountType", discountType)
                .put("mainType", mainType).put("desc", desc)
                .put("cardTimes", CardTimesDTO.toDPObjectArray(cardTimes))
                .put("shopIds", shopIds).put("isAuthorized", isAuthorized)
                .put("salesPersonName", salesPersonName).put("salesPersonId", salesPersonId)
                .put("isTransfer", isTransfer).put("types", types)
                .put("price", price).put("cardName", cardName)
                .put("expirationType", expirationType).put("relaCardCode", relaCardCode)
                .put("cardCode", cardCode).put("discount", discount)
                .put("lastUseTime", lastUseTime).put("isEffective", isEffective)
                .put("isValid", isValid).put("points", points)
                .put("balance", balance).put("effectiveStartDate", effectiveStartDate)
                .put("effectiveEndDate", effectiveEndDate).put("servicePersonName", servicePersonName)
                .put("servicePersonId", servicePersonId).put("membershipCardId", membershipCardId)
                .put("mobilePhone", mobilePhone).put("clientName", clientName)
                .put("clientId", clientId).put("shopId", shopId)
                .put("cardId", cardId).generate();
    }

    public String toJson() {
        // Gson walks the fields by reflection, writing int arrays and nested object arrays as JSON
        // arrays under the SerializedName keys. A new Gson is made per call.
        return new Gson().toJson(this);
    }
}
