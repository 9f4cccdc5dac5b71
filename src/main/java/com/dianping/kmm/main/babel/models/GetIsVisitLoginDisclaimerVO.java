/*
 * Carries a single flag that says whether the disclaimer should be shown. decode reads it from an
 * archive, and a Parcel carries it as a tag, an int value and the -1 terminator.
 */
package com.dianping.kmm.main.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * 免责声明信息
 */
public class GetIsVisitLoginDisclaimerVO implements Parcelable, Decodable {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 448;
    private static final int TAG_shouldVisit = 15234;

    /**
     * 是否需要展示免责声明
     */
    @SerializedName("shouldVisit")
    public boolean shouldVisit;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int flag = unarchiver.readMemberKey();
            if (flag <= 0) {
                break;
            }
            if (flag == TAG_shouldVisit) {
                // If the archive has no shouldVisit member, the field stays false.
                this.shouldVisit = unarchiver.readBoolean();
            } else {
                unarchiver.skipAny();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(TAG_shouldVisit);
        // The boolean goes into the Parcel as an int, 1 for true and 0 for false; the constructor
        // treats only 1 as true.
        out.writeInt(this.shouldVisit ? 1 : 0);
        out.writeInt(-1);
    }

    public static final DecodingFactory<GetIsVisitLoginDisclaimerVO> DECODER = new DecodingFactory() {
        @Override
        public GetIsVisitLoginDisclaimerVO[] createArray(int size) {
            return new GetIsVisitLoginDisclaimerVO[size];
        }

        @Override
        public GetIsVisitLoginDisclaimerVO createInstance(int index) {
            // Only TAG_BEANID returns an instance; other ids return null.
            return index == TAG_BEANID ? new GetIsVisitLoginDisclaimerVO() : null;
        }
    };

    public static final Creator<GetIsVisitLoginDisclaimerVO> CREATOR = new Creator() {
        @Override
        public GetIsVisitLoginDisclaimerVO createFromParcel(Parcel p0) {
            return new GetIsVisitLoginDisclaimerVO(p0);
        }

        @Override
        public GetIsVisitLoginDisclaimerVO[] newArray(int p0) {
            return new GetIsVisitLoginDisclaimerVO[p0];
        }
    };

    public GetIsVisitLoginDisclaimerVO() {
    }

    private GetIsVisitLoginDisclaimerVO(Parcel in) {
        // The stream TAG_shouldVisit, 1, -1 sets shouldVisit to true and stops on -1;
        // TAG_shouldVisit, 0, -1 leaves it false.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_shouldVisit) {
                this.shouldVisit = in.readInt() == 1;
            }
        }
    }
}
