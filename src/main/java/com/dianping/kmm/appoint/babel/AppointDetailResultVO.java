/*
 * Wraps a single AppointVO together with the baseData, msg and code fields inherited from
 * BaseResponseVO, and converts the whole object between an Unarchiver stream, an Android Parcel, a
 * DPObject and JSON. decode fills fields by member hash. writeToParcel emits tagged values ended
 * by -1, and the private Parcel constructor reads those tags back. The inherited fields use the
 * tags 839, 42880 and 44483 here, the same as in AppointListResultVO.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.kmm.base.common.babel.models.BaseData;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;
import com.dianping.kmm.base.common.babel.models.SingleClassLoader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointDetailResultVO extends BaseResponseVO {
    @SerializedName(value = "appoint")
    public AppointVO appoint;
    /**
     * createInstance returns a new empty object only for the value 1988 and returns null for any
     * other value.
     */
    public static final DecodingFactory<AppointDetailResultVO> DECODER = new DecodingFactory<AppointDetailResultVO>() {
        @Override
        public AppointDetailResultVO[] createArray(int n) {
            return new AppointDetailResultVO[n];
        }

        @Override
        public AppointDetailResultVO createInstance(int n) {
            if (n == 1988) {
                return new AppointDetailResultVO();
            }
            return null;
        }
    };
    public static final Parcelable.Creator<AppointDetailResultVO> CREATOR = new Parcelable.Creator<AppointDetailResultVO>() {
        public AppointDetailResultVO createFromParcel(Parcel in) {
            return new AppointDetailResultVO(in);
        }

        public AppointDetailResultVO[] newArray(int size) {
            return new AppointDetailResultVO[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int n;
            if ((n = unarchiver.nextMemberHash()) <= 0) {
                return;
            }
            switch (n) {
                case 839: {
                    this.baseData = unarchiver.readObject(BaseData.DECODER);
                    continue;
                }
                case 24184: {
                    this.appoint = unarchiver.readObject(AppointVO.DECODER);
                    continue;
                }
                case 42880: {
                    this.msg = unarchiver.readString();
                    continue;
                }
                case 44483: {
                    this.code = unarchiver.readInt();
                    continue;
                }
            }
            unarchiver.skipAny();
        }
    }

    /**
     * The nested baseData and appoint are written with writeParcelable, and a null reference
     * written this way is read back as null. The trailing -1 ends the constructor's loop.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(839);
        out.writeParcelable(this.baseData, flags);
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(24184);
        out.writeParcelable(this.appoint, flags);
        out.writeInt(-1);
    }

    public AppointDetailResultVO() {
    }

    /**
     * Dispatches on each tag until it reads -1. Each nested readParcelable gets a
     * SingleClassLoader for the expected class, and its result is cast to that class.
     */
    private AppointDetailResultVO(Parcel in) {
        while (true) {
            int n;
            if ((n = in.readInt()) == -1) {
                return;
            }
            switch (n) {
                case 839: {
                    this.baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
                    continue;
                }
                case 24184: {
                    this.appoint = (AppointVO) in.readParcelable(new SingleClassLoader(AppointVO.class));
                    continue;
                }
                case 42880: {
                    this.msg = in.readString();
                    continue;
                }
                case 44483: {
                    this.code = in.readInt();
                    continue;
                }
            }
        }
    }

    /**
     * A null or empty input gives null; otherwise each element is converted in place, with null
     * elements kept as null.
     */
    public static DPObject[] toDPObjectArray(AppointDetailResultVO[] array) {
        if (array != null && array.length > 0) {
            DPObject[] dpArray = new DPObject[array.length];
            int length = array.length;
            for (int i = 0; i < length; ++i) {
                if (array[i] != null) {
                    dpArray[i] = array[i].toDPObject();
                    continue;
                }
                dpArray[i] = null;
            }
            return dpArray;
        }
        return null;
    }

    @Override
    public DPObject toDPObject() {
        // Flattens the inherited fields and appoint into one DPObject; each nested object is
        // converted through its own toDPObject, or stored as null when absent.
        return new DPObject("AppointDetailResultVO").edit().put("baseData", this.baseData == null ? null : this.baseData.toDPObject()).put("msg", this.msg).put("code", this.code).put("appoint", this.appoint != null ? this.appoint.toDPObject() : null).generate();
    }

    @Override
    public String toJson() {
        // Gson includes both the inherited fields and appoint under their serialized names.
        return new Gson().toJson(this);
    }
}
