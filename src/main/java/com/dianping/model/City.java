/*
 * Reads the same three members, iD, name and isPresent, from two sources. decode walks an archive
 * stream by member key, and CREATOR reads the key-value Parcel that writeToParcel produces; both
 * stop at their end marker. FACTORY makes the instance that decode fills, choosing it by the
 * stream's version.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * City model, embedded in Location. Archive decoding and Parcel reading share the member keys of
 * Region (iD, name, isPresent).
 */
public class City extends BasicModel {
    public static final DecodingFactory<City> FACTORY = new DecodingFactory<City>() {

        @Override
        public City[] createArray(int size) {
            return (new City[size]);
        }

        @Override
        public City createInstance(int version) {
            // Version 0x0DAB gets a present City; any other version gets one with isPresent false
            // and iD 0.
            return (version == 0x0DAB) ? new City() : new City(false, 0);
        }
    };
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(final Parcel in) {
            City obj = new City();
            // Each value is preceded by its key, and the run ends at -1, the marker that
            // writeToParcel writes last.
            for (int key; (key = in.readInt()) != -1; ) {
                switch (key) {
                    case 0x091B:
                        obj.iD = in.readInt();
                        break;
                    case 0xEE8F:
                        obj.name = in.readString();
                        break;
                    case 0x0A49:
                        obj.isPresent = in.readInt() == 1;
                        break;
                }
            }
            return obj;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * ID
     **/
    @SerializedName("iD")
    public int iD;

    /**
     * 名称
     **/
    @SerializedName("name")
    public String name;

    public City() {
        this(true, 0);
    }

    /**
     * name starts as the empty string, so it is not null unless a decoded or parcelled value makes
     * it so.
     */
    public City(boolean isPresent, int iD) {
        this.isPresent = isPresent;
        this.iD = iD;
        this.name = "";
    }

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        int key;
        // A key of zero or below ends the member list.
        while ((key = decoder.readMemberKey()) > 0) {
            switch (key) {
                case 0x091B:
                    iD = decoder.readInt();
                    break;
                case 0xEE8F:
                    name = decoder.readString();
                    break;
                case 0x0A49:
                    isPresent = decoder.readBoolean();
                    break;
                default:
                    // Unknown members are skipped whole, so a stream with extra members still
                    // decodes.
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each value follows its key. The reader dispatches on the key, so the order of the pairs
        // does not matter to it.
        out.writeInt(0x0A49);
        out.writeInt(isPresent ? 1 : 0);
        out.writeInt(0x091B);
        out.writeInt(iD);
        out.writeInt(0xEE8F);
        out.writeString(name);
        // The -1 end marker that stops the loop in createFromParcel.
        out.writeInt(-1);
    }
}
