/*
 * Response carrying the list of operation permissions as a String array, plus the baseData, msg
 * and code inherited from BaseResponseVO. decode fills it from an archive. writeToParcel and the
 * private Parcel constructor pass each field as a tag followed by its value, with -1 ending the
 * stream. toDPObject and toJson expose the array under the name data.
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
 * 查询运营权限
 */
public class QueryOperationPermissionResponseVO extends BaseResponseVO {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 23860;
    private static final int TAG_baseData = 839;
    private static final int TAG_msg = 42880;
    private static final int TAG_code = 44483;
    /**
     * Same value as AdvertisementListVO's data tag; both classes key their payload array under
     * data.
     */
    private static final int TAG_data = 61316;

    /**
     * 权限数据
     */
    @SerializedName("data")
    public String[] operationPermissions;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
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
            } else if (flag == TAG_data) {
                // The permissions come from readStringArray; with no data member the array stays
                // null.
                this.operationPermissions = unarchiver.readStringArray();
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
        out.writeInt(TAG_baseData);
        // Field order here is free because the constructor matches by tag, but each write must
        // pair with its read: writeParcelable with readParcelable, writeString with readString,
        // writeInt with readInt, writeStringArray with createStringArray.
        out.writeParcelable(this.baseData, flags);
        out.writeInt(TAG_msg);
        out.writeString(this.msg);
        out.writeInt(TAG_code);
        out.writeInt(this.code);
        out.writeInt(TAG_data);
        out.writeStringArray(this.operationPermissions);
        out.writeInt(-1);
    }

    public static final DecodingFactory<QueryOperationPermissionResponseVO> DECODER = new DecodingFactory() {
        @Override
        public QueryOperationPermissionResponseVO[] createArray(int size) {
            return new QueryOperationPermissionResponseVO[size];
        }

        @Override
        public QueryOperationPermissionResponseVO createInstance(int index) {
            // Only TAG_BEANID produces an instance; other ids give null.
            return index == TAG_BEANID ? new QueryOperationPermissionResponseVO() : null;
        }
    };

    public static final Parcelable.Creator<QueryOperationPermissionResponseVO> CREATOR = new Parcelable.Creator() {
        @Override
        public QueryOperationPermissionResponseVO createFromParcel(Parcel p0) {
            return new QueryOperationPermissionResponseVO(p0);
        }

        @Override
        public QueryOperationPermissionResponseVO[] newArray(int p0) {
            return new QueryOperationPermissionResponseVO[p0];
        }
    };

    public QueryOperationPermissionResponseVO() {
    }

    private QueryOperationPermissionResponseVO(Parcel in) {
        // The stream TAG_code, 200, TAG_data, ["a","b"], -1 sets code to 200 and
        // operationPermissions to a two-element array, and leaves baseData and msg null.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_baseData) {
                this.baseData = (BaseData)in.readParcelable(new SingleClassLoader(BaseData.class));
            } else if (flag == TAG_msg) {
                this.msg = in.readString();
            } else if (flag == TAG_code) {
                this.code = in.readInt();
            } else if (flag == TAG_data) {
                this.operationPermissions = in.createStringArray();
            }
        }
    }

    @Override
    public DPObject toDPObject() {
        // The array is put under data, as in the SerializedName; baseData is converted only when
        // it is non-null.
        return new DPObject("QueryOperationPermissionResponseVO")
                .edit()
                .put("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .put("msg", this.msg)
                .put("code", this.code)
                .put("data", this.operationPermissions)
                .generate();
    }

    @Override
    public String toJson() {
        // Gson writes operationPermissions under the key data, following its SerializedName.
        return new Gson().toJson(this);
    }
}
