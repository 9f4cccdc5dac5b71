/*
 * Wraps an array of AdvertisementDataVO entries. decode reads it from an archive, building each
 * element with AdvertisementDataVO.DECODER. A Parcel carries it as a single tag/array pair ended
 * by -1. Its data tag has the same value as the data tag in QueryOperationPermissionResponseVO.
 */
package com.dianping.kmm.main.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * 广告列表数据
 */
public class AdvertisementListVO implements Parcelable, Decodable {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 3077;
    private static final int TAG_data = 61316;

    @SerializedName("data")
    public AdvertisementDataVO[] advertisements;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int flag = unarchiver.readMemberKey();
            if (flag <= 0) {
                break;
            }
            // If there is no data member, advertisements stays null.
            if (flag == TAG_data) {
                this.advertisements = unarchiver.readArray(AdvertisementDataVO.DECODER);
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
        out.writeInt(TAG_data);
        // writeTypedArray pairs with createTypedArray in the constructor, which rebuilds each
        // element through AdvertisementDataVO.CREATOR; a null array is written as the Parcel's
        // null marker and read back as null.
        out.writeTypedArray(this.advertisements, flags);
        out.writeInt(-1);
    }

    public static final DecodingFactory<AdvertisementListVO> DECODER = new DecodingFactory() {
        @Override
        public AdvertisementListVO[] createArray(int size) {
            return new AdvertisementListVO[size];
        }

        @Override
        public AdvertisementListVO createInstance(int index) {
            // Only TAG_BEANID yields a new list; other ids give null.
            return index == TAG_BEANID ? new AdvertisementListVO() : null;
        }
    };

    public static final Creator<AdvertisementListVO> CREATOR = new Creator() {
        @Override
        public AdvertisementListVO createFromParcel(Parcel p0) {
            return new AdvertisementListVO(p0);
        }

        @Override
        public AdvertisementListVO[] newArray(int p0) {
            return new AdvertisementListVO[p0];
        }
    };

    public AdvertisementListVO() {
    }

    private AdvertisementListVO(Parcel in) {
        // Loops over tags until -1; a data tag hands the array that follows to createTypedArray
        // before the next tag is read.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_data) {
                this.advertisements = in.createTypedArray(AdvertisementDataVO.CREATOR);
            }
        }
    }
}
