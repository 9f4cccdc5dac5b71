/*
 * Defines a model with no fields that the archive decoder can build, that can pass through an
 * Android Parcel, and that can be turned into a DPObject or JSON. DECODER's createInstance yields
 * an instance only for index 826, and decode() then drains the member keys. In the Parcel form,
 * writeToParcel writes a lone -1 marker and the private constructor reads up to it, so the two
 * must agree on that marker.
 */
package com.dianping.kmm.base.common.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;

public class Object implements Parcelable, Decodable {
    /**
     * The archive reader calls a() and b(), which forward to createInstance and createArray; any
     * index but 826 gives null instead of an instance.
     */
    public static final DecodingFactory<Object> DECODER = new DecodingFactory() {
        public java.lang.Object a(int index) {
            return createInstance(index);
        }

        public java.lang.Object[] b(int size) {
            return createArray(size);
        }

        public Object[] createArray(int size) {
            return new Object[size];
        }

        public Object createInstance(int index) {
            if (index == 826) {
                return new Object();
            } else {
                return null;
            }
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        // Stops at the first key that is zero or negative; every positive key goes to skipAny(), since
        // no field is stored.
        while (true) {
            int i = decoder.readMemberKey();
            if (i <= 0) {
                break;
            }

            decoder.skipAny();
        }
    }

    public static final Parcelable.Creator<Object> CREATOR = new Parcelable.Creator() {
        public Object readFromParcel(Parcel parcel) {
            return new Object(parcel);
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        public Object[] newArrayOf(int size) {
            return new Object[size];
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The -1 tag alone is the whole record, and the Parcel constructor loops until it reads
        // it.
        out.writeInt(-1);
    }

    public Object() {
    }

    private Object(Parcel parcel) {
        // Reads ints until the -1 end marker and passes over any other int, so a parcel from
        // writeToParcel takes one read.
        while (true) {
            switch (parcel.readInt()) {
                case -1:
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null, not an empty array, for null or zero-length input; null elements stay null at
     * the same index, so {x, null} gives {x.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(Object[] objectArray) {
        DPObject[] dpObjectArray = null;
        if (objectArray != null && objectArray.length > 0) {
            dpObjectArray = new DPObject[objectArray.length];
            int length = objectArray.length;
            for (int i = 0; i < length; ++i) {
                if (objectArray[i] != null) {
                    dpObjectArray[i] = objectArray[i].toDPObject();
                } else {
                    dpObjectArray[i] = null;
                }
            }
        }
        return dpObjectArray;
    }

    public DPObject toDPObject() {
        return new DPObject("Object")
                .edit()
                .generate();
    }

    public String toJson() {
        // Gson skips static fields by default, and this class has no instance fields, so the
        // result is {}.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
