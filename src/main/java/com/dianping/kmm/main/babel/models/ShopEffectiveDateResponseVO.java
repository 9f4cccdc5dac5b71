/*
 * Response describing a shop's validity period: a renewal URL, a day count, and begin and end
 * dates held as Strings, plus the baseData, msg and code inherited from BaseResponseVO. decode
 * reads these from an archive by member key. writeToParcel and the private Parcel constructor
 * exchange them as tag/value pairs ended by -1. toDPObject and toJson render the same seven
 * fields. Each reader branches on the tag constants, so a field is restored by the branch that
 * matches its tag, whatever its position in the stream.
 */
package com.dianping.kmm.main.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.kmm.base.common.babel.models.BaseData;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;
import com.dianping.kmm.base.common.babel.models.SingleClassLoader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 门店有效期限制
 */
public class ShopEffectiveDateResponseVO extends BaseResponseVO {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 64992;
    /**
     * The first three tags match those in the other response classes; the last four belong to this
     * class, and none may equal -1, the Parcel terminator.
     */
    private static final int TAG_baseData = 839;
    private static final int TAG_msg = 42880;
    private static final int TAG_code = 44483;
    private static final int TAG_renewUrl = 63797;
    private static final int TAG_effectiveDays = 43541;
    private static final int TAG_effectiveEndDate = 17856;
    private static final int TAG_effectiveBeginDate = 37081;

    /**
     * 续费页
     */
    @SerializedName("renewUrl")
    public String renewUrl;
    /**
     * 有效期天数
     */
    @SerializedName("effectiveDays")
    public int effectiveDays;
    /**
     * 有效期截止日期
     */
    @SerializedName("effectiveEndDate")
    public String effectiveEndDate;
    /**
     * 有效期开始日期
     */
    @SerializedName("effectiveBeginDate")
    public String effectiveBeginDate;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // A key of zero or less ends the object; fields absent from the archive keep 0 or null,
        // and keys not listed go to skipAny.
        while (true) {
            int flag = unarchiver.readMemberKey();
            if (flag <= 0) {
                break;
            }
            if (flag == TAG_baseData) {
                this.baseData = unarchiver.readObject(BaseData.DECODER);
            } else if (flag == TAG_msg) {
                this.msg = unarchiver.readString();
            } else if (flag == TAG_code) {
                this.code = unarchiver.readInt();
            } else if (flag == TAG_renewUrl) {
                this.renewUrl = unarchiver.readString();
            } else if (flag == TAG_effectiveDays) {
                // effectiveDays is read on its own; nothing here derives it from the two dates.
                this.effectiveDays = unarchiver.readInt();
            } else if (flag == TAG_effectiveEndDate) {
                // Dates are taken as Strings as they are; nothing here parses them or compares the
                // begin date with the end date.
                this.effectiveEndDate = unarchiver.readString();
            } else if (flag == TAG_effectiveBeginDate) {
                this.effectiveBeginDate = unarchiver.readString();
            } else {
                unarchiver.skipAny();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes seven tag/value pairs: ints with writeInt, Strings with writeString and baseData
        // with writeParcelable; the constructor uses the matching reader for each tag.
        out.writeInt(TAG_baseData);
        out.writeParcelable(this.baseData, flags);
        out.writeInt(TAG_msg);
        out.writeString(this.msg);
        out.writeInt(TAG_code);
        out.writeInt(this.code);
        out.writeInt(TAG_renewUrl);
        out.writeString(this.renewUrl);
        out.writeInt(TAG_effectiveDays);
        out.writeInt(this.effectiveDays);
        out.writeInt(TAG_effectiveEndDate);
        out.writeString(this.effectiveEndDate);
        out.writeInt(TAG_effectiveBeginDate);
        out.writeString(this.effectiveBeginDate);
        // -1 closes the stream so the constructor's loop stops.
        out.writeInt(-1);
    }

    public static final DecodingFactory<ShopEffectiveDateResponseVO> DECODER = new DecodingFactory() {
        @Override
        public ShopEffectiveDateResponseVO[] createArray(int size) {
            return new ShopEffectiveDateResponseVO[size];
        }

        @Override
        public ShopEffectiveDateResponseVO createInstance(int index) {
            // Only TAG_BEANID yields an instance; any other id returns null.
            return index == TAG_BEANID ? new ShopEffectiveDateResponseVO() : null;
        }
    };

    public static final Parcelable.Creator<ShopEffectiveDateResponseVO> CREATOR = new Parcelable.Creator() {
        @Override
        public ShopEffectiveDateResponseVO createFromParcel(Parcel p0) {
            return new ShopEffectiveDateResponseVO(p0);
        }

        @Override
        public ShopEffectiveDateResponseVO[] newArray(int p0) {
            return new ShopEffectiveDateResponseVO[p0];
        }
    };

    public ShopEffectiveDateResponseVO() {
    }

    private ShopEffectiveDateResponseVO(Parcel in) {
        // The stream TAG_effectiveDays, 30, TAG_renewUrl, "u", -1 sets effectiveDays to 30 and
        // renewUrl to "u", and leaves the dates, msg and baseData null and code 0.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_baseData) {
                // The nested BaseData is read with a SingleClassLoader for BaseData and then cast.
                this.baseData = (BaseData)in.readParcelable(new SingleClassLoader(BaseData.class));
            } else if (flag == TAG_msg) {
                this.msg = in.readString();
            } else if (flag == TAG_code) {
                this.code = in.readInt();
            } else if (flag == TAG_renewUrl) {
                this.renewUrl = in.readString();
            } else if (flag == TAG_effectiveDays) {
                this.effectiveDays = in.readInt();
            } else if (flag == TAG_effectiveEndDate) {
                this.effectiveEndDate = in.readString();
            } else if (flag == TAG_effectiveBeginDate) {
                this.effectiveBeginDate = in.readString();
            }
        }
    }

    @Override
    public DPObject toDPObject() {
        // Keys equal the field names here; baseData is converted only when it is non-null, so a
        // missing one becomes a null entry.
        return new DPObject("ShopEffectiveDateResponseVO")
                .edit()
                .put("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .put("msg", this.msg)
                .put("code", this.code)
                .put("renewUrl", this.renewUrl)
                .put("effectiveDays", this.effectiveDays)
                .put("effectiveEndDate", this.effectiveEndDate)
                .put("effectiveBeginDate", this.effectiveBeginDate)
                .generate();
    }

    @Override
    public String toJson() {
        // Serializes through Gson using the SerializedName names, which here match the field
        // names.
        return new Gson().toJson(this);
    }
}
