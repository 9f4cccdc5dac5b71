/*
 * Extends VideoData with the upload details of one clip: server id and URLs, size, dimensions,
 * rotation, bitrate, progress, location, category, status and error code. It parcels the inherited
 * fields first through super, then its own fields in a fixed order that the Parcel constructor
 * reads back the same way. Two instances are equal when their filePath strings match.
 */
package com.dianping.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传视频信息的model
 */
public class UploadVideoData extends VideoData {

    public String id;

    public String videoUrl;

    public String coverUrl;

    public String remark;

    public int width = 0;
    public int height = 0;
    /**
     * Starts at -1, while width, height, progress and bitrate start at 0.
     */
    public int rotation = -1;

    public String shopName;

    public long fileSize;

    public long createTime;


    public boolean selected;
    public int uploadProgress = 0;

    public int bitrate = 0;

    public double latitude;
    public double longitude;

    public String category;

    public int status;

    public int errorCode;

    public UploadVideoData() {
    }

    public UploadVideoData(Parcel in) {
        // The parent reads title, filePath and uri first, matching super.writeToParcel at the
        // start of writeToParcel. Everything below must follow the same order as the writes.
        super(in);

        id = in.readString();
        videoUrl = in.readString();
        coverUrl = in.readString();
        remark = in.readString();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        shopName = in.readString();
        fileSize = in.readLong();
        createTime = in.readLong();
        // Written as 1 or 0; any non-zero value reads back as true.
        selected = in.readInt() != 0;
        uploadProgress = in.readInt();
        bitrate = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        category = in.readString();
        status = in.readInt();
        errorCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(remark);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeString(shopName);
        dest.writeLong(fileSize);
        dest.writeLong(createTime);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(uploadProgress);
        dest.writeInt(bitrate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(category);
        dest.writeInt(status);
        dest.writeInt(errorCode);
    }

    public static final Parcelable.Creator<UploadVideoData> CREATOR =
            new Parcelable.Creator<UploadVideoData>() {
                @Override
                public UploadVideoData createFromParcel(Parcel source) {

                    return new UploadVideoData(source);
                }

                @Override
                public UploadVideoData[] newArray(int size) {
                    return new UploadVideoData[size];
                }

            };

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // Gives the URLs, the file path and the dimensions, for example ending in " (720*1280)"
        // for a 720 by 1280 clip.
        sb.append("videoInfo:").append("videoUrl=").append(videoUrl).append("coverUrl=")
                .append(coverUrl);
        sb.append(" filepath=").append(filePath).append(" (").append(width + "*" + height).append(
                ")");
        return sb.toString();
    }

    /**
     * Compares only filePath. Two objects with the same path are equal even if their other fields
     * differ, and an object whose filePath is null equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof UploadVideoData)
                && filePath != null
                && filePath.equals(((UploadVideoData) o).filePath);
    }

}
