/*
 * Holds one permission entry, possibly with nested sub-permissions, and moves it between Gson
 * field names, a tagged Android Parcel and the DPObject archive format. writeToParcel puts an int
 * tag before each field and ends with -1. The private Parcel constructor reads tag/value pairs
 * until it reaches -1, so field order in the parcel is free, but every tag written needs a
 * matching case. decode reads the same tags from an Unarchiver, and toDPObject rebuilds a DPObject
 * under the JSON names, recursing through sub-permissions.
 */
package com.dianping.kmm.base.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class MPermissionDTO implements Parcelable, com.dianping.archive.Decodable {

    @SerializedName("permissionID")
    public long permissionId;

    @SerializedName("identityClass")
    public int identityClass;

    @SerializedName("hasAuth")
    public boolean hasAuth;

    @SerializedName("groupID")
    public int groupId;

    @SerializedName("describe")
    public String description;

    /**
     * Child permissions of the same type. Each level is parcelled, archived and converted
     * recursively, and the array may be null.
     */
    @SerializedName("subPermissionDTOs")
    public MPermissionDTO[] subPermissions;

    @SerializedName("name")
    public String name;

    @SerializedName("menuID")
    public String menuId;

    @SerializedName("icon")
    public String icon;

    @SerializedName("url")
    public String url;

    /**
     * Used by decode to read subPermissions, and by UserAccountDTO for its permission list.
     */
    public static final com.dianping.archive.DecodingFactory<MPermissionDTO> DECODER = new com.dianping.archive.DecodingFactory<MPermissionDTO>() {
        @Override
        public MPermissionDTO[] createArray(int size) {
            return new MPermissionDTO[size];
        }

        @Override
        public MPermissionDTO createInstance(int what) {
            // Any other value passed in gives null instead of an instance.
            if (what == 56255) {
                return new MPermissionDTO();
            }
            return null;
        }
    };

    public static final Creator<MPermissionDTO> CREATOR = new Creator<MPermissionDTO>() {
        @Override
        public MPermissionDTO createFromParcel(Parcel source) {
            return new MPermissionDTO(source);
        }

        @Override
        public MPermissionDTO[] newArray(int size) {
            return new MPermissionDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value follows its own tag and is read back by the switch in the Parcel constructor.
        dest.writeInt(47585);
        dest.writeLong(permissionId);
        dest.writeInt(4259);
        dest.writeInt(identityClass);
        dest.writeInt(12000);
        // The boolean is written as an int, 1 for true and 0 for false, and only 1 reads back as
        // true.
        dest.writeInt(hasAuth ? 1 : 0);
        dest.writeInt(19111);
        dest.writeInt(groupId);
        dest.writeInt(35451);
        dest.writeString(description);
        dest.writeInt(10044);
        // writeTypedArray calls writeToParcel on each child, so sub-permissions nest their own tag
        // sequences inside this one.
        dest.writeTypedArray(subPermissions, flags);
        dest.writeInt(31416);
        dest.writeString(name);
        dest.writeInt(64889);
        dest.writeString(menuId);
        dest.writeInt(15432);
        dest.writeString(icon);
        dest.writeInt(50542);
        dest.writeString(url);
        // Closing marker. Without it, the reading loop would keep consuming ints past this object.
        dest.writeInt(-1);
    }

    /**
     * The public no-arg constructor is used by DECODER.createInstance before decode fills in the
     * fields.
     */
    public MPermissionDTO() {
        //Do nothing
    }

    private MPermissionDTO(Parcel source) {
        // Loops until the -1 marker. Each case reads exactly the value type its tag was written
        // with.
        while (true) {
            int type = source.readInt();
            if (type == -1)
                break;
            switch (type) {
                case 35451:
                    description = source.readString();
                    break;
                case 10044:
                    subPermissions =
                            source.createTypedArray(MPermissionDTO.CREATOR);
                    break;
                case 12000:
                    hasAuth = source.readInt() == 1;
                    break;
                case 15432:
                    icon = source.readString();
                    break;
                case 19111:
                    groupId = source.readInt();
                    break;
                case 31416:
                    name = source.readString();
                    break;
                case 47585:
                    permissionId = source.readLong();
                    break;
                case 4259:
                    identityClass = source.readInt();
                    break;
                case 64889:
                    menuId = source.readString();
                    break;
                case 50542:
                    url = source.readString();
                    break;

            }
        }
    }


    public static DPObject[] toDPObjectArray(MPermissionDTO[] array) {
        // Null or empty input gives null rather than an empty array. Null entries stay null at the
        // same index, so [p, null] becomes [DPObject, null].
        if (array != null && array.length > 0) {
            DPObject[] dbarr = new DPObject[array.length];

            int n = 0;
            for (int length = array.length; n < length; ++n) {
                if (array[n] != null) {
                    dbarr[n] = array[n].toDPObject();
                } else {
                    dbarr[n] = null;
                }
            }

            return dbarr;
        }
        return null;
    }

    public DPObject toDPObject() {
        // Keys match the SerializedName names. subPermissions go through toDPObjectArray, so a
        // whole permission tree is converted depth first.
        return new DPObject("MPermissionDTO").edit().put("permissionID", this.permissionId).put("identityClass", this.identityClass).put("hasAuth", this.hasAuth).put("groupID", this.groupId).put("describe", this.description).put("subPermissionDTOs", toDPObjectArray(this.subPermissions)).put("name", this.name).put("menuID", this.menuId).put("icon", this.icon).put("url", this.url).generate();
    }

    @Override
    public void decode(Unarchiver unarchiver) throws com.dianping.archive.ArchiveException {
        // Tags are the same numbers the Parcel format uses. A tag of zero or below ends decoding.
        // Tags not listed go to unarchiver.skipAny() and the loop goes on.
        do {
            int tag = unarchiver.readMemberKey();
            if (tag <= 0) {
                return;
            }

            switch (tag) {
                case 10044: {
                    // readArray is given this class's own DECODER, so nested permissions decode
                    // into this same type.
                    this.subPermissions = unarchiver.readArray(DECODER);
                    // continue jumps to the while (true) check, so the loop reads the next key.
                    // Decoding ends only through the return above or an exception.
                    continue;
                }
                case 12000: {
                    this.hasAuth = unarchiver.readBoolean();
                    continue;
                }
                case 15432: {
                    this.icon = unarchiver.readString();
                    continue;
                }
                case 19111: {
                    this.groupId = unarchiver.readInt();
                    continue;
                }
                case 31416: {
                    this.name = unarchiver.readString();
                    continue;
                }
                case 35451: {
                    this.description = unarchiver.readString();
                    continue;
                }
                case 47585: {
                    this.permissionId = unarchiver.readLong();
                    continue;
                }
                case 64889: {
                    this.menuId = unarchiver.readString();
                    continue;
                }
                case 50542:{
                    this.url = unarchiver.readString();
                    continue;
                }
                case 4259: {
                    this.identityClass = unarchiver.readInt();
                    continue;
                }
                default: {
                    unarchiver.skipAny();
                    continue;
                }
            }

        }
        while (true);
    }
}
