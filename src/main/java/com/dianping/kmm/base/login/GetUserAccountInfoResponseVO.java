/*
 * Carries the login account-info reply in four forms: decoded from an archive stream by decode,
 * rebuilt from a Parcel by the private constructor, converted to a DPObject, or written to JSON
 * with Gson. Both readers loop over tagged members until an end marker, so writeToParcel puts each
 * value after its tag and closes with -1. The DECODER factory makes an instance only for the bean
 * id TAG_BEANID. baseData, msg and code are not declared here and come from BaseResponseVO.
 */
package com.dianping.kmm.base.login;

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
 * 登录账号信息
 */
public class GetUserAccountInfoResponseVO extends BaseResponseVO {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 8924;
    private static final int TAG_baseData = 839;
    private static final int TAG_msg = 42880;
    private static final int TAG_code = 44483;
    private static final int TAG_accountInfo = 47072;

    /**
     * 账号信息
     */
    @SerializedName("accountInfo")
    public UserAccountDTO accountInfo;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Reads member keys until the archive returns a key of zero or less; each key picks the
        // field it fills.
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
            } else if (flag == TAG_accountInfo) {
                this.accountInfo = unarchiver.readObject(UserAccountDTO.DECODER);
            } else {
                // Members this class has no branch for are skipped, so the stream can carry extra
                // members without breaking decoding.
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
        // Each value follows its tag, and the Parcel constructor dispatches on the tag rather than
        // on position, so the four pairs could be written in any order.
        out.writeInt(TAG_baseData);
        out.writeParcelable(this.baseData, flags);
        out.writeInt(TAG_msg);
        out.writeString(this.msg);
        out.writeInt(TAG_code);
        out.writeInt(this.code);
        out.writeInt(TAG_accountInfo);
        out.writeParcelable(this.accountInfo, flags);
        // End marker: the Parcel constructor's loop stops on -1, so this must be the last int
        // written.
        out.writeInt(-1);
    }

    public static final DecodingFactory<GetUserAccountInfoResponseVO> DECODER = new DecodingFactory() {
        @Override
        public GetUserAccountInfoResponseVO[] createArray(int size) {
            return new GetUserAccountInfoResponseVO[size];
        }

        @Override
        public GetUserAccountInfoResponseVO createInstance(int index) {
            // Any other index gives null, so this factory answers only for this class's bean id.
            return index == TAG_BEANID ? new GetUserAccountInfoResponseVO() : null;
        }
    };

    public static final Parcelable.Creator<GetUserAccountInfoResponseVO> CREATOR = new Parcelable.Creator() {
        @Override
        public GetUserAccountInfoResponseVO createFromParcel(Parcel p0) {
            return new GetUserAccountInfoResponseVO(p0);
        }

        @Override
        public GetUserAccountInfoResponseVO[] newArray(int p0) {
            return new GetUserAccountInfoResponseVO[p0];
        }
    };

    public GetUserAccountInfoResponseVO() {
    }

    private GetUserAccountInfoResponseVO(Parcel in) {
        // Reads tag and value pairs until the -1 from writeToParcel; each value is read the same
        // way writeToParcel wrote it.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_baseData) {
                // Nested objects are read with a class loader built for the expected class, then
                // cast to that class.
                this.baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
            } else if (flag == TAG_msg) {
                this.msg = in.readString();
            } else if (flag == TAG_code) {
                this.code = in.readInt();
            } else if (flag == TAG_accountInfo) {
                this.accountInfo = (UserAccountDTO) in.readParcelable(new SingleClassLoader(UserAccountDTO.class));
            }
        }
    }

    @Override
    public DPObject toDPObject() {
        // Nested objects are converted through their own toDPObject; a null member is stored as
        // null instead.
        return new DPObject("GetUserAccountInfoResponseVO")
                .edit()
                .put("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .put("msg", this.msg)
                .put("code", this.code)
                .put("accountInfo", this.accountInfo == null ? null : this.accountInfo.toDPObject())
                .generate();
    }

    @Override
    public String toJson() {
        // A new Gson per call writes the object's fields; accountInfo appears under the name from
        // its @SerializedName.
        return new Gson().toJson(this);
    }
}
