/*
 * Carries a path and a rotation through a Parcel. writeToParcel writes the path and then the
 * degree, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dianping.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked photo: its path (or address) and how far it must turn clockwise to stand upright.
 */
public class ShopImageData implements Parcelable {

    public String path;
    public int degree;

    public ShopImageData(String path, int degree) {
        this.path = path;
        this.degree = degree;
    }

    /**
     * Reads in the order that writeToParcel writes, so changing one without the other mixes up the
     * fields.
     */
    protected ShopImageData(Parcel in) {
        path = in.readString();
        degree = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(degree);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopImageData> CREATOR = new Creator<ShopImageData>() {
        @Override
        public ShopImageData createFromParcel(Parcel in) {
            return new ShopImageData(in);
        }

        @Override
        public ShopImageData[] newArray(int size) {
            return new ShopImageData[size];
        }
    };
}
