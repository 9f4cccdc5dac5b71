/*
 * Extends BaseResponseVO with an int result and converts the record, including the inherited
 * baseData, msg and code, between the archive stream, an Android Parcel, DPObject and JSON. The
 * archive reader gets an instance from DECODER, only for index 9759, and decode() fills the fields
 * by member key, passing the nested baseData to BaseData.DECODER. The Parcel form is int tags,
 * each followed by a value and closed by -1. The tag numbers match the archive keys, and writer
 * and reader must pair each tag with the same value type.
 */
package com.dianping.kmm.base.common.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SaasPadOrderConfirmSignResultVO extends BaseResponseVO {
    /**
     * a() and b() forward to createInstance and createArray; an index other than 9759 yields null.
     */
    public static final DecodingFactory<SaasPadOrderConfirmSignResultVO> DECODER = new DecodingFactory() {
        public java.lang.Object a(int index) {
            return createInstance(index);
        }

        public java.lang.Object[] b(int size) {
            return createArray(size);
        }

        public SaasPadOrderConfirmSignResultVO[] createArray(int size) {
            return new SaasPadOrderConfirmSignResultVO[size];
        }

        public SaasPadOrderConfirmSignResultVO createInstance(int index) {
            if (index == 9759) {
                return new SaasPadOrderConfirmSignResultVO();
            } else {
                return null;
            }
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            int i = decoder.readMemberKey();
            if (i <= 0) {
                // A zero or negative key ends decoding; unlisted keys go to skipAny().
                break;
            }

            switch (i) {
                case 80:
                    // result is read with readInt(), the same call used for the int code here and in
                    // SaaSBaseResponse.
                    result = decoder.readInt();
                    break;
                case 839:
                    // The nested record is read as an object through BaseData.DECODER, not as a
                    // primitive.
                    baseData = decoder.readObject(BaseData.DECODER);
                    break;
                case 42880:
                    msg = decoder.readString();
                    break;
                case 44483:
                    code = decoder.readInt();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    /**
     * <p>Key types are listed here: 80 result; 839 BaseData; 9759 SaasPadOrderConfirmSignResultVO; 42880 msg; 44483 code;</p>
     */
    public static final Parcelable.Creator<SaasPadOrderConfirmSignResultVO> CREATOR = new Parcelable.Creator() {
        public SaasPadOrderConfirmSignResultVO readFromParcel(Parcel parcel) {
            return new SaasPadOrderConfirmSignResultVO(parcel);
        }

        public SaasPadOrderConfirmSignResultVO[] newArrayOf(int size) {
            return new SaasPadOrderConfirmSignResultVO[size];
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    @SerializedName("result")
    public int result;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes baseData, msg, code and result, then -1. The reader matches by tag, so only the
        // final -1 has a fixed place.
        out.writeInt(839);
        out.writeParcelable(this.baseData, flags);
        out.writeInt(42880);
        out.writeString(this.msg);
        out.writeInt(44483);
        out.writeInt(this.code);
        out.writeInt(80);
        out.writeInt(this.result);
        out.writeInt(-1);
    }

    public SaasPadOrderConfirmSignResultVO() {
    }

    private SaasPadOrderConfirmSignResultVO(Parcel parcel) {
        // Each pass reads one tag and then its value, until -1. Absent tags leave result and code
        // at 0 and the references at null.
        while (true) {
            switch (parcel.readInt()) {
                case 80:
                    this.result = parcel.readInt();
                    break;
                case 839:
                    // The BaseData class loader lets readParcelable resolve the class of the
                    // nested record.
                    this.baseData = (BaseData)parcel.readParcelable(new SingleClassLoader(BaseData.class));
                    break;
                case 42880:
                    this.msg = parcel.readString();
                    break;
                case 44483:
                    this.code = parcel.readInt();
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Null or empty input gives null, and null entries stay null, so {r, null} becomes
     * {r.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(SaasPadOrderConfirmSignResultVO[] saasPadOrderConfirmSignResultVOArray) {
        DPObject[] dpObjectArray = null;
        if (saasPadOrderConfirmSignResultVOArray != null && saasPadOrderConfirmSignResultVOArray.length > 0) {
            dpObjectArray = new DPObject[saasPadOrderConfirmSignResultVOArray.length];
            int length = saasPadOrderConfirmSignResultVOArray.length;
            for (int i = 0; i < length; ++i) {
                if (saasPadOrderConfirmSignResultVOArray[i] != null) {
                    dpObjectArray[i] = saasPadOrderConfirmSignResultVOArray[i].toDPObject();
                } else {
                    dpObjectArray[i] = null;
                }
            }
        }
        return dpObjectArray;
    }

    @Override
    public DPObject toDPObject() {
        // baseData is converted only when non-null; result and code go in as ints.
        return new DPObject("SaasPadOrderConfirmSignResultVO")
                .edit()
                .put("baseData", this.baseData == null ? null : this.baseData.toDPObject())
                .put("msg", this.msg)
                .put("code", this.code)
                .put("result", this.result)
                .generate();
    }

    @Override
    public String toJson() {
        // Gson also includes inherited instance fields, so the output carries result alongside
        // baseData, msg and code.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
