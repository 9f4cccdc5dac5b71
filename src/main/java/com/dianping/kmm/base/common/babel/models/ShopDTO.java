/*
 * Holds one shop record and moves it between four forms: an archive stream read through DECODER
 * and decode(), an Android Parcel written by writeToParcel() and rebuilt by CREATOR, a DPObject
 * from toDPObject(), and JSON from toJson(). Both readers loop over tag/value pairs and use the
 * same tag for each field, so fields may arrive in any order. A field whose tag never arrives
 * keeps its Java default. DECODER only makes an empty instance, and decode() fills it.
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

public class ShopDTO implements Parcelable, Decodable {

    /**
     * createInstance() returns a new, empty ShopDTO only when the type id equals the one value it
     * checks; any other id gives null, so a caller must handle null. b() just forwards to
     * createArray().
     */
    public static final DecodingFactory<ShopDTO> DECODER = new DecodingFactory<ShopDTO>() {

        public ShopDTO[] createArray(int count) {
            return new ShopDTO[count];
        }

		@Override
		public ShopDTO createInstance(int what) {
			if (what == 33924) {
				return new ShopDTO();
			}
			return null;
		}

		public ShopDTO[] b(int size) {
			return createArray(size);
		}
    };

    /**
     * Android's Parcel API reads this static CREATOR field to rebuild objects. It hands the parcel
     * to the private constructor, which reads the tagged stream that writeToParcel() produced.
     */
    public static final Parcelable.Creator<ShopDTO> CREATOR = new Parcelable.Creator<ShopDTO>() {

        @Override
        public ShopDTO createFromParcel(Parcel source) {
            return new ShopDTO(source);
        }

        @Override
        public ShopDTO[] newArray(int size) {
            return new ShopDTO[size];
        }
    };
    @SerializedName("renewUrl")
    public String renewUrl;
    @SerializedName("province")
    public String province;
    @SerializedName("businessHours")
    public String businessHours;
    @SerializedName("closingTime")
    public String closingTime;
    @SerializedName("parentID")
    public int parentID;
    @SerializedName("tag")
    public int tag;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("openingTime")
    public String openingTime;
    @SerializedName("effectiveDays")
    public int effectiveDays;
    @SerializedName("displayInfo")
    public String displayInfo;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("city")
    public String city;
    @SerializedName("effectiveBeginDate")
    public String effectiveBeginDate;
    @SerializedName("dpCustomerID")
    public int dpCustomerID;
    @SerializedName("shopCode")
    public String shopCode;
    @SerializedName("isMemberShipCardShare")
    public boolean isMemberShipCardShare;
    @SerializedName("poiID")
    public int poiID;
    @SerializedName("effectiveEndDate")
    public String effectiveEndDate;
    @SerializedName("businessType")
    public int businessType;
    @SerializedName("shopID")
    public int shopID;
    @SerializedName("district")
    public String district;
    @SerializedName("address")
    public String address;
    @SerializedName("dpShopID")
    public int dpShopID;
    @SerializedName("status")
    public int status;

    /**
     * Leaves every field null, 0 or false; decode() or a caller fills them in afterwards.
     */
    public ShopDTO() {
    }

    @Override
    public void decode(Unarchiver d) throws ArchiveException {
        // Reads one tag at a time until readMemberKey() returns zero or less. Tags not listed fall
        // to skipAny(), and the loop goes on to the next tag.
        while (true) {
          int what = d.readMemberKey();
          if (what <= 0) {
            break;
          }
          // If a tag comes twice, the later value overwrites the earlier one; a tag that never
          // comes leaves its field untouched.
          switch (what) {
            case 0x053f:
              // Int fields use readInt(), String fields use readString(), and the one boolean uses
              // readBoolean(). Each case reads exactly one value for its tag.
              status = d.readInt();
              break;
            case 0x1202:
              dpShopID = d.readInt();
              break;
            case 0x2063:
              address = d.readString();
              break;
            case 0x22b7:
              district = d.readString();
              break;
            case 0x34bb:
              shopID = d.readInt();
              break;
            case 0x34fc:
              businessType = d.readInt();
              break;
            case 0x45c0:
              effectiveEndDate = d.readString();
              break;
            case 0x56bb:
              poiID = d.readInt();
              break;
            case 0x66b5:
              isMemberShipCardShare = d.readBoolean();
              break;
            case 0x7960:
              shopCode = d.readString();
              break;
            case 0x8d20:
              dpCustomerID = d.readInt();
              break;
            case 0x90d9:
              effectiveBeginDate = d.readString();
              break;
            case 0x9945:
              city = d.readString();
              break;
            case 0x9aaa:
              telephone = d.readString();
              break;
            case 0xa6b9:
              displayInfo = d.readString();
              break;
            case 0xaa15:
              effectiveDays = d.readInt();
              break;
            case 0xb547:
              openingTime = d.readString();
              break;
            case 0xb5c9:
              shopName = d.readString();
              break;
            case 0xbf9b:
              tag = d.readInt();
              break;
            case 0xc94e:
              parentID = d.readInt();
              break;
            case 0xca14:
              closingTime = d.readString();
              break;
            case 0xcb68:
              businessHours = d.readString();
              break;
            case 0xee14:
              province = d.readString();
              break;
            case 0xf935:
              renewUrl = d.readString();
              break;
            // An unknown key's value is consumed here, so the stream stays in step for the next
            // readMemberKey().
            default:
              d.skipAny();
              break;
          }
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each value is preceded by its field tag; -1 ends the record.
        out.writeInt(0xf935);
        out.writeString(renewUrl);
        out.writeInt(0xaa15);
        out.writeInt(effectiveDays);
        out.writeInt(0x45c0);
        out.writeString(effectiveEndDate);
        out.writeInt(0x90d9);
        out.writeString(effectiveBeginDate);
        out.writeInt(0x053f);
        out.writeInt(status);
        out.writeInt(0xa6b9);
        out.writeString(displayInfo);
        out.writeInt(0x34bb);
        out.writeInt(shopID);
        out.writeInt(0xb5c9);
        out.writeString(shopName);
        out.writeInt(0xee14);
        out.writeString(province);
        out.writeInt(0x9945);
        out.writeString(city);
        out.writeInt(0x22b7);
        out.writeString(district);
        out.writeInt(0x2063);
        out.writeString(address);
        out.writeInt(0x9aaa);
        out.writeString(telephone);
        out.writeInt(0x7960);
        out.writeString(shopCode);
        out.writeInt(0x34fc);
        out.writeInt(businessType);
        out.writeInt(0x56bb);
        out.writeInt(poiID);
        out.writeInt(0xb547);
        out.writeString(openingTime);
        out.writeInt(0xca14);
        out.writeString(closingTime);
        out.writeInt(0xc94e);
        out.writeInt(parentID);
        out.writeInt(0xbf9b);
        out.writeInt(tag);
        out.writeInt(0xcb68);
        out.writeString(businessHours);
        out.writeInt(0x1202);
        out.writeInt(dpShopID);
        out.writeInt(0x8d20);
        out.writeInt(dpCustomerID);
        out.writeInt(0x66b5);
        // The flag is written as an int, 1 for true and 0 for false, and the constructor turns it
        // back with == 1.
        out.writeInt(isMemberShipCardShare ? 1 : 0);
        // Every field tag is positive, so the -1 marker cannot be mistaken for one. Without it,
        // the reading loop would run past this record.
        out.writeInt(-1);
    }

    /**
     * Reads tag/value pairs until the -1 marker. Each case must read the same type that
     * writeToParcel() wrote for that tag; an int read where a string was written would throw the
     * rest of the stream out of step.
     */
    private ShopDTO(Parcel in) {
        while (true) {
          int what = in.readInt();
          if (what == -1) {
            break;
          }
          switch (what) {
            case 0x053f:
              status = in.readInt();
              break;
            case 0x1202:
              dpShopID = in.readInt();
              break;
            case 0x2063:
              address = in.readString();
              break;
            case 0x22b7:
              district = in.readString();
              break;
            case 0x34bb:
              shopID = in.readInt();
              break;
            case 0x34fc:
              businessType = in.readInt();
              break;
            case 0x45c0:
              effectiveEndDate = in.readString();
              break;
            case 0x56bb:
              poiID = in.readInt();
              break;
            case 0x66b5:
              isMemberShipCardShare = in.readInt() == 1;
              break;
            case 0x7960:
              shopCode = in.readString();
              break;
            case 0x8d20:
              dpCustomerID = in.readInt();
              break;
            case 0x90d9:
              effectiveBeginDate = in.readString();
              break;
            case 0x9945:
              city = in.readString();
              break;
            case 0x9aaa:
              telephone = in.readString();
              break;
            case 0xa6b9:
              displayInfo = in.readString();
              break;
            case 0xaa15:
              effectiveDays = in.readInt();
              break;
            case 0xb547:
              openingTime = in.readString();
              break;
            case 0xb5c9:
              shopName = in.readString();
              break;
            case 0xbf9b:
              tag = in.readInt();
              break;
            case 0xc94e:
              parentID = in.readInt();
              break;
            case 0xca14:
              closingTime = in.readString();
              break;
            case 0xcb68:
              businessHours = in.readString();
              break;
            case 0xee14:
              province = in.readString();
              break;
            case 0xf935:
              renewUrl = in.readString();
              break;
            default:
              break;
          }
        }
    }

    /**
     * A null or empty input returns null, not an empty array. Null entries stay null at the same
     * index, so [a, null] becomes an array of length 2 holding [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(ShopDTO[] array) {
      if ((array == null) || (array.length <= 0)) {
        return null;
      }
      int N = array.length;
      DPObject[] result = new DPObject[N];
      for (int i = 0; i < N; i++) {
        if (array[i] == null) {
          result[i] = null;
        } else {
          result[i] = array[i].toDPObject();
        }
      }
      return result;
    }

    /**
     * Builds a DPObject named "ShopDTO" through edit(), put() and generate(), with one put() per
     * field under the same key as its JSON name. Null strings are passed in as they are.
     */
    public DPObject toDPObject() {
      return new DPObject("ShopDTO").edit().put("renewUrl", renewUrl)
              .put("effectiveDays", effectiveDays).put("effectiveEndDate", effectiveEndDate)
              .put("effectiveBeginDate", effectiveBeginDate)
              .put("status", status).put("displayInfo", displayInfo).put("shopID", shopID)
              .put("shopName", shopName).put("province", province).put("city", city).put("district", district)
              .put("address", address).put("telephone", telephone).put("shopCode", shopCode)
              .put("businessType", businessType).put("poiID", poiID).put("openingTime", openingTime)
              .put("closingTime", closingTime).put("parentID", parentID)
              .put("tag", tag).put("businessHours", businessHours)
              .put("dpShopID", dpShopID).put("dpCustomerID", dpCustomerID)
              .put("isMemberShipCardShare", isMemberShipCardShare).generate();
    }

    public String toJson() {
        // A new Gson instance is built on each call and writes the public fields under their
        // @SerializedName keys.
        return new Gson().toJson(this);
    }
}
