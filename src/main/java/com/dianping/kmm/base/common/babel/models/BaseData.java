/*
 * Holds one page of a list result: the start index of the next page, an end flag and a data
 * payload. It converts between four forms: the archive format read by decode and created through
 * DECODER, the Android Parcel form written by writeToParcel and read back by the private
 * constructor through CREATOR, a DPObject, and JSON. Both readers loop over numeric field tags, so
 * fields may arrive in any order, but the tags must stay the same across every form.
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

public class BaseData implements Parcelable, Decodable {

  /**
   * createInstance builds an object only for the one type tag this class answers to; any other tag
   * returns null.
   */
  public static final DecodingFactory<BaseData> DECODER = new DecodingFactory<BaseData>() {

    @Override
    public BaseData createInstance(int type) {
      if (type == 25357) {
        return new BaseData();
      }

      return null;
    }

    @Override
    public BaseData[] createArray(int count) {
      return new BaseData[count];
    }
  };

  public static final Parcelable.Creator<BaseData> CREATOR = new Creator<BaseData>() {

    public BaseData createFromParcel(Parcel source) {
      return new BaseData(source);
    }

    public BaseData[] newArray(int size) {
      return new BaseData[size];
    }
  };

  /**
   * 列表开始下标
   */
  @SerializedName("nextStartIndex")
  public int nextStartIndex;

  /**
   * 是否到底
   */
  @SerializedName("isEnd")
  public boolean isEnd;

  /**
   * 数据实体
   */
  @SerializedName("data")
  public Object data;
  
  @Override
  public void decode(Unarchiver decoder) throws ArchiveException {
    // Reads member keys until one is zero or negative, which ends the object. Keys not listed are
    // consumed by skipAny so decoding carries on.
    while (true) {
      int flag = decoder.readMemberKey();
      if (flag <= 0) {
        return;
      }

      switch (flag) {
        case 65197:
          this.isEnd = decoder.readBoolean();
          break;
        case 61316:
          this.data = decoder.readObject(Object.DECODER);
          break;
        case 9562:
          this.nextStartIndex = decoder.readInt();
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
    dest.writeInt(9562);
    dest.writeInt(this.nextStartIndex);
    dest.writeInt(65197);
    dest.writeInt(this.isEnd ? 1 : 0);
    dest.writeInt(61316);
    dest.writeParcelable(this.data, flags);
    dest.writeInt(-1);
  }

  public BaseData() {

  }

  private BaseData(Parcel in) {
    // Reads a tag, then the value written after it, until the -1 terminator. Each tag's read must
    // match the value type that writeToParcel wrote for it.
    while (true) {
      int flag = in.readInt();

      if (flag == -1) {
        return;
      }

      switch (flag) {
        case 65197:
          // The flag travels as an int, so any value other than 1 reads back as false.
          this.isEnd = in.readInt() == 1;
          break;
        case 61316:
          this.data = in.readParcelable(new SingleClassLoader(Object.class));
          break;
        case 9562:
          this.nextStartIndex = in.readInt();
          break;
      }

    }
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * A null or empty array both give null, not an empty array. Null elements stay null at the same
   * index, so [a, null] gives [a's DPObject, null].
   */
  public static DPObject[] toDPObjectArray(BaseData[] array) {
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
    com.dianping.archive.DPObject.Editor builder = new DPObject("BaseData").edit()
      .put("nextStartIndex", nextStartIndex)
      .put("isEnd", isEnd)
      .put("data", data == null ? null : data.toDPObject());
    return builder.generate();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
