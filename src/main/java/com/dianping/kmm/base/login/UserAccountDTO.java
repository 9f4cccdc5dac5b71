/*
 * Holds the logged-in user account with its roles and permissions, and converts it between Gson
 * names, a tagged Android Parcel and the DPObject archive format. writeToParcel writes each field
 * after an int tag and closes with -1. The private Parcel constructor reads tag/value pairs in any
 * order until it reaches -1. Roles and permissions are parcelled, archived and converted through
 * RoleDTO and MPermissionDTO, so each nested record carries its own tag sequence and end marker.
 * decode reads the same tags from an Unarchiver.
 */
package com.dianping.kmm.base.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class UserAccountDTO implements Parcelable, com.dianping.archive.Decodable {

    @SerializedName("appApplyMode")
    public int appApplyMode;

    @SerializedName("roleList")
    public RoleDTO[] roles;

    @SerializedName("roleName")
    public String roleName;

    /**
     * Top-level permissions. Each MPermissionDTO may hold sub-permissions, so this is the root of
     * a tree.
     */
    @SerializedName("permissionList")
    public MPermissionDTO[] permissions;

    @SerializedName("userAccountID")
    public int userAccountId;

    @SerializedName("userAccountName")
    public String userAccountName;

    @SerializedName("businessType")
    public int businessType;

    @SerializedName("employeeID")
    public int employeeId;

    @SerializedName("roleID")
    public int roleId;

    @SerializedName("userAccountType")
    public int userAccountType;

    public static final com.dianping.archive.DecodingFactory<UserAccountDTO> DECODER = new com.dianping.archive.DecodingFactory<UserAccountDTO>() {
        @Override
        public UserAccountDTO[] createArray(int size) {
            return new UserAccountDTO[size];
        }

        @Override
        public UserAccountDTO createInstance(int what) {
            // Any other value gives null instead of an instance.
            if (what == 34784) {
                return new UserAccountDTO();
            }
            return null;
        }
    };

    public static final Creator<UserAccountDTO> CREATOR = new Creator<UserAccountDTO>() {
        @Override
        public UserAccountDTO createFromParcel(Parcel source) {
            return new UserAccountDTO(source);
        }

        @Override
        public UserAccountDTO[] newArray(int size) {
            return new UserAccountDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(44838);
        dest.writeInt(appApplyMode);
        dest.writeInt(35372);
        // writeTypedArray writes the array and each RoleDTO's own tagged fields, and
        // createTypedArray with RoleDTO.CREATOR reads them back.
        dest.writeTypedArray(roles, flags);
        // This is the same tag number as RoleDTO's roleName. The two are read by different
        // readers, so they do not clash.
        dest.writeInt(46136);
        dest.writeString(roleName);
        dest.writeInt(49481);
        dest.writeTypedArray(permissions, flags);
        dest.writeInt(3159);
        dest.writeInt(userAccountId);
        dest.writeInt(15408);
        dest.writeString(userAccountName);
        dest.writeInt(13564);
        dest.writeInt(businessType);
        dest.writeInt(63050);
        dest.writeInt(employeeId);
        dest.writeInt(36038);
        dest.writeInt(roleId);
        dest.writeInt(3068);
        dest.writeInt(userAccountType);
        // End marker. Without it, the reading loop would run past this object.
        dest.writeInt(-1);
    }

    public UserAccountDTO() {
        //Do nothing
    }

    private UserAccountDTO(Parcel source) {
        while (true) {
            int type = source.readInt();
            if (type == -1)
                break;
            // Each case must read the same type its tag was written with, or the tags that follow
            // fall out of line.
            switch (type) {
                case 3068:
                    userAccountType = source.readInt();
                    break;
                case 3159:
                    userAccountId = source.readInt();
                    break;
                case 44838:
                    appApplyMode = source.readInt();
                    break;
                case 35372:
                    roles = source.createTypedArray(RoleDTO.CREATOR);
                    break;
                case 36038:
                    roleId = source.readInt();
                    break;
                case 46136:
                    roleName = source.readString();
                    break;
                case 49481:
                    permissions = source.createTypedArray(MPermissionDTO.CREATOR);
                    break;
                case 63050:
                    employeeId = source.readInt();
                    break;
                case 13564:
                    businessType = source.readInt();
                    break;
                // This is the last case, so leaving the switch without a break still returns to
                // the loop for the next tag.
                case 15408:
                    userAccountName = source.readString();
            }
        }
    }

    public DPObject toDPObject() {
        // Nested lists convert through RoleDTO.toDPObjectArray and MPermissionDTO.toDPObjectArray,
        // so a null or empty list becomes null under its key.
        return new DPObject("UserAccountDTO").edit().put("appApplyMode", this.appApplyMode).put("roleList", RoleDTO.toDPObjectArray(this.roles)).put("roleName", this.roleName).put("permissionList", MPermissionDTO.toDPObjectArray(this.permissions)).put("userAccountID", this.userAccountId).put("userAccountName", this.userAccountName).put("businessType", this.businessType).put("employeeID", this.employeeId).put("roleID", this.roleId).put("userAccountType", this.userAccountType).generate();
    }

    @Override
    public void decode(Unarchiver unarchiver) throws com.dianping.archive.ArchiveException {
        do {
            // Uses the same tags as the Parcel format. A zero or negative tag ends decoding;
            // unlisted tags go to unarchiver.skipAny().
            int tag = unarchiver.readMemberKey();
            if (tag <= 0) {
                return;
            }

            switch (tag) {
                case 3068: {
                    this.userAccountType = unarchiver.readInt();
                    continue;
                }
                case 3159: {
                    this.userAccountId = unarchiver.readInt();
                    continue;
                }
                case 44838: {
                    this.appApplyMode = unarchiver.readInt();
                    continue;
                }
                case 35372: {
                    // readArray is given RoleDTO.DECODER, so each element comes back as a RoleDTO
                    // filled by its own decode loop.
                    this.roles = unarchiver.readArray(RoleDTO.DECODER);
                    continue;
                }
                case 36038: {
                    this.roleId = unarchiver.readInt();
                    continue;
                }
                case 46136: {
                    this.roleName = unarchiver.readString();
                    continue;
                }
                case 49481: {
                    this.permissions = unarchiver.readArray(MPermissionDTO.DECODER);
                    continue;
                }
                case 63050: {
                    this.employeeId = unarchiver.readInt();
                    continue;
                }
                case 13564: {
                    this.businessType = unarchiver.readInt();
                    continue;
                }
                case  15408: {
                    this.userAccountName = unarchiver.readString();
                    continue;
                }
                default: {
                    unarchiver.skipAny();
                    // continue goes back to the loop head. Only a non-positive key or an exception
                    // ends decoding.
                    continue;
                }
            }
        }
        while (true);
    }
}
