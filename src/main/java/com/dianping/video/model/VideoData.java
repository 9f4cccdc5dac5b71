/*
 * Base Parcelable for a recorded video, holding its title, file path and a URI string. The
 * constructor reads them in the same order writeToParcel writes them. Subclasses such as
 * UploadVideoData call super first, so these three fields lead their parcels.
 */
package com.dianping.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 录制的视频信息 model
 */
public class VideoData implements Parcelable {

    public String filePath;
    public String title;
    public String uri;

    public VideoData(Parcel in) {
        title = in.readString();
        filePath = in.readString();
        uri = in.readString();
    }

    public VideoData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(uri);
    }

    public static final Parcelable.Creator<VideoData> CREATOR =
            new Parcelable.Creator<VideoData>() {
                @Override
                public VideoData createFromParcel(Parcel source) {

                    return new VideoData(source);
                }

                @Override
                public VideoData[] newArray(int size) {
                    return new VideoData[size];
                }

            };

}
