package com.dianping.kmm.base.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.e;
import com.google.gson.annotations.SerializedName;

/**
 * Role id and name, encoded the same three ways as MPermissionDTO but with its own tags.
 */
public class RoleDTO implements Parcelable, com.dianping.archive.b {

    @SerializedName("roleId")
    public long roleId;

    @SerializedName("roleName")
    public String roleName;

    public static final com.dianping.archive.c<RoleDTO> DECODER = new com.dianping.archive.c<RoleDTO>() {
        @Override
        public RoleDTO[] b(int size) {
            return new RoleDTO[size];
        }

        @Override
        public RoleDTO a(int what) {
            // Only the value 28704 yields an instance; any other value gives null.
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
        // Tag 46136 also marks roleName in UserAccountDTO, because tags only need to be unique
        // within one class. Each tag must match a read of the same type in the Parcel constructor;
        // roleId is a long.
        dest.writeInt(46136);
        dest.writeString(roleName);
        dest.writeInt(36070);
        dest.writeLong(roleId);
        dest.writeInt(-1);
    }

    public RoleDTO() {
        //Do nothing
    }

    /**
     * Reads tag-value pairs until -1. Only the two tags written above have cases.
     */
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

    /**
     * Null or empty input returns null. Null entries stay null in place.
     */
    public  static DPObject[] toDPObjectArray(RoleDTO[] array) {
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
        return new DPObject("RoleDTO").c().b("roleName", this.roleName).b("roleId", this.roleId).a();
    }

    @Override
    public void decode(e unarchiver) throws com.dianping.archive.a {
        // A zero or negative tag ends decoding. Unlisted tags go to unarchiver.g().
        do {
            int tag = unarchiver.h();
            if (tag <= 0) {
                return;
            }

            switch (tag) {
                case 46136: {
                    this.roleName = unarchiver.f();
                    continue;
                }
                case 36070: {
                    this.roleId = unarchiver.d();
                    continue;
                }
                default: {
                    unarchiver.g();
                    continue;
                }
            }
        }
        while (true);
    }
}
