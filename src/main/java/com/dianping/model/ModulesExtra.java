/*
 * Carries a single int frame plus the inherited isPresent flag, and converts them to and from the
 * archive stream and Android Parcels using the same member keys in both.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ModulesExtra extends BasicModel {
    public static final DecodingFactory<ModulesExtra> FACTORY = new DecodingFactory<ModulesExtra>() {

        @Override
        public ModulesExtra[] createArray(int size) {
            return (new ModulesExtra[size]);
        }

        @Override
        public ModulesExtra createInstance(int version) {
            // Version 0xe54c yields isPresent true and any other version yields isPresent false,
            // before decode fills the fields.
            return (version == 0xe54c) ? new ModulesExtra() : new ModulesExtra(false);
        }
    };
    public static final Parcelable.Creator<ModulesExtra> CREATOR = new Parcelable.Creator<ModulesExtra>() {
        @Override
        public ModulesExtra createFromParcel(final Parcel in) {
            // Starts from the no-argument constructor, so a key absent from the parcel leaves
            // frame at 0 and isPresent true. The loop stops at the -1 that writeToParcel writes
            // last.
            ModulesExtra obj = new ModulesExtra();
            for (int key; (key = in.readInt()) != -1; ) {
                switch (key) {
                    case 0x0A49:
                        obj.isPresent = in.readInt() == 1;
                        break;
                    case 0xACBF:
                        obj.frame = in.readInt();
                        break;
                }
            }
            return obj;
        }

        @Override
        public ModulesExtra[] newArray(int size) {
            return (new ModulesExtra[size]);
        }
    };
    @SerializedName("frame")
    public int frame;

    @Override
    public void decode(Unarchiver decoder) throws ArchiveException {
        int key;
        // Reads key and value pairs until a key of zero or less arrives, and keys not listed go to
        // skipAny. A repeated key keeps only its last value.
        while ((key = decoder.readMemberKey()) > 0) {
            switch (key) {
                case 0x0A49:
                    isPresent = decoder.readBoolean();
                    break;
                case 0xACBF:
                    frame = decoder.readInt();
                    break;
                default:
                    decoder.skipAny();
                    break;
            }
        }
    }

    @Override
    public void writeToParcel(final Parcel out, int flags) {
        out.writeInt(0x0A49);
        out.writeInt(this.isPresent ? 1 : 0);
        out.writeInt(0xACBF);
        out.writeInt(this.frame);
        // This sentinel ends the key loop in CREATOR, so nothing may be written after it.
        out.writeInt(-1);
    }

    public ModulesExtra() {
        this.isPresent = true;
        this.frame = 0;
    }

    public ModulesExtra(boolean isPresent) {
        this.isPresent = isPresent;
        this.frame = 0;
    }

    public ModulesExtra(boolean isPresent, int i) {
        this.isPresent = isPresent;
        this.frame = 0;
    }
}
