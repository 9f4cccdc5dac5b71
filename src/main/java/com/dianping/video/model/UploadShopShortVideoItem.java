/*
 * Holds one short-video post for upload: a title, location, description, sort order, an enabled
 * flag and its list of UploadVideoData. It travels between components as a Parcelable. A Parcel is
 * read back by position, so writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR routes unparceling through that constructor.
 */
package com.dianping.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 需要上传给server的视频信息
 */
public class UploadShopShortVideoItem implements Parcelable {

    public String title;
    public long createTime;
    /**
     * Final and created by both constructors, so callers add to this list rather than replace it.
     */
    public final ArrayList<UploadVideoData> videos;
    public double latitude;
    public double longitude;
    public int sortOrder;
    public String description;
    public boolean enabled;
    public String address;
    public int uploadState;

    public UploadShopShortVideoItem() {
        // Creation time in milliseconds since the epoch.
        this.createTime = System.currentTimeMillis();
        this.videos = new ArrayList<UploadVideoData>();
        this.description = "";
        this.enabled = true;
        this.uploadState = 0;
    }

    public UploadShopShortVideoItem(Parcel in) {
        // The defaults are set first, then overwritten by the values read below. uploadState is
        // not in the parcel, so a restored item always has 0.
        createTime = System.currentTimeMillis();
        videos = new ArrayList<UploadVideoData>();
        description = "";
        enabled = true;
        uploadState = 0;

        this.title = in.readString();
        // Each element is rebuilt through UploadVideoData.CREATOR, matching writeTypedList in
        // writeToParcel.
        in.readTypedList(videos, UploadVideoData.CREATOR);
        this.sortOrder = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.description = in.readString();
        this.createTime = in.readLong();
        this.enabled = in.readInt() == 1;
        this.address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(videos);
        dest.writeInt(sortOrder);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(description);
        dest.writeLong(createTime);
        // Stored as an int, 1 for true and 0 for false; the constructor treats only 1 as true.
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<UploadShopShortVideoItem> CREATOR =
            new Parcelable.Creator<UploadShopShortVideoItem>() {
                @Override
                public UploadShopShortVideoItem createFromParcel(Parcel source) {

                    return new UploadShopShortVideoItem(source);
                }

                @Override
                public UploadShopShortVideoItem[] newArray(int size) {
                    return new UploadShopShortVideoItem[size];
                }

            };

}
