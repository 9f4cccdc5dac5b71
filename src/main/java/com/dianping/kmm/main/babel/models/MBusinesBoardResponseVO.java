/*
 * Response holding a business board (MBusinessBoardMDTO) next to the baseData, msg and code fields
 * inherited from BaseResponseVO. decode fills all four from an archive, reading the nested objects
 * with BaseData.DECODER and MBusinessBoardMDTO.DECODER. writeToParcel and the private Parcel
 * constructor pass the fields as tag/value pairs ending in -1, with the two object fields stored
 * as nested Parcelables. toDPObject and toJson give two more views of the same data.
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
 * 运营看板
 */
public class MBusinesBoardResponseVO extends BaseResponseVO {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 52830;
    /**
     * The baseData, msg and code tags have the same values in every response class shown, so the
     * common part is keyed the same way across them.
     */
    private static final int TAG_baseData = 839;
    private static final int TAG_msg = 42880;
    private static final int TAG_code = 44483;
    private static final int TAG_businessBoardMDTO = 6480;

    /**
     * 运营看板
     */
    @SerializedName("businessBoardMDTO")
    public MBusinessBoardMDTO businessBoard;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int flag = unarchiver.readMemberKey();
            if (flag <= 0) {
                break;
            }
            // Nested objects are read with the child type's DECODER; an absent member leaves the
            // field null, and code stays 0.
            if (flag == TAG_baseData) {
                this.baseData = unarchiver.readObject(BaseData.DECODER);
            } else if (flag == TAG_msg) {
                this.msg = unarchiver.readString();
            } else if (flag == TAG_code) {
                this.code = unarchiver.readInt();
            } else if (flag == TAG_businessBoardMDTO) {
                this.businessBoard = unarchiver.readObject(MBusinessBoardMDTO.DECODER);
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
        // writeParcelable stores the object's class along with its data, which is why the
        // constructor reads it back with a class loader for that type.
        out.writeParcelable(this.baseData, flags);
        out.writeInt(TAG_msg);
        out.writeString(this.msg);
        out.writeInt(TAG_code);
        out.writeInt(this.code);
        out.writeInt(TAG_businessBoardMDTO);
        out.writeParcelable(this.businessBoard, flags);
        out.writeInt(-1);
    }

    public static final DecodingFactory<MBusinesBoardResponseVO> DECODER = new DecodingFactory() {
        @Override
        public MBusinesBoardResponseVO[] createArray(int size) {
            return new MBusinesBoardResponseVO[size];
        }

        @Override
        public MBusinesBoardResponseVO createInstance(int index) {
            // Only TAG_BEANID returns an instance; other ids return null.
            return index == TAG_BEANID ? new MBusinesBoardResponseVO() : null;
        }
    };

    public static final Parcelable.Creator<MBusinesBoardResponseVO> CREATOR = new Parcelable.Creator() {
        @Override
        public MBusinesBoardResponseVO createFromParcel(Parcel p0) {
            return new MBusinesBoardResponseVO(p0);
        }

        @Override
        public MBusinesBoardResponseVO[] newArray(int p0) {
            return new MBusinesBoardResponseVO[p0];
        }
    };

    public MBusinesBoardResponseVO() {
    }

    private MBusinesBoardResponseVO(Parcel in) {
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_baseData) {
                // Each nested object is read with a SingleClassLoader built for its expected type
                // and then cast to that type.
                this.baseData = (BaseData)in.readParcelable(new SingleClassLoader(BaseData.class));
            } else if (flag == TAG_msg) {
                this.msg = in.readString();
            } else if (flag == TAG_code) {
                this.code = in.readInt();
            } else if (flag == TAG_businessBoardMDTO) {
                this.businessBoard = (MBusinessBoardMDTO)in.readParcelable(new SingleClassLoader(MBusinessBoardMDTO.class));
            }
        }
    }

    @Override
    public DPObject toDPObject() {
        // The DPObject keys follow the SerializedName names (businessBoardMDTO, not
        // businessBoard); a null nested object is put as null instead of calling toDPObject on it.
        return new DPObject("MBusinesBoardResponseVO")
                .edit()
                .put("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .put("msg", this.msg)
                .put("code", this.code)
                .put("businessBoardMDTO", this.businessBoard == null ? null : this.businessBoard.toDPObject())
                .generate();
    }

    @Override
    public String toJson() {
        // Gson follows the SerializedName annotations, so the board appears under
        // businessBoardMDTO in the JSON.
        return new Gson().toJson(this);
    }
}
