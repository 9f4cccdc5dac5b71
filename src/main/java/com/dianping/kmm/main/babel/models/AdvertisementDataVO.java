/*
 * Holds one advertisement entry (sequence, id, position, content type, jump URL and picture URL)
 * and moves it between two formats. decode fills it from an archive by matching member keys.
 * writeToParcel and the private Parcel constructor are a pair: one writes tag/value pairs ended by
 * -1, the other reads them back. Both readers branch on the same tag constants, so the order of
 * fields in either stream doesn't matter, as long as each tag is followed by a value of the type
 * its reader expects. DECODER and CREATOR build instances and arrays for the archive reader and
 * for Android.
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
 * 广告内容
 */
public class AdvertisementDataVO implements Parcelable, Decodable {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 52777;
    /**
     * The field tags are used by both the archive reader and the Parcel writer and reader; -1 is
     * the Parcel end marker, so no tag may take that value.
     */
    private static final int TAG_SEQ = 48222;
    private static final int TAG_advertisementId = 13873;
    private static final int TAG_position = 46523;
    private static final int TAG_contentType = 48029;
    private static final int TAG_jumpUrl = 30542;
    private static final int TAG_pictureUrl = 17703;

    /**
     * 序号
     */
    @SerializedName("seq")
    public int sequence;
    /**
     * 广告Id
     */
    @SerializedName("advertisementId")
    public int advertisementId;
    /**
     * 广告位置
     */
    @SerializedName("position")
    public int position;
    /**
     * 广告内容类型
     */
    @SerializedName("contentType")
    public int contentType;
    /**
     * 广告内容的跳转url
     */
    @SerializedName("jumpUrl")
    public String jumpUrl;
    /**
     * 广告图片url
     */
    @SerializedName("pictureUrl")
    public String pictureUrl;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Reads member keys until a key of zero or less ends the object; fields with no member in
        // the archive keep 0 or null, and any key not listed goes to skipAny, leaving every field
        // untouched.
        while (true) {
            int flag = unarchiver.readMemberKey();
            if (flag <= 0) {
                break;
            }
            if (flag == TAG_SEQ) {
                this.sequence = unarchiver.readInt();
            } else if (flag == TAG_advertisementId) {
                this.advertisementId = unarchiver.readInt();
            } else if (flag == TAG_position) {
                this.position = unarchiver.readInt();
            } else if (flag == TAG_contentType) {
                this.contentType = unarchiver.readInt();
            } else if (flag == TAG_jumpUrl) {
                this.jumpUrl = unarchiver.readString();
            } else if (flag == TAG_pictureUrl) {
                this.pictureUrl = unarchiver.readString();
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
        // Each value is preceded by its tag; the order differs from decode, but the Parcel
        // constructor matches by tag, so any order reads back, provided ints pair with readInt and
        // Strings with readString.
        out.writeInt(TAG_contentType);
        out.writeInt(this.contentType);
        out.writeInt(TAG_SEQ);
        out.writeInt(this.sequence);
        out.writeInt(TAG_jumpUrl);
        out.writeString(this.jumpUrl);
        out.writeInt(TAG_pictureUrl);
        out.writeString(this.pictureUrl);
        out.writeInt(TAG_position);
        out.writeInt(this.position);
        out.writeInt(TAG_advertisementId);
        out.writeInt(this.advertisementId);
        // -1 ends the list and stops the constructor's loop; an all-default entry writes six
        // tag/value pairs and then -1.
        out.writeInt(-1);
    }

    public static final DecodingFactory<AdvertisementDataVO> DECODER = new DecodingFactory() {
        @Override
        public AdvertisementDataVO[] createArray(int size) {
            return new AdvertisementDataVO[size];
        }

        @Override
        public AdvertisementDataVO createInstance(int index) {
            // Only the id TAG_BEANID produces an instance; any other id returns null.
            return index == TAG_BEANID ? new AdvertisementDataVO() : null;
        }
    };

    public static final Creator<AdvertisementDataVO> CREATOR = new Creator() {
        @Override
        public AdvertisementDataVO createFromParcel(Parcel p0) {
            return new AdvertisementDataVO(p0);
        }

        @Override
        public AdvertisementDataVO[] newArray(int p0) {
            return new AdvertisementDataVO[p0];
        }
    };

    public AdvertisementDataVO() {
    }

    private AdvertisementDataVO(Parcel in) {
        // Reads a tag, then that tag's value, until the -1 written by writeToParcel; the stream
        // TAG_position, 3, -1 sets position to 3 and leaves the other fields at 0 or null.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_contentType) {
                this.contentType = in.readInt();
            } else if (flag == TAG_SEQ) {
                this.sequence = in.readInt();
            } else if (flag == TAG_jumpUrl) {
                this.jumpUrl = in.readString();
            } else if (flag == TAG_pictureUrl) {
                this.pictureUrl = in.readString();
            } else if (flag == TAG_position) {
                this.position = in.readInt();
            } else if (flag == TAG_advertisementId) {
                this.advertisementId = in.readInt();
            }
        }
    }
}
