/*
 * Holds a response with a code, a message and an AppointBoardResultVO payload, and converts it
 * between four forms: the archive Unarchiver stream through decode and DECODER, an Android Parcel
 * through writeToParcel and CREATOR, a DPObject, and a JSON string. Both binary forms put an int
 * tag before each value: 42880 for msg, 44483 for code and 61316 for data. writeToParcel and the
 * private Parcel constructor must therefore use the same tags. The payload is handled by
 * AppointBoardResultVO's own DECODER, CREATOR and toDPObject.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.kmm.base.common.babel.models.SaaSBaseResponse;
import com.dianping.kmm.base.common.babel.models.SingleClassLoader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointBoardDetailResponse extends SaaSBaseResponse {
    public static final Parcelable.Creator<AppointBoardDetailResponse> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createObject(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardDetailResponse createObject(Parcel parcel) {
            return new AppointBoardDetailResponse(parcel);
        }

        public AppointBoardDetailResponse[] newTypedArray(int i) {
            return new AppointBoardDetailResponse[i];
        }
    };
    /**
     * An empty instance is created only when the archive asks for type id 16952, and any other id
     * gives null; decode fills the fields afterwards.
     */
    public static final DecodingFactory<AppointBoardDetailResponse> DECODER = new DecodingFactory() {
        @Override // com.dianping.archive.DecodingFactory
        public Object createInstance(int i) {
            return createObject(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public AppointBoardDetailResponse createObject(int i) {
            if (i != 16952) {
                return null;
            }
            return new AppointBoardDetailResponse();
        }

        public AppointBoardDetailResponse[] newTypedArray(int i) {
            return new AppointBoardDetailResponse[i];
        }
    };
    @SerializedName("data")
    public AppointBoardResultVO data;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Reads tags until readMemberHash returns zero or less, which ends the object. An unknown
        // positive tag has its value passed over with skipAny, so extra fields in the stream do
        // not stop decoding.
        while (true) {
            int hash = unarchiver.readMemberHash();
            if (hash > 0) {
                if (hash != 42880) {
                    if (hash != 44483) {
                        if (hash != 61316) {
                            unarchiver.skipAny();
                        } else {
                            this.data = unarchiver.readObject(AppointBoardResultVO.DECODER);
                        }
                    } else {
                        this.code = unarchiver.readInt();
                    }
                } else {
                    this.msg = unarchiver.readString();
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
        // Each value comes right after its tag, and the -1 written last is what ends the loop in
        // the Parcel constructor, so it must stay last.
        parcel.writeInt(42880);
        parcel.writeString(this.msg);
        parcel.writeInt(44483);
        parcel.writeInt(this.code);
        parcel.writeInt(61316);
        parcel.writeParcelable(this.data, i);
        parcel.writeInt(-1);
    }

    public AppointBoardDetailResponse() {
    }

    /**
     * A field whose tag never appears keeps its Java default, so code stays 0 and msg and data
     * stay null. The nested payload is read with a SingleClassLoader built for
     * AppointBoardResultVO.class.
     */
    private AppointBoardDetailResponse(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            if (readInt != 42880) {
                if (readInt != 44483) {
                    if (readInt != 61316) {
                        continue;
                    } else {
                        this.data = (AppointBoardResultVO) parcel.readParcelable(new SingleClassLoader(AppointBoardResultVO.class));
                    }
                } else {
                    this.code = parcel.readInt();
                }
            } else {
                this.msg = parcel.readString();
            }
        }
    }

    /**
     * A null or empty input gives null rather than an empty array. Null entries stay null at the
     * same index, so positions match the input: [r, null] becomes [r.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(AppointBoardDetailResponse[] responses) {
        if (responses == null || responses.length <= 0) {
            return null;
        }
        DPObject[] objects = new DPObject[responses.length];
        int length = responses.length;
        for (int i = 0; i < length; i++) {
            if (responses[i] != null) {
                objects[i] = responses[i].toDPObject();
            } else {
                objects[i] = null;
            }
        }
        return objects;
    }

    @Override
    public DPObject toDPObject() {
        // When data is null, a null object is stored under "data" instead of leaving the key out.
        DPObject.Editor editor = new DPObject("AppointBoardDetailResponse").edit().putString("msg", this.msg).putInt("code", this.code);
        AppointBoardResultVO appointBoardResultVO = this.data;
        return editor.putObject("data", appointBoardResultVO == null ? null : appointBoardResultVO.toDPObject()).build();
    }

    @Override // com.dianping.kmm.base.common.babel.models.SaaSBaseResponse
    public String toJson() {
        return new Gson().toJson(this);
    }
}
