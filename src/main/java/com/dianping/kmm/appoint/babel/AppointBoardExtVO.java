/*
 * Carries the counts of an appointment board (in-store, non-arrival, open-order, unconfirmed) plus
 * an array of AppointBoardPeriodVO entries. It converts between the archive stream, an Android
 * Parcel, a DPObject and JSON. decode and the private Parcel constructor both pick the field by an
 * int tag: 825 unconfirmedNum, 22058 nonArrivalNum, 44688 inStoreNum, 48160 openOrderNum and 58971
 * unspecifiedAppointList. The nested array goes through AppointBoardPeriodVO's DECODER, CREATOR
 * and toDPObjectArray, so both classes must keep their formats in step for a round trip to work.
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

public class AppointBoardExtVO implements Parcelable, Decodable {
    public static final Parcelable.Creator<AppointBoardExtVO> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createObject(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardExtVO createObject(Parcel parcel) {
            return new AppointBoardExtVO(parcel);
        }

        public AppointBoardExtVO[] newTypedArray(int i) {
            return new AppointBoardExtVO[i];
        }
    };
    /**
     * Builds a blank instance only for type id 7998 and returns null for any other id; createArray
     * only sizes an array for the caller to fill.
     */
    public static final DecodingFactory<AppointBoardExtVO> DECODER = new DecodingFactory() {
        @Override // com.dianping.archive.DecodingFactory
        public Object createInstance(int i) {
            return createObject(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardExtVO createObject(int i) {
            if (i != 7998) {
                return null;
            }
            return new AppointBoardExtVO();
        }

        public AppointBoardExtVO[] newTypedArray(int i) {
            return new AppointBoardExtVO[i];
        }
    };
    @SerializedName("inStoreNum")
    public int inStoreNum;
    @SerializedName("nonArrivalNum")
    public int nonArrivalNum;
    @SerializedName("openOrderNum")
    public int openOrderNum;
    @SerializedName("unconfirmedNum")
    public int unconfirmedNum;
    @SerializedName("unspecifiedAppointList")
    public AppointBoardPeriodVO[] unspecifiedAppointList;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Loops until readMemberHash gives zero or less. A known tag overwrites its field, so a
        // repeated tag keeps the last value, and any other positive tag goes to skipAny.
        while (true) {
            int hash = unarchiver.readMemberHash();
            if (hash > 0) {
                if (hash != 825) {
                    if (hash != 22058) {
                        if (hash != 44688) {
                            if (hash != 48160) {
                                if (hash != 58971) {
                                    unarchiver.skipAny();
                                } else {
                                    // The whole array comes from readArray, and
                                    // AppointBoardPeriodVO.DECODER builds each element.
                                    this.unspecifiedAppointList = unarchiver.readArray(AppointBoardPeriodVO.DECODER);
                                }
                            } else {
                                this.openOrderNum = unarchiver.readInt();
                            }
                        } else {
                            this.inStoreNum = unarchiver.readInt();
                        }
                    } else {
                        this.nonArrivalNum = unarchiver.readInt();
                    }
                } else {
                    this.unconfirmedNum = unarchiver.readInt();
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
        // The write order differs from the order of the decode branches, which works because the
        // reader matches values by tag, not by position; the -1 at the end tells the reader to
        // stop.
        parcel.writeInt(22058);
        parcel.writeInt(this.nonArrivalNum);
        parcel.writeInt(44688);
        parcel.writeInt(this.inStoreNum);
        parcel.writeInt(48160);
        parcel.writeInt(this.openOrderNum);
        parcel.writeInt(58971);
        // This pairs with createTypedArray(AppointBoardPeriodVO.CREATOR) in the Parcel
        // constructor. A change on one side must be made on the other too, or the next tag is read
        // from the wrong place.
        parcel.writeTypedArray(this.unspecifiedAppointList, i);
        parcel.writeInt(825);
        parcel.writeInt(this.unconfirmedNum);
        parcel.writeInt(-1);
    }

    public AppointBoardExtVO() {
    }

    /**
     * A field whose tag never appears keeps its default: 0 for the counts and null for the array.
     */
    private AppointBoardExtVO(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            if (readInt != 825) {
                if (readInt != 22058) {
                    if (readInt != 44688) {
                        if (readInt != 48160) {
                            if (readInt != 58971) {
                                continue;
                            } else {
                                this.unspecifiedAppointList = parcel.createTypedArray(AppointBoardPeriodVO.CREATOR);
                            }
                        } else {
                            this.openOrderNum = parcel.readInt();
                        }
                    } else {
                        this.inStoreNum = parcel.readInt();
                    }
                } else {
                    this.nonArrivalNum = parcel.readInt();
                }
            } else {
                this.unconfirmedNum = parcel.readInt();
            }
        }
    }

    /**
     * Maps each element through toDPObject and keeps null entries as null at the same index. A
     * null or zero-length input gives null, so an empty array returns null, not an empty DPObject
     * array.
     */
    public static DPObject[] toDPObjectArray(AppointBoardExtVO[] vos) {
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
        // The nested array goes through AppointBoardPeriodVO.toDPObjectArray, so an empty or null
        // list is stored as null.
        return new DPObject("AppointBoardExtVO").edit().putInt("nonArrivalNum", this.nonArrivalNum).putInt("inStoreNum", this.inStoreNum).putInt("openOrderNum", this.openOrderNum).putArray("unspecifiedAppointList", AppointBoardPeriodVO.toDPObjectArray(this.unspecifiedAppointList)).putInt("unconfirmedNum", this.unconfirmedNum).build();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
