package com.dianping.kmm.base.common.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.a;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.dianping.archive.e;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BaseResponseVO implements Parcelable, b {

  public static final c<BaseResponseVO> DECODER = new c<BaseResponseVO>() {

    @Override
    public BaseResponseVO a(int type) {
      if (type == 11899) {
        return new BaseResponseVO();
      }

      return null;
    }

    @Override
    public BaseResponseVO[] b(int count) {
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
  public void decode(e decoder) throws a {
    while (true) {
      int flag = decoder.h();
      if (flag <= 0) {
        return;
      }

      switch (flag) {
        case 42880:
          this.msg = decoder.f();
          break;
        case 44483:
          this.code = decoder.c();
          break;
        case 839:
          this.baseData = decoder.a(BaseData.DECODER);
          break;
        default:
          decoder.g();
          break;
      }

    }
  }

  // Fields are written as tag/value pairs, terminated by -1.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(839);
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
    com.dianping.archive.DPObject.e builder = new DPObject("BaseResponseVO").c()
      .b("baseData", baseData == null ? null : baseData.toDPObject())
      .b("msg", msg)
      .b("code", code);
    return builder.a();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
