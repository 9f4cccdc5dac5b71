/*
 * Holds an area record: an int id and parent id, a name and enName, a parent enName, a search key,
 * a type code, a count, an int firstChar and a coordinate pair. decode fills it from the archive
 * stream. The private Parcel constructor and writeToParcel form its Android Parcel round trip, and
 * every field carries the same hex key in all three places. Location embeds a Region and builds
 * one with isPresent false as its default.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * Implements Parcelable and Decodable directly instead of extending BasicModel, so it declares its
 * own isPresent field.
 */
public class Region implements Parcelable, Decodable {
    /**
     * Android uses CREATOR, for example from Location's readParcelable, to rebuild a Region from
     * its parcel.
     */
    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(final Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return (new Region[size]);
        }
    };
    public static final DecodingFactory<Region> FACTORY = new DecodingFactory<Region>() {

        @Override
        public Region[] createArray(int size) {
            return (new Region[size]);
        }

        @Override
        public Region createInstance(int version) {
            // Only version 0x82B9 gives isPresent true, and any other version gives false. decode
            // may then overwrite it from key 0x0A49.
            return (version == 0x82B9) ? new Region() : new Region(false);
        }
    };
    /**
     * 区域类型
     **/
    @SerializedName("regionType")
    public int regionType;

    /**
     * 数量
     **/
    @SerializedName("count")
    public int count;

    /**
     * 父级英文名
     **/
    @SerializedName("parentEnName")
    public String parentEnName;

    /**
     * 英文名
     **/
    @SerializedName("enName")
    public String enName;

    /**
     * 首字母
     **/
    @SerializedName("firstChar")
    public int firstChar;

    /**
     * lng
     **/
    @SerializedName("lng")
    public double lng;

    /**
     * lat
     **/
    @SerializedName("lat")
    public double lat;

    /**
     * 父级ID
     **/
    @SerializedName("parentID")
    public int parentId;

    /**
     * 名称
     **/
    @SerializedName("name")
    public String name;

    /**
     * ID
     **/
    @SerializedName("iD")
    public int iD;

    /**
     * 搜索词
     **/
    @SerializedName("regionSearchKey")
    public String regionSearchKey;

    /**
     * 数据是否完整
     **/
    @SerializedName("isPresent")
    public boolean isPresent;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        int key;
        // Reads pairs until a key of zero or less arrives. Keys may come in any order, and any key
        // not listed goes to skipAny.
        while ((key = decoder.readMemberKey()) > 0) {
            switch (key) {
                case 0x091B:
                    iD = decoder.readInt();
                    break;
                case 0x1105:
                    enName = decoder.readString();
                    break;
                case 0x10DB:
                    parentEnName = decoder.readString();
                    break;
                case 0x0A49:
                    isPresent = decoder.readBoolean();
                    break;
                case 0x297E:
                    lat = decoder.readDouble();
                    break;
                case 0x2B04:
                    lng = decoder.readDouble();
                    break;
                case 0x5D5E:
                    firstChar = decoder.readInt();
                    break;
                case 0x2967:
                    regionSearchKey = decoder.readString();
                    break;
                case 0x6C43:
                    regionType = decoder.readInt();
                    break;
                case 0x630B:
                    count = decoder.readInt();
                    break;
                case 0xBA80:
                    // parentId and iD are ints in this class, so their keys are read with readInt,
                    // while Pair reads the same keys as strings.
                    parentId = decoder.readInt();
                    break;
                case 0xEE8F:
                    name = decoder.readString();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are written.
        return 0;
    }

    /**
     * Reads a key and then its value until the -1 sentinel. No defaults are set first, so a field
     * whose key is absent stays 0, false or null.
     */
    private Region(final Parcel in) {
        for (int key; (key = in.readInt()) != -1; ) {
            switch (key) {
                case 0x0A49:
                    // Booleans are sent as ints, and only 1 reads as true.
                    this.isPresent = in.readInt() == 1;
                    break;
                case 0x091B:
                    this.iD = in.readInt();
                    break;
                case 0x1105:
                    this.enName = in.readString();
                    break;
                case 0x297E:
                    this.lat = in.readDouble();
                    break;
                case 0x2B04:
                    this.lng = in.readDouble();
                    break;
                case 0x10DB:
                    this.parentEnName = in.readString();
                    break;
                case 0x5D5E:
                    this.firstChar = in.readInt();
                    break;
                case 0x2967:
                    this.regionSearchKey = in.readString();
                    break;
                case 0x6C43:
                    this.regionType = in.readInt();
                    break;
                case 0x630B:
                    this.count = in.readInt();
                    break;
                case 0xBA80:
                    this.parentId = in.readInt();
                    break;
                case 0xEE8F:
                    this.name = in.readString();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(final Parcel out, int flags) {
        // Writes every field as its key followed by its value. Reading is keyed, so this order is
        // free, but each value type must match the read case for its key.
        out.writeInt(0x0A49);
        out.writeInt(this.isPresent ? 1 : 0);
        out.writeInt(0x6C43);
        out.writeInt(this.regionType);
        out.writeInt(0x630B);
        out.writeInt(this.count);
        out.writeInt(0x10DB);
        out.writeString(this.parentEnName);
        out.writeInt(0x1105);
        out.writeString(this.enName);
        out.writeInt(0x5D5E);
        out.writeInt(this.firstChar);
        out.writeInt(0x2B04);
        out.writeDouble(this.lng);
        out.writeInt(0x297E);
        out.writeDouble(this.lat);
        out.writeInt(0xBA80);
        out.writeInt(this.parentId);
        out.writeInt(0xEE8F);
        out.writeString(this.name);
        out.writeInt(0x091B);
        out.writeInt(this.iD);
        out.writeInt(0x2967);
        out.writeString(this.regionSearchKey);
        // Ends the list, since the Parcel constructor's loop stops on this value.
        out.writeInt(-1);
    }

    /**
     * All strings start empty and all numbers at zero, with isPresent true.
     */
    public Region() {
        this.isPresent = true;
        this.regionType = 0;
        this.count = 0;
        this.parentEnName = "";
        this.enName = "";
        this.firstChar = 0;
        this.lng = 0.0;
        this.lat = 0.0;
        this.parentId = 0;
        this.name = "";
        this.iD = 0;
        this.regionSearchKey = "";
    }

    public Region(boolean isPresent) {
        this.isPresent = isPresent;
        this.regionType = 0;
        this.count = 0;
        this.parentEnName = "";
        this.enName = "";
        this.firstChar = 0;
        this.lng = 0.0;
        this.lat = 0.0;
        this.parentId = 0;
        this.name = "";
        this.iD = 0;
        this.regionSearchKey = "";
    }

    /**
     * Sets the same defaults as Region(boolean). This is the form Location uses for its default
     * region.
     */
    public Region(boolean isPresent, int i) {
        this.isPresent = isPresent;
        this.regionType = 0;
        this.count = 0;
        this.parentEnName = "";
        this.enName = "";
        this.firstChar = 0;
        this.lng = 0.0;
        this.lat = 0.0;
        this.parentId = 0;
        this.name = "";
        this.iD = 0;
        this.regionSearchKey = "";
    }
}
