/*
 * Holds one employee's row on the appointment board: id, code, name, an int isReservation value
 * and an array of AppointBoardPeriodVO slots. As in the other board types, decode reads the
 * archive stream and a private constructor reads a Parcel. Both pick the field by an int tag:
 * 22177 employeeName, 39247 employeeCode, 44683 isReservation, 50971 periodList and 63082
 * employeeId. writeToParcel writes the same tags and ends with -1, while toDPObject and toJson
 * give the map and JSON forms.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointBoardItemVO implements Parcelable, Decodable {
    public static final Parcelable.Creator<AppointBoardItemVO> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createObject(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardItemVO createObject(Parcel parcel) {
            return new AppointBoardItemVO(parcel);
        }

        public AppointBoardItemVO[] newTypedArray(int i) {
            return new AppointBoardItemVO[i];
        }
    };
    /**
     * Returns a new instance only when the type id asked for is 1049, and null otherwise.
     */
    public static final DecodingFactory<AppointBoardItemVO> DECODER = new DecodingFactory() {
        @Override // com.dianping.archive.DecodingFactory
        public Object createInstance(int i) {
            return createObject(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardItemVO createObject(int i) {
            if (i != 1049) {
                return null;
            }
            return new AppointBoardItemVO();
        }

        public AppointBoardItemVO[] newTypedArray(int i) {
            return new AppointBoardItemVO[i];
        }
    };
    @SerializedName("employeeCode")
    public String employeeCode;
    @SerializedName("employeeId")
    public int employeeId;
    @SerializedName("employeeName")
    public String employeeName;
    @SerializedName("isReservation")
    public int isReservation;
    @SerializedName("periodList")
    public AppointBoardPeriodVO[] periodList;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Each positive tag selects one field and reads its value. A tag of zero or below ends
        // decoding, and unknown positive tags are skipped with skipAny.
        while (true) {
            int hash = unarchiver.readMemberHash();
            if (hash > 0) {
                if (hash != 22177) {
                    if (hash != 39247) {
                        if (hash != 44683) {
                            if (hash != 50971) {
                                if (hash != 63082) {
                                    unarchiver.skipAny();
                                } else {
                                    this.employeeId = unarchiver.readInt();
                                }
                            } else {
                                // periodList is read as an array, and AppointBoardPeriodVO.DECODER
                                // decodes each element.
                                this.periodList = unarchiver.readArray(AppointBoardPeriodVO.DECODER);
                            }
                        } else {
                            this.isReservation = unarchiver.readInt();
                        }
                    } else {
                        this.employeeCode = unarchiver.readString();
                    }
                } else {
                    this.employeeName = unarchiver.readString();
                }
            } else {
                return;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each field is written as a tag followed by its value: strings with writeString and the
        // slot array with writeTypedArray. The -1 written last ends the reader's loop.
        parcel.writeInt(44683);
        parcel.writeInt(this.isReservation);
        parcel.writeInt(50971);
        parcel.writeTypedArray(this.periodList, i);
        parcel.writeInt(39247);
        parcel.writeString(this.employeeCode);
        parcel.writeInt(22177);
        parcel.writeString(this.employeeName);
        parcel.writeInt(63082);
        parcel.writeInt(this.employeeId);
        parcel.writeInt(-1);
    }

    public AppointBoardItemVO() {
    }

    /**
     * Reads a tag and then its value until the -1 end marker, matching tags with an if-else chain.
     * A field whose tag is absent keeps 0 or null.
     */
    private AppointBoardItemVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            if (readInt == 22177) {
                this.employeeName = parcel.readString();
            } else if (readInt == 39247) {
                this.employeeCode = parcel.readString();
            } else if (readInt == 44683) {
                this.isReservation = parcel.readInt();
            } else if (readInt == 50971) {
                // Mirrors the writeTypedArray call in writeToParcel, using
                // AppointBoardPeriodVO.CREATOR to rebuild each slot.
                this.periodList = parcel.createTypedArray(AppointBoardPeriodVO.CREATOR);
            } else if (readInt == 63082) {
                this.employeeId = parcel.readInt();
            }
        }
    }

    /**
     * A null or empty input returns null. Otherwise each non-null item becomes its DPObject at the
     * same index, so [a, null, b] gives [a.toDPObject(), null, b.toDPObject()].
     */
    public static DPObject[] toDPObjectArray(AppointBoardItemVO[] vos) {
        if (vos == null || vos.length <= 0) {
            return null;
        }
        DPObject[] objects = new DPObject[vos.length];
        int length = vos.length;
        for (int i = 0; i < length; i++) {
            if (vos[i] != null) {
                objects[i] = vos[i].toDPObject();
            } else {
                objects[i] = null;
            }
        }
        return objects;
    }

    public DPObject toDPObject() {
        // Slots are converted with AppointBoardPeriodVO.toDPObjectArray, so an empty periodList is
        // stored as null under "periodList".
        return new DPObject("AppointBoardItemVO").edit().putInt("isReservation", this.isReservation).putArray("periodList", AppointBoardPeriodVO.toDPObjectArray(this.periodList)).putString("employeeCode", this.employeeCode).putString("employeeName", this.employeeName).putInt("employeeId", this.employeeId).build();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
