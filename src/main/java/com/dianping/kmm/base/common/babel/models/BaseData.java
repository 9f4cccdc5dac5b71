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

public class BaseData implements Parcelable, b {

  public static final c<BaseData> DECODER = new c<BaseData>() {

    @Override
    public BaseData a(int type) {
      if (type == 25357) {
        return new BaseData();
      }

      return null;
    }

    @Override
    public BaseData[] b(int count) {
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
  public void decode(e decoder) throws a {
    while (true) {
      int flag = decoder.h();
      if (flag <= 0) {
        return;
      }

      switch (flag) {
        case 65197:
          this.isEnd = decoder.b();
          break;
        case 61316:
          this.data = decoder.a(Object.DECODER);
          break;
        case 9562:
          this.nextStartIndex = decoder.c();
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
    while (true) {
      int flag = in.readInt();

      if (flag == -1) {
        return;
      }

      switch (flag) {
        case 65197:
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
    com.dianping.archive.DPObject.e builder = new DPObject("BaseData").c()
      .b("nextStartIndex", nextStartIndex)
      .b("isEnd", isEnd)
      .b("data", data == null ? null : data.toDPObject());
    return builder.a();
  }

  public String toJson() {
    return new Gson().toJson(this);
  }
}
