/*
 * Holds one geographic position with its raw and offset coordinates, accuracy, address text, and
 * the Region and City it belongs to, and moves it through two encodings. decode fills the fields
 * from an Unarchiver stream of member keys. writeToParcel and the private Parcel constructor form
 * an Android Parcel round trip. Both formats tag each field with the same hex key, so a new field
 * needs that key and a matching value type in decode, the Parcel constructor and writeToParcel.
 * FACTORY and CREATOR are what those frameworks call to make instances and arrays, and toString
 * gives a readable label.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Location implements Parcelable, Decodable {
    /**
     * Formats to five decimal places with English symbols, so the separator is a dot whatever the
     * device locale. For example 31.2 prints as "31.20000", and 0.5 prints as ".50000" because the
     * integer part is optional. One instance is shared by every Location through toString.
     */
    public static final DecimalFormat coordinateFormat = new DecimalFormat("#.00000",
            new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * 经度
     **/
    @SerializedName("lng")
    public double lng;

    /**
     * 纬度
     **/
    @SerializedName("lat")
    public double lat;

    /**
     * 偏移后纬度
     **/
    @SerializedName("offsetLat")
    public double offsetLat;
    /**
     * 偏移后经度
     **/
    @SerializedName("offsetLng")
    public double offsetLng;
    /**
     * 精度
     **/
    @SerializedName("accuracy")
    public int accuracy;

    /**
     * 坐标描述数据来源
     **/
    @SerializedName("source")
    public String source;

    /**
     * 地址
     **/
    @SerializedName("address")
    public String address;
    /**
     * 地名
     **/
    @SerializedName("geoRegionName")
    public String geoRegionName;

    /**
     * 所在道路
     **/
    @SerializedName("road")
    public String road;

    /**
     * 所在区域
     **/
    @SerializedName("region")
    public Region region;

    /**
     * 所在城市
     **/
    @SerializedName("city")
    public City city;

    /**
     * 数据是否完整
     **/
    @SerializedName("isPresent")
    public boolean isPresent;

    /**
     * Used by the archive decoder: createArray sizes arrays of Locations, and createInstance picks
     * the starting object before decode runs on it.
     */
    public static final DecodingFactory<Location> FACTORY = new DecodingFactory<Location>() {

        @Override
        public Location[] createArray(int size) {
            return (new Location[size]);
        }

        @Override
        public Location createInstance(int version) {
            // Only version 0x76FF gets the no-argument constructor with isPresent true, and every
            // other version gets isPresent false. Either way, decode later overwrites isPresent if
            // the stream carries key 0x0A49.
            return (version == 0x76FF) ? new Location() : new Location(false);
        }
    };
    /**
     * Android calls createFromParcel to rebuild a Location from the key and value pairs that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(final Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return (new Location[size]);
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        int key;
        // Reads member key and value pairs until readMemberKey returns zero or less. Members may
        // arrive in any order, and a repeated key overwrites the earlier value.
        while ((key = decoder.readMemberKey()) > 0) {
            switch (key) {
                case 0x99D2:
                    accuracy = decoder.readInt();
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
                case 0x2D04:
                    address = decoder.readString();
                    break;
                case 0xF366:
                    road = decoder.readString();
                    break;
                case 0x3578:
                    offsetLat = decoder.readDouble();
                    break;
                case 0x3BE6:
                    offsetLng = decoder.readDouble();
                    break;
                case 0xC7CE:
                    source = decoder.readString();
                    break;
                case 0x5B70:
                    geoRegionName = decoder.readString();
                    break;
                case 0x82B9:
                    // Nested objects are built through the Region and City factories, which choose
                    // their own starting state from the version they are given.
                    region = decoder.readObject(Region.FACTORY);
                    break;
                case 0x0DAB:
                    city = decoder.readObject(City.FACTORY);
                    break;
                default:
                    // Any key not listed here goes to skipAny. Fields with no member in the stream
                    // keep what createInstance set.
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Reads a key and then its value until the -1 sentinel that writeToParcel writes last. This
     * constructor sets no defaults first, so a field whose key is absent keeps the Java default of
     * 0, false or null. Each case must read the same type that writeToParcel wrote after that key,
     * or every later value is read out of step.
     */
    private Location(final Parcel in) {
        for (int key; (key = in.readInt()) != -1; ) {
            switch (key) {
                case 0x99D2:
                    this.accuracy = in.readInt();
                    break;
                case 0x0A49:
                    // Booleans travel as ints, and only 1 reads as true.
                    this.isPresent = in.readInt() == 1;
                    break;
                case 0x297E:
                    this.lat = in.readDouble();
                    break;
                case 0x2B04:
                    this.lng = in.readDouble();
                    break;
                case 0x2D04:
                    this.address = in.readString();
                    break;
                case 0xF366:
                    this.road = in.readString();
                    break;
                case 0x3578:
                    this.offsetLat = in.readDouble();
                    break;
                case 0x3BE6:
                    this.offsetLng = in.readDouble();
                    break;
                case 0xC7CE:
                    this.source = in.readString();
                    break;
                case 0x5B70:
                    this.geoRegionName = in.readString();
                    break;
                case 0x82B9:
                    // Region and City are written with writeParcelable, so they are read back with
                    // readParcelable, passing a ModelClassLoader for the expected class.
                    this.region = in.readParcelable(new ModelClassLoader(Region.class));
                    break;
                case 0x0DAB:
                    this.city = in.readParcelable(new ModelClassLoader(City.class));
                    break;
            }
        }
    }

    /**
     * Starts every string empty and region and city as objects built with a false flag, so a fresh
     * Location has no null reference fields.
     */
    public Location() {
        this.isPresent = true;
        this.lng = 0.0;
        this.lat = 0.0;
        this.offsetLat = 0.0;
        this.offsetLng = 0.0;
        this.accuracy = 0;
        this.source = "";
        this.address = "";
        this.geoRegionName = "";
        this.road = "";
        this.region = new Region(false, 0);
        this.city = new City(false, 0);
    }

    /**
     * Sets the same field defaults as the no-argument constructor but takes isPresent from the
     * caller. FACTORY calls it with false for unmatched versions.
     */
    public Location(boolean isPresent) {
        this.isPresent = isPresent;
        this.lng = 0.0;
        this.lat = 0.0;
        this.offsetLat = 0.0;
        this.offsetLng = 0.0;
        this.accuracy = 0;
        this.source = "";
        this.address = "";
        this.geoRegionName = "";
        this.road = "";
        this.region = new Region(false, 0);
        this.city = new City(false, 0);
    }

    /**
     * get location latitude
     *
     * @return location latitude
     */
    public double getLat() {
        return lat;
    }

    /**
     * get location longitude
     */
    public double getLng() {
        return lng;
    }

    /**
     * get location offset latitude
     *
     * @return location offset latitude
     */
    public double getOffsetLat() {
        return offsetLat;
    }

    /**
     * get location offset longitude
     */
    public double getOffsetLng() {
        return offsetLng;
    }

    /**
     * get location city
     *
     * @return city object
     */
    public City getCity() {
        return city;
    }


    /**
     * get location accuracy
     *
     * @return location accuracy
     */
    public int getAccuracy() {
        return accuracy;
    }

    /**
     * the address, or else the coordinates in string form
     */
    @Override
    public String toString() {
        // Chooses a label in three steps. A non-null address is returned as is, even when it is
        // empty. Otherwise the offset pair is used only when both offsets are nonzero: offsetLat
        // 31.2 and offsetLng 121.5 give "(31.20000, 121.50000)". If either offset is zero, the raw
        // lat and lng are printed the same way, latitude first.
        String result;
        if (address != null) {
            result = address;
        } else if (offsetLat != 0 && offsetLng != 0) {
            result = "(" + coordinateFormat.format(offsetLat) + ", " + coordinateFormat.format(offsetLng) + ")";
        } else {
            result = "(" + coordinateFormat.format(lat) + ", " + coordinateFormat.format(lng) + ")";
        }
        return result;
    }

    @Override
    public void writeToParcel(final Parcel out, int flags) {
        // Writes each field as its key followed by its value. This order need not match the
        // reading code, because the reader dispatches on keys.
        out.writeInt(0x0A49);
        out.writeInt(this.isPresent ? 1 : 0);
        out.writeInt(0x82B9);
        out.writeParcelable(this.region, flags);
        out.writeInt(0xC7CE);
        out.writeString(this.source);
        out.writeInt(0x99D2);
        out.writeInt(this.accuracy);
        out.writeInt(0x0DAB);
        out.writeParcelable(this.city, flags);
        out.writeInt(0xF366);
        out.writeString(this.road);
        out.writeInt(0x5B70);
        out.writeString(this.geoRegionName);
        out.writeInt(0x2D04);
        out.writeString(this.address);
        out.writeInt(0x3BE6);
        out.writeDouble(this.offsetLng);
        out.writeInt(0x3578);
        out.writeDouble(this.offsetLat);
        out.writeInt(0x2B04);
        out.writeDouble(this.lng);
        out.writeInt(0x297E);
        out.writeDouble(this.lat);
        // -1 ends the field list, and the Parcel constructor stops reading at it, so it must stay
        // last.
        out.writeInt(-1);
    }
}
