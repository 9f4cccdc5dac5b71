/*
 * Holds a name, productId and price and moves them between three forms: the archive stream read by
 * decode(), an Android Parcel, and DPObject or JSON output. DECODER builds an empty instance only
 * for index 64624, and decode() then fills fields by member key. The Parcel form is a run of (int
 * tag, value) pairs ended by -1, using the same tag numbers as the archive keys. writeToParcel and
 * the private Parcel constructor must agree on which value type follows each tag.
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
import com.google.gson.annotations.SerializedName;

public class RightsProductDTO implements Parcelable, Decodable {
    public static final DecodingFactory<RightsProductDTO> DECODER = new DecodingFactory() {
        public java.lang.Object a(int index) {
            return createInstance(index);
        }

        public java.lang.Object[] b(int size) {
            return createArray(size);
        }

        public RightsProductDTO[] createArray(int size) {
            return new RightsProductDTO[size];
        }

        public RightsProductDTO createInstance(int index) {
            // Any other index returns null, so a mismatched type index yields no instance.
            if (index == 64624) {
                return new RightsProductDTO();
            } else {
                return null;
            }
        }
    };

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        while (true) {
            int i = decoder.readMemberKey();
            // A zero or negative key ends decoding; keys not listed below go to skipAny().
            if (i <= 0) {
                break;
            }

            switch (i) {
                case 31416:
                    name = decoder.readString();
                    break;
                case 38692:
                    productId = decoder.readLong();
                    break;
                case 46870:
                    price = decoder.readLong();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    /**
     * <p>Key types are listed here: 31416 name; 38692 productId; 46870 price;</p>
     */
    public static final Parcelable.Creator<RightsProductDTO> CREATOR = new Parcelable.Creator() {
        public RightsProductDTO readFromParcel(Parcel parcel) {
            return new RightsProductDTO(parcel);
        }

        public RightsProductDTO[] newArrayOf(int size) {
            return new RightsProductDTO[size];
        }

        @Override
        public java.lang.Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public java.lang.Object[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    @SerializedName("price")
    public long price;

    @SerializedName("productId")
    public long productId;

    @SerializedName("name")
    public String name;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Tags go out as price, productId, name. The reader dispatches on the tag, so the order
        // can change as long as each tag is followed by its own value type and -1 comes last.
        out.writeInt(46870);
        out.writeLong(this.price);
        out.writeInt(38692);
        out.writeLong(this.productId);
        out.writeInt(31416);
        out.writeString(this.name);
        out.writeInt(-1);
    }

    public RightsProductDTO() {
    }

    /**
     * Each pass reads one tag and then the value it names, returning on -1. A field whose tag
     * never appears keeps its default of 0 or null.
     */
    private RightsProductDTO(Parcel parcel) {
        while (true) {
            switch (parcel.readInt()) {
                case 31416:
                    this.name = parcel.readString();
                    break;
                case 38692:
                    this.productId = parcel.readLong();
                    break;
                case 46870:
                    this.price = parcel.readLong();
                    break;
                case -1:
                    return;
            }
        }
    }

    /**
     * Null or empty input yields null. Null entries map to null at the same index, so {p, null}
     * becomes {p.toDPObject(), null}.
     */
    public static DPObject[] toDPObjectArray(RightsProductDTO[] rightsProductDTOArray) {
        DPObject[] dpObjectArray = null;
        if (rightsProductDTOArray != null && rightsProductDTOArray.length > 0) {
            dpObjectArray = new DPObject[rightsProductDTOArray.length];
            int length = rightsProductDTOArray.length;
            for (int i = 0; i < length; ++i) {
                if (rightsProductDTOArray[i] != null) {
                    dpObjectArray[i] = rightsProductDTOArray[i].toDPObject();
                } else {
                    dpObjectArray[i] = null;
                }
            }
        }
        return dpObjectArray;
    }

    public DPObject toDPObject() {
        // The DPObject keys are the field names, not the numeric archive keys.
        return new DPObject("RightsProductDTO")
                .edit()
                .put("price", this.price)
                .put("productId", this.productId)
                .put("name", this.name)
                .generate();
    }

    public String toJson() {
        // Gson writes the fields under their @SerializedName names and by default omits a null
        // name.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
