/*
 * Carries one role, an id and a name, between Gson names, a tagged Android Parcel and the DPObject
 * archive format. writeToParcel writes tag/value pairs ending in -1, and the private Parcel
 * constructor reads them back in any order until it reaches -1. decode reads the same tags from an
 * Unarchiver. UserAccountDTO uses DECODER, CREATOR and toDPObjectArray for its role list.
 */
package com.dianping.kmm.base.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class RoleDTO implements Parcelable, com.dianping.archive.Decodable {

    @SerializedName("roleId")
    public long roleId;

    @SerializedName("roleName")
    public String roleName;

    public static final com.dianping.archive.DecodingFactory<RoleDTO> DECODER = new com.dianping.archive.DecodingFactory<RoleDTO>() {
        @Override
        public RoleDTO[] createArray(int size) {
            return new RoleDTO[size];
        }

        @Override
        public RoleDTO createInstance(int what) {
            // Any other value gives null instead of an instance.
            if (what == 28704) {
                return new RoleDTO();
            }
            return null;
        }
    };

    public static final Creator<RoleDTO> CREATOR = new Creator<RoleDTO>() {
        @Override
        public RoleDTO createFromParcel(Parcel source) {
            return new RoleDTO(source);
        }

        @Override
        public RoleDTO[] newArray(int size) {
            return new RoleDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // roleName is written before roleId. The reader dispatches on tags, so this order can
        // change as long as the tags match.
        dest.writeInt(46136);
        dest.writeString(roleName);
        dest.writeInt(36070);
        dest.writeLong(roleId);
        // End marker that the Parcel constructor stops on.
        dest.writeInt(-1);
    }

    public RoleDTO() {
        //Do nothing
    }

    private RoleDTO(Parcel source) {
        while (true) {
            int type = source.readInt();
            if (type == -1)
                break;
            switch (type) {
                case 46136:
                    roleName = source.readString();
                    break;
                case 36070:
                    roleId = source.readLong();
                    break;

            }
        }
    }

    public  static DPObject[] toDPObjectArray(RoleDTO[] array) {
        // Null or empty input gives null rather than an empty array. Null entries stay null at the
        // same index.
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
        // Keys are the SerializedName names, so the DPObject uses the same field names as the
        // JSON.
        return new DPObject("RoleDTO").edit().put("roleName", this.roleName).put("roleId", this.roleId).generate();
    }

    @Override
    public void decode(Unarchiver unarchiver) throws com.dianping.archive.ArchiveException {
        // A zero or negative tag ends decoding. Unlisted tags go to unarchiver.skipAny().
        do {
            int tag = unarchiver.readMemberKey();
            if (tag <= 0) {
                return;
            }

            switch (tag) {
                case 46136: {
                    this.roleName = unarchiver.readString();
                    continue;
                }
                case 36070: {
                    this.roleId = unarchiver.readLong();
                    // continue returns to the loop head to read the next key.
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
