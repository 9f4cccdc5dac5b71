// Stand-in for the Picasso engine (not available): the state of a page kept across processes,
// here its host id.
package com.dianping.picasso.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PicassoModel implements Parcelable {

    public String hostId;

    public PicassoModel() {
    }

    protected PicassoModel(Parcel in) {
        hostId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PicassoModel> CREATOR = new Creator<PicassoModel>() {
        @Override
        public PicassoModel createFromParcel(Parcel in) {
            return new PicassoModel(in);
        }

        @Override
        public PicassoModel[] newArray(int size) {
            return new PicassoModel[size];
        }
    };
}
