/*
 * Models an entry made of display strings, a link, an icon and colour string, several int codes,
 * three boolean flags and a nested array of child entries of the same type, so a whole tree can be
 * decoded or parcelled in one call. decode reads an archive stream by member key and recurses into
 * subs through FACTORY. CREATOR and writeToParcel do the same through Android Parcels, nesting
 * with writeTypedArray and createTypedArray. Each field has one hex key shared by both formats, so
 * a new field needs its key and value type added to decode, createFromParcel and writeToParcel
 * alike.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class Navi extends BasicModel {
    /**
     * Archive factory. createInstance gives isPresent true only for version 0xEFE2 and false for
     * any other version, and createArray is what lets readArray build the subs array.
     */
    public static final DecodingFactory<Navi> FACTORY = new DecodingFactory<Navi>() {

        @Override
        public Navi[] createArray(int size) {
            return (new Navi[size]);
        }

        @Override
        public Navi createInstance(int version) {
            return (version == 0xEFE2) ? new Navi() : new Navi(false);
        }
    };
    public static final Parcelable.Creator<Navi> CREATOR = new Parcelable.Creator<Navi>() {
        @Override
        public Navi createFromParcel(final Parcel in) {
            // Begins from the no-argument constructor, so every field missing from the parcel
            // keeps its default: empty strings, zeros, false flags and an empty subs array.
            Navi obj = new Navi();
            // Loops over key and value pairs until the -1 sentinel. The value type read for each
            // key must match what writeToParcel wrote, or every later read is out of step.
            for (int key; (key = in.readInt()) != -1; ) {
                switch (key) {
                    case 0x0372:
                        obj.type = in.readInt();
                        break;
                    case 0x091B:
                        obj.iD = in.readInt();
                        break;
                    case 0x630B:
                        obj.count = in.readInt();
                        break;
                    case 0xB0BB:
                        obj.icon = in.readString();
                        break;
                    case 0x4616:
                        obj.subLayout = in.readInt();
                        break;
                    case 0x1105:
                        obj.enName = in.readString();
                        break;
                    case 0x1C5B:
                        obj.selected = in.readInt() == 1;
                        break;
                    case 0xEE8F:
                        obj.name = in.readString();
                        break;
                    case 0x6440:
                        obj.extraId = in.readInt();
                        break;
                    case 0x243E:
                        obj.link = in.readString();
                        break;
                    case 0x7E74:
                        // Recurses, because each child is rebuilt by this same CREATOR. A null
                        // subs written through writeTypedArray comes back as null, not as an empty
                        // array.
                        obj.subs = in.createTypedArray(Navi.CREATOR);
                        break;
                    case 0xF160:
                        obj.highLight = in.readInt() == 1;
                        break;
                    case 0x3CA7:
                        obj.color = in.readString();
                        break;
                    case 0xDC55:
                        obj.selectable = in.readInt() == 1;
                        break;
                    case 0x3C2C:
                        obj.typeExtra = in.readString();
                        break;
                    case 0x0A49:
                        // Booleans are stored as ints, and only 1 means true.
                        obj.isPresent = in.readInt() == 1;
                        break;
                }
            }
            return obj;
        }

        @Override
        public Navi[] newArray(int size) {
            return (new Navi[size]);
        }
    };
    /**
     * extra type
     **/
    @SerializedName("typeExtra")
    public String typeExtra;
    /**
     * link
     **/
    @SerializedName("link")
    public String link;
    /**
     * type
     **/
    @SerializedName("type")
    public int type;
    /**
     * extraId
     **/
    @SerializedName("extraId")
    public int extraId;
    /**
     * subLayout
     **/
    @SerializedName("subLayout")
    public int subLayout;
    /**
     * icon
     **/
    @SerializedName("icon")
    public String icon;
    /**
     * color
     **/
    @SerializedName("color")
    public String color;
    /**
     * subs
     **/
    @SerializedName("subs")
    public Navi[] subs;
    /**
     * iD
     **/
    @SerializedName("iD")
    public int iD;
    /**
     * name
     **/
    @SerializedName("name")
    public String name;
    /**
     * enName
     **/
    @SerializedName("enName")
    public String enName;
    /**
     * selectable
     **/
    @SerializedName("selectable")
    public boolean selectable;
    /**
     * selected
     **/
    @SerializedName("selected")
    public boolean selected;
    /**
     * count
     **/
    @SerializedName("count")
    public int count;
    /**
     * highLight
     **/
    @SerializedName("highLight")
    public boolean highLight;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        int key;
        // Reads members until readMemberKey returns zero or less. Order in the stream is free, and
        // a repeated key overwrites the earlier value.
        while ((key = decoder.readMemberKey()) > 0) {
            switch (key) {
                case 0x0372:
                    type = decoder.readInt();
                    break;
                case 0x091B:
                    iD = decoder.readInt();
                    break;
                case 0x630B:
                    count = decoder.readInt();
                    break;
                case 0xB0BB:
                    icon = decoder.readString();
                    break;
                case 0x4616:
                    subLayout = decoder.readInt();
                    break;
                case 0x1105:
                    enName = decoder.readString();
                    break;
                case 0x1C5B:
                    selected = decoder.readBoolean();
                    break;
                case 0xEE8F:
                    name = decoder.readString();
                    break;
                case 0x6440:
                    extraId = decoder.readInt();
                    break;
                case 0x243E:
                    link = decoder.readString();
                    break;
                case 0x7E74:
                    // Children are decoded recursively with this class's FACTORY, so each child's
                    // starting isPresent depends on the version the stream gives it.
                    subs = decoder.readArray(Navi.FACTORY);
                    break;
                case 0xF160:
                    highLight = decoder.readBoolean();
                    break;
                case 0x3CA7:
                    color = decoder.readString();
                    break;
                case 0xDC55:
                    selectable = decoder.readBoolean();
                    break;
                case 0x3C2C:
                    typeExtra = decoder.readString();
                    break;
                case 0x0A49:
                    isPresent = decoder.readBoolean();
                    break;
                default:
                    // Keys not listed go to skipAny, which leaves the defaults set by
                    // createInstance in place for those fields.
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(final Parcel out, int flags) {
        // Writes every field as its key followed by its value, in an order the reader does not
        // depend on. isPresent travels like any other field.
        out.writeInt(0x0A49);
        out.writeInt(this.isPresent ? 1 : 0);
        out.writeInt(0x3C2C);
        out.writeString(this.typeExtra);
        out.writeInt(0x243E);
        out.writeString(this.link);
        out.writeInt(0x0372);
        out.writeInt(this.type);
        out.writeInt(0x6440);
        out.writeInt(this.extraId);
        out.writeInt(0x4616);
        out.writeInt(this.subLayout);
        out.writeInt(0xB0BB);
        out.writeString(this.icon);
        out.writeInt(0x3CA7);
        out.writeString(this.color);
        out.writeInt(0x7E74);
        // Writes each child through its own writeToParcel, which is what createTypedArray with
        // CREATOR expects on the reading side.
        out.writeTypedArray(this.subs, flags);
        out.writeInt(0x091B);
        out.writeInt(this.iD);
        out.writeInt(0xEE8F);
        out.writeString(this.name);
        out.writeInt(0x1105);
        out.writeString(this.enName);
        out.writeInt(0xDC55);
        out.writeInt(this.selectable ? 1 : 0);
        out.writeInt(0x1C5B);
        out.writeInt(this.selected ? 1 : 0);
        out.writeInt(0x630B);
        out.writeInt(this.count);
        out.writeInt(0xF160);
        out.writeInt(this.highLight ? 1 : 0);
        // This sentinel stops the key loop in createFromParcel, so it must be written last.
        out.writeInt(-1);
    }

    /**
     * The defaults give empty strings and a zero-length subs array, so a fresh Navi has no null
     * reference fields.
     */
    public Navi() {
        this.isPresent = true;
        this.typeExtra = "";
        this.link = "";
        this.type = 0;
        this.extraId = 0;
        this.subLayout = 0;
        this.icon = "";
        this.color = "";
        this.subs = new Navi[0];
        this.iD = 0;
        this.name = "";
        this.enName = "";
        this.selectable = false;
        this.selected = false;
        this.count = 0;
        this.highLight = false;
    }

    /**
     * Sets the same defaults as the no-argument constructor, with isPresent supplied. FACTORY
     * calls it with false for unmatched versions.
     */
    public Navi(boolean isPresent) {
        this.isPresent = isPresent;
        this.typeExtra = "";
        this.link = "";
        this.type = 0;
        this.extraId = 0;
        this.subLayout = 0;
        this.icon = "";
        this.color = "";
        this.subs = new Navi[0];
        this.iD = 0;
        this.name = "";
        this.enName = "";
        this.selectable = false;
        this.selected = false;
        this.count = 0;
        this.highLight = false;
    }
}
