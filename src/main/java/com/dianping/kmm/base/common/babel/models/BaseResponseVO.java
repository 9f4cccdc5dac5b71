/*
 * Carries a response code, a message and a nested BaseData page, and converts them among the
 * archive form read by decode, the Parcel form written by writeToParcel and read by the private
 * constructor, a DPObject, and JSON. The nested BaseData goes through BaseData's own DECODER,
 * Parcelable methods and toDPObject in each form, so a change to BaseData's format reaches this
 * class too.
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

public class BaseResponseVO implements Parcelable, Decodable {

  public static final DecodingFactory<BaseResponseVO> DECODER = new DecodingFactory<BaseResponseVO>() {

    @Override
    public BaseResponseVO createInstance(int type) {
      // Only the one type tag this class handles yields an instance; any other tag returns null.
      if (type == 11899) {
        return new BaseResponseVO();
      }

      return null;
    }

    @Override
    public BaseResponseVO[] createArray(int count) {
      return new BaseResponseVO[count];
    }
  };

  public static final Parcelable.Creator<BaseResponseVO> CREATOR = new Creator<BaseResponseVO>() {

    public BaseResponseVO createFromParcel(Parcel source) {
      return new BaseResponseVO(source);
    }

    public BaseResponseVO[] newArray(int size) {
      return new BaseResponseVO[size];
    }
  };

  /**
   * 返回码
   */
  @SerializedName("code")
  public int code;

  /**
   * 返回提示
   */
  @SerializedName("msg")
  public String msg;

  /**
   * 实体数据列表
   */
  @SerializedName("baseData")
  public BaseData baseData;
  
  @Override
  public void decode(Unarchiver decoder) throws ArchiveException {
    // Stops at the first key that is zero or negative. Unknown keys are consumed by skipAny so the
    // fields after them still decode.
    while (true) {
      int flag = decoder.readMemberKey();
      if (flag <= 0) {
        return;
      }

      switch (flag) {
        case 42880:
          this.msg = decoder.readString();
          break;
        case 44483:
          this.code = decoder.readInt();
          break;
        case 839:
          // The nested object is created through BaseData.DECODER, which instantiates only for
          // BaseData's own type tag.
          this.baseData = decoder.readObject(BaseData.DECODER);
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
    dest.writeInt(839);
    // writeParcelable stores the class name with the object. A null baseData is written as a null
    // entry and reads back as null.
    dest.writeParcelable(this.baseData, flags);
    dest.writeInt(42880);
    dest.writeString(this.msg);
    dest.writeInt(44483);
    dest.writeInt(this.code);
    dest.writeInt(-1);
  }

  public BaseResponseVO() {

  }

  private BaseResponseVO(Parcel in) {
    while (true) {
      // Reads tag/value pairs until -1. Each tag must be followed by the value type that
      // writeToParcel wrote for it, or every later read is misaligned.
      int flag = in.readInt();

      if (flag == -1) {
        return;
      }

      switch (flag) {
        case 42880:
          this.msg = in.readString();
          break;
        case 44483:
          this.code = in.readInt();
          break;
        case 839:
          this.baseData = in.readParcelable(new SingleClassLoader(BaseData.class));
          break;
      }

    }
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  public static DPObject[] toDPObjectArray(BaseResponseVO[] array) {
    // A null or empty input gives null rather than an empty array. Null elements map to null at
    // the same index.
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

  /**
   * baseData becomes its own nested DPObject through BaseData.toDPObject, or null when absent.
   */
  public DPObject toDPObject() {
    com.dianping.archive.DPObject.Editor builder = new DPObject("BaseResponseVO").edit()
      .put("baseData", baseData == null ? null : baseData.toDPObject())
      .put("msg", msg)
      .put("code", code);
    return builder.generate();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
