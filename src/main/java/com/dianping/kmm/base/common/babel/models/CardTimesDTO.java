/*
 * Describes a card product: price and VIP price, free and total use counts, type and adapt codes,
 * a name, an id and a list of RightsProductDTO entries. It converts among the archive form read by
 * decode, the Parcel form written by writeToParcel and read by the private constructor, a
 * DPObject, and JSON. Each reader and writer works field by field through numeric tags, so the tag
 * lists in decode, writeToParcel and the Parcel constructor must stay in step. The products array
 * is delegated to RightsProductDTO's DECODER, CREATOR and toDPObjectArray, so its element format
 * is defined there.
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

public class CardTimesDTO implements Parcelable, Decodable {

  public static final DecodingFactory<CardTimesDTO> DECODER = new DecodingFactory<CardTimesDTO>() {

    @Override
    public CardTimesDTO createInstance(int type) {
      // Only the one type tag this class handles yields an instance; any other tag returns null.
      if (type == 12706) {
        return new CardTimesDTO();
      }

      return null;
    }

    @Override
    public CardTimesDTO[] createArray(int count) {
      return new CardTimesDTO[count];
    }
  };

  public static final Parcelable.Creator<CardTimesDTO> CREATOR = new Creator<CardTimesDTO>() {

    public CardTimesDTO createFromParcel(Parcel source) {
      return new CardTimesDTO(source);
    }

    public CardTimesDTO[] newArray(int size) {
      return new CardTimesDTO[size];
    }
  };

  /**
   * 免费次数
   */
  @SerializedName("freeTimes")
  public int freeTimes;

  /**
   * 是否是提供无限次卡
   */
  @SerializedName("isTimesUnlimited")
  public int isTimesUnlimited;

  /**
   * 价格
   */
  @SerializedName("price")
  public long price;

  /**
   * 权益产品列表
   */
  @SerializedName("products")
  public RightsProductDTO[] products;

  /**
   * 产品适用类型
   */
  @SerializedName("productAdaptType")
  public int productAdaptType;

  /**
   * 产品ID
   */
  @SerializedName("productId")
  public int productId;

  /**
   * 卡名称
   */
  @SerializedName("productName")
  public String productName;

  /**
   * 卡类型
   */
  @SerializedName("productType")
  public int productType;

  /**
   * 次数卡次数
   */
  @SerializedName("times")
  public int times;

  /**
   * vip价格
   */
  @SerializedName("vipPrice")
  public long vipPrice;
  
  @Override
  public void decode(Unarchiver decoder) throws ArchiveException {
    while (true) {
      // Loops until a member key of zero or less. Unrecognized keys are skipped with skipAny so
      // the remaining fields still decode in whatever order they arrive.
      int mFlag = decoder.readMemberKey();
      if (mFlag <= 0) {
        return;
      }

      switch (mFlag) {
        case 49584:
          this.freeTimes = decoder.readInt();
          break;
        case 19278:
          this.productAdaptType = decoder.readInt();
          break;
        case 5455:
          // readArray creates each element through RightsProductDTO.DECODER, so every element is
          // decoded by that class's own tag rules.
          this.products = decoder.readArray(RightsProductDTO.DECODER);
          break;
        case 46870:
          // price and vipPrice are longs in every form, so each must be read with the long reader;
          // reading them as ints would misalign every field after them.
          this.price = decoder.readLong();
          break;
        case 2830:
          this.productName = decoder.readString();
          break;
        case 26590:
          this.productType = decoder.readInt();
          break;
        case 466:
          this.times = decoder.readInt();
          break;
        case 46264:
          // isTimesUnlimited stays a raw int in all forms. Unlike BaseData's isEnd, no boolean
          // conversion happens on read or write.
          this.isTimesUnlimited = decoder.readInt();
          break;
        case 38692:
          this.productId = decoder.readInt();
          break;
        case 54488:
          this.vipPrice = decoder.readLong();
          break;
        default:
          decoder.skipAny();
          break;
      }

    }
  }

  // Fields are written as tag/value pairs, terminated by -1.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order differs from decode's case order. That is harmless because each reader
    // dispatches on the tag, not on position.
    dest.writeInt(46264);
    dest.writeInt(this.isTimesUnlimited);
    dest.writeInt(49584);
    dest.writeInt(this.freeTimes);
    dest.writeInt(5455);
    // writeTypedArray writes the length and then each element through its own writeToParcel. A
    // null products array is recorded as length -1.
    dest.writeTypedArray(this.products, flags);
    dest.writeInt(19278);
    dest.writeInt(this.productAdaptType);
    dest.writeInt(54488);
    // vipPrice is written as eight bytes. The reader for this tag uses readLong to consume exactly
    // that much.
    dest.writeLong(this.vipPrice);
    dest.writeInt(2830);
    dest.writeString(this.productName);
    dest.writeInt(466);
    dest.writeInt(this.times);
    dest.writeInt(26590);
    dest.writeInt(this.productType);
    dest.writeInt(46870);
    dest.writeLong(this.price);
    dest.writeInt(38692);
    dest.writeInt(this.productId);
    dest.writeInt(-1);
  }

  public CardTimesDTO() {

  }

  private CardTimesDTO(Parcel in) {
    while (true) {
      // Reads a tag, then its value, until -1. Tag order need not match writeToParcel, but each
      // tag's value type must.
      int mFlag = in.readInt();

      if (mFlag == -1) {
        return;
      }

      switch (mFlag) {
        case 49584:
          this.freeTimes = in.readInt();
          break;
        case 19278:
          this.productAdaptType = in.readInt();
          break;
        case 5455:
          // createTypedArray rebuilds each element through RightsProductDTO.CREATOR. A stored
          // length of -1 gives back null, so a null array survives the round trip.
          this.products = in.createTypedArray(RightsProductDTO.CREATOR);
          break;
        case 46870:
          this.price = in.readLong();
          break;
        case 2830:
          this.productName = in.readString();
          break;
        case 26590:
          this.productType = in.readInt();
          break;
        case 466:
          this.times = in.readInt();
          break;
        case 46264:
          this.isTimesUnlimited = in.readInt();
          break;
        case 38692:
          this.productId = in.readInt();
          break;
        case 54488:
          this.vipPrice = in.readLong();
          break;
      }

    }
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  public static DPObject[] toDPObjectArray(CardTimesDTO[] array) {
    // A null or empty array gives null. Null elements stay null at the same index, so [a, null, b]
    // maps to [a's DPObject, null, b's DPObject].
    if (array == null || array.length == 0) {
      return null;
    }
    DPObject[] result = new DPObject[array.length];
    for (int i = 0; i < array.length; i++) {
      if (array[i] != null) {
        result[i] = array[i].toDPObject();
      } else {
        result[i] = null;
      }
    }
    return result;
  }

  public DPObject toDPObject() {
    // products is put as the array returned by RightsProductDTO.toDPObjectArray, not as raw
    // objects. The other fields are put as their primitive or String values under their JSON key
    // names.
    com.dianping.archive.DPObject.Editor builder = new DPObject("CardTimesDTO").edit()
      .put("isTimesUnlimited", isTimesUnlimited)
      .put("freeTimes", freeTimes)
      .put("products", RightsProductDTO.toDPObjectArray(products))
      .put("productAdaptType", productAdaptType)
      .put("vipPrice", vipPrice)
      .put("productName", productName)
      .put("times", times)
      .put("productType", productType)
      .put("price", price)
      .put("productId", productId);
    return builder.generate();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
