package com.dianping.model;

import android.os.Parcelable;

import com.dianping.archive.Decodable;

/**
 * Base of the archive models: each is decoded from an archive stream and travels in a Parcel.
 * isPresent tells whether the decoded data is complete; the list models call it isValid.
 */
public abstract class BasicModel implements Parcelable, Decodable {

    public boolean isPresent;

    public boolean isValid;

    @Override
    public int describeContents() {
        return 0;
    }
}
