/*
 * Holds an int type, a name, a string id and a string parent id, and converts them between the
 * archive stream and Android Parcels using one hex key per field. decode and createFromParcel both
 * dispatch on these keys, and writeToParcel emits key and value pairs ending with -1.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class Pair extends BasicModel {
    public static final DecodingFactory<Pair> FACTORY = new DecodingFactory<Pair>() {

        @Override
        public Pair[] createArray(int size) {
            return (new Pair[size]);
        }

        @Override
        public Pair createInstance(int version) {
            // Version 0xd6df gives isPresent true, and every other version gives false until
            // decode reads key 0x0A49.
            return (version == 0xd6df) ? new Pair() : new Pair(false);
        }
    };
    public static final Parcelable.Creator<Pair> CREATOR = new Parcelable.Creator<Pair>() {
        @Override
        public Pair createFromParcel(final Parcel in) {
            // Starts from the no-argument constructor, so strings absent from the parcel stay
            // empty rather than null.
            Pair obj = new Pair();
            for (int key; (key = in.readInt()) != -1; ) {
                switch (key) {
                    case 0x0372:
                        obj.type = in.readInt();
                        break;
                    case 0x091B:
                        // iD is read as a string here, matching writeString in writeToParcel.
                        // Region reads the same key as an int, so the key alone does not fix the
                        // value type across classes.
                        obj.iD = in.readString();
                        break;
                    case 0xEE8F:
                        obj.name = in.readString();
                        break;
                    case 0xBA80:
                        obj.parentId = in.readString();
                        break;
                    case 0x0A49:
                        obj.isPresent = in.readInt() == 1;
                        break;
                }
            }
            return obj;
        }

        @Override
        public Pair[] newArray(int size) {
            return (new Pair[size]);
        }
    };
    /**
     * 父ID
     **/
    @SerializedName("parentID")
    public String parentId;
    /**
     * 类型
     **/
    @SerializedName("type")
    public int type;
    /**
     * 名称
     **/
    @SerializedName("name")
    public String name;
    /**
     * ID
     **/
    @SerializedName("iD")
    public String iD;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        int key;
        // Stops at the first key that is zero or less, and keys not listed are handed to skipAny.
        while ((key = decoder.readMemberKey()) > 0) {
            switch (key) {
                case 0x0372:
                    type = decoder.readInt();
                    break;
                case 0x091B:
                    iD = decoder.readString();
                    break;
                case 0xEE8F:
                    name = decoder.readString();
                    break;
                case 0xBA80:
                    parentId = decoder.readString();
                    break;
                case 0x0A49:
                    isPresent = decoder.readBoolean();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(final Parcel out, int flags) {
        // Key and value pairs end with the -1 sentinel that createFromParcel waits for. The write
        // order differs from the read cases, which works because reading is keyed.
        out.writeInt(0x0A49);
        out.writeInt(this.isPresent ? 1 : 0);
        out.writeInt(0xBA80);
        out.writeString(this.parentId);
        out.writeInt(0x0372);
        out.writeInt(this.type);
        out.writeInt(0xEE8F);
        out.writeString(this.name);
        out.writeInt(0x091B);
        out.writeString(this.iD);
        out.writeInt(-1);
    }

    /**
     * Every string starts empty, so a new Pair has no null fields.
     */
    public Pair() {
        this.isPresent = true;
        this.parentId = "";
        this.type = 0;
        this.name = "";
        this.iD = "";
    }

    public Pair(boolean isPresent) {
        this.isPresent = isPresent;
        this.parentId = "";
        this.type = 0;
        this.name = "";
        this.iD = "";
    }
}
